/*
 * HtmlView.evaluate asks isSuccess only of non-null values and ignores what onSuccess returns.
 */
package cn.m4399.operate.support.component.webview;

import android.webkit.WebView;

/**
 * Judges the value a script evaluation returned, and acts when it means success.
 */
public interface ResultListener {
    boolean isSuccess(String result);

    boolean onSuccess(WebView view, String url);
}
