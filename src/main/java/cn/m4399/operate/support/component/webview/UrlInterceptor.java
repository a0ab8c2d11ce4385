/*
 * HtmlView asks them in order; the first one that accepts decides alone, and later ones are
 * skipped.
 */
package cn.m4399.operate.support.component.webview;

import android.webkit.WebView;

/**
 * Takes over the urls it accepts before the page loads them; handleUrl returns true when the
 * page must not load the url itself.
 */
public interface UrlInterceptor {
    boolean checkUrl(String url);

    boolean handleUrl(WebView view, String url);
}
