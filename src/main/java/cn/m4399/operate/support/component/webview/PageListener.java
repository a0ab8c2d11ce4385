/*
 * HtmlView calls it from onPageFinished with the stored main-frame error code, or null.
 */
package cn.m4399.operate.support.component.webview;

/**
 * Told when a page has finished loading; error is null when it loaded without one.
 */
public interface PageListener {
    void onPageLoad(String url, String error);
}
