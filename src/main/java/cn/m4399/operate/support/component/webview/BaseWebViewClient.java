/*
 * Bridges WebView events to its HtmlView: each callback forwards to the view's package-private
 * hooks, and the view keeps the state. A page start clears the stored error, a main-frame error
 * stores its code, and the finish reports the url and error to the page listener. The WebView
 * calls these in that order for each page.
 */
package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of an {@link HtmlView}: hands urls to its interceptors and tells it of page starts,
 * ends and errors. Subclasses that override a method call super to keep this.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Context context;
    protected final HtmlView htmlView;

    public BaseWebViewClient(Context context, HtmlView htmlView) {
        this.context = context;
        this.htmlView = htmlView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True from the view stops the WebView from loading the url; false lets it load.
        return htmlView.intercept(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        htmlView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        htmlView.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures count, so a failed image or script does not mark the whole page
        // as failed; the numeric error code becomes the error text.
        if (request.isForMainFrame()) {
            htmlView.onError(String.valueOf(request.getUrl()), String.valueOf(error.getErrorCode()));
        }
    }
}
