/*
 * Called by HtmlView.evaluate with the page url and the returned value as code.
 */
package cn.m4399.operate.support.component.webview;

/**
 * Told when a page or a script evaluation failed.
 */
public interface ErrorListener {
    void onError(String url, String code);
}
