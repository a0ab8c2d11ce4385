/*
 * Wraps one WebView that fills the frame and routes its events through this view: the client calls
 * intercept, onPageStarted, onError and onPageFinished, which use the interceptor list and page
 * listener that load sets. The error field carries a main-frame failure from onError to the next
 * onPageFinished. It is cleared when a page starts or a load begins, so the listener gets null for
 * a page that loaded cleanly. Callers load content with load or loadPage, run scripts with
 * loadJavascript or evaluate, and walk the history back with navigateBack.
 */
package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.m4399.operate.Res;

/**
 * The SDK's web page view: a {@link WebView} (id m4399_native_webview) with JavaScript on, url
 * interceptors, a page listener and script evaluation. Layouts of html dialogs and fragments hold
 * it under the id m4399_ope_id_html_view.
 */
public class HtmlView extends FrameLayout {
    private final WebView webView;
    /**
     * Starts empty so intercept can loop before any interceptor is set; setUrlInterceptors
     * replaces it whole.
     */
    private List<UrlInterceptor> interceptors = Collections.emptyList();
    private PageListener pageListener;
    private String error;

    public HtmlView(Context context) {
        this(context, null);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setId(Res.id("m4399_native_webview"));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new BaseWebViewClient(context, this));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setUrlInterceptors(UrlInterceptor... list) {
        // Null gives an empty list; an array is wrapped by Arrays.asList rather than copied, so
        // later writes to it show through.
        interceptors = list == null ? Collections.<UrlInterceptor>emptyList() : Arrays.asList(list);
    }

    public void load(String url, PageListener listener, UrlInterceptor... list) {
        setPageListener(listener);
        setUrlInterceptors(list);
        // The listener and interceptors are set before loading, so the first page's callbacks
        // already see them.
        loadPage(url);
    }

    /**
     * Loads a url, or shows the text as a page when it is not a url.
     */
    public void loadPage(String url) {
        error = null;
        if (url != null && url.matches("(?s)^(https?|file|javascript|about):.*")) {
            webView.loadUrl(url);
        } else {
            // Uses a null base url and shows the text as utf-8 html; a null url ends up here too.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    public void loadJavascript(String script) {
        // Example: "go()" becomes "javascript:go()", and a script that already has the prefix is
        // left as is.
        webView.loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
    }

    public void loadJs(String script) { loadJavascript(script); }

    /**
     * Runs the script; a value the result listener accepts goes to its onSuccess, any other to
     * the error listener with the value as code.
     */
    public void evaluate(String script, final ErrorListener errorListener, final ResultListener resultListener) {
        // evaluateJavascript takes a bare script, so one leading javascript: prefix is stripped;
        // the value arrives later through the callback.
        webView.evaluateJavascript(script.replaceFirst("^javascript:", ""), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The url is read when the value arrives, so it names the page showing then, not
                // the one showing when the script was sent.
                String url = webView.getUrl();
                // A null value never counts as success, and with no error listener a failure is
                // dropped without notice.
                if (value != null && resultListener.isSuccess(value)) {
                    resultListener.onSuccess(webView, url);
                } else if (errorListener != null) {
                    errorListener.onError(url, value);
                }
            }
        });
    }

    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void appendUserAgent(String agent) {
        WebSettings settings = webView.getSettings();
        // Each call appends to the current string, so calling it twice with "A" leaves the agent
        // ending in "A A".
        settings.setUserAgentString(getUserAgent() + " " + agent);
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public void setWebViewClient(BaseWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setDownloader(DownloadListener downloader) {
        webView.setDownloadListener(downloader);
    }

    /**
     * Goes one page back unless the page is the start page; false when it could not go back.
     */
    public boolean navigateBack(String startUrl) {
        // TextUtils.equals treats two nulls as equal. With history of entry, A, B, pressing back
        // at B goes to A; at the entry url it returns false even if history remains, so the caller
        // closes instead.
        if (webView.canGoBack() && !TextUtils.equals(startUrl, webView.getUrl())) {
            webView.goBack();
            return true;
        }
        return false;
    }

    boolean intercept(WebView view, String url) {
        // The first interceptor whose checkUrl is true decides alone; when none accepts, false
        // lets the WebView load the url.
        for (UrlInterceptor interceptor : interceptors) {
            if (interceptor.checkUrl(url)) {
                return interceptor.handleUrl(view, url);
            }
        }
        return false;
    }

    void onPageStarted() {
        // Clears any error left from the previous page so it is not reported for this one.
        error = null;
    }

    void onError(String url, String code) {
        // Only stored here; it reaches the listener when the page finishes.
        error = code;
    }

    void onPageFinished(String url) {
        if (pageListener != null) {
            pageListener.onPageLoad(url, error);
        }
    }
}
