/*
 * Reads its entry url, title and navigation mode from the arguments, finds the HtmlView in its
 * root and, once the view is created, loads the entry url with a page listener and the
 * interceptors that subclasses supply. Page results flow through onPageLoaded to onLoadError, and
 * back presses walk the WebView history before finishing. The nested Builder writes the same
 * argument keys into a bundle and starts an AbsActivity hosting the chosen fragment class, so the
 * keys written there are the ones read here.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.component.webview.HtmlView;
import cn.m4399.operate.support.component.webview.PageListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

/**
 * A page showing the web page of its entry url in the {@link HtmlView} of its layout. With the
 * built-in navigation (1) the bar shows the page's own title; otherwise (0) the given title.
 */
public abstract class HtmlFragment extends AbsFragment {
    public static final String KEY_ENTRY_URL = "HtmlFragment.KEY_ENTRY_URL";
    public static final String KEY_NAVIGATION = "HtmlFragment.KEY_NAVIGATION";
    public static final String KEY_REQUEST_CODE = "HtmlFragment.KEY_REQUEST_CODE";
    public static final String KEY_DIALOG_TYPE = "HtmlFragment.KEY_DIALOG_TYPE";
    protected HtmlView htmlView;
    protected HtmlView webView;
    protected String startUrl;
    protected String title;
    protected int navigation;

    @Override
    protected boolean initArguments() {
        Bundle args = getArguments();
        // Without a bundle there is nothing to show, so this returns false before any field is
        // set.
        if (args == null) {
            return false;
        }
        startUrl = args.getString(KEY_ENTRY_URL);
        title = args.getString(KEY_FRAGMENT_TITLE);
        // A missing key reads as 0, which selects the given-title mode.
        navigation = args.getInt(KEY_NAVIGATION);
        // A bundle without an entry url also fails, so later code can rely on startUrl being set.
        return startUrl != null;
    }

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_ope_support_fragment_html");
    }

    @Override
    protected void onRootCreated(View root) {
        htmlView = root.findViewById(Res.id("m4399_ope_id_html_view"));
        webView = htmlView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads after the subclasses' set-up, so their script interfaces and agents are in place.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Loads through webView, the same view as htmlView; the listener passes every
                // finished page, failed or not, to onPageLoaded.
                webView.load(startUrl, new PageListener() {
                    @Override
                    public void onPageLoad(String url, String error) {
                        onPageLoaded(url, error);
                    }
                }, urlInterceptors());
            }
        });
    }

    protected UrlInterceptor[] urlInterceptors() {
        return null;
    }

    /**
     * After each page load; error is null when the page loaded.
     */
    protected void onPageLoaded(String url, String error) {
        if (error != null) {
            onLoadError(url, error);
        }
    }

    protected void onLoadError(String url, String error) {
        Logger.warn("page " + url + " failed: " + error);
    }

    public String getTitle() {
        // In mode 1 the title comes live from the WebView and can change with each page; any other
        // mode, or no view yet, gives the argument title, which may be null.
        return navigation == 1 && webView != null ? webView.getWebView().getTitle() : title;
    }

    /**
     * Back walks the page history down to the entry page, then closes.
     */
    @Override
    public boolean onBackPressed() {
        if (webView == null || !webView.navigateBack(startUrl)) {
            close();
        }
        // Always true, so the host treats back as handled even when it closed the page.
        return true;
    }

    public void close() {
        finish();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder builder() { return newBuilder(); }
    public static Builder createBuilder() { return newBuilder(); }

    /**
     * Opens an html page in an {@link AbsActivity}.
     */
    public static class Builder {
        /**
         * Filled by the setters and handed whole to AbsActivity.Builder.args when start runs.
         */
        protected final Bundle args = new Bundle();
        protected Class<? extends Fragment> fragmentClass;

        public Builder setFragment(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public Builder setUrl(String url) {
            args.putString(KEY_ENTRY_URL, url);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(KEY_FRAGMENT_TITLE, title);
            return this;
        }

        /**
         * With 1, getTitle shows the page's own title; with any other value it shows the title
         * given here.
         */
        public Builder setBuiltinNavigation(int navigation) {
            args.putInt(KEY_NAVIGATION, navigation);
            return this;
        }

        public Builder requestCode(int requestCode) {
            args.putInt(KEY_REQUEST_CODE, requestCode);
            return this;
        }

        public Builder setDialogType(int type) {
            args.putInt(KEY_DIALOG_TYPE, type);
            return this;
        }

        /**
         * Style id 0 keeps the activity's own theme.
         */
        public void start(Activity activity, Class<? extends AbsActivity> activityClass) {
            start(activity, 0, activityClass);
        }

        public void start(Activity activity, int styleId, Class<? extends AbsActivity> activityClass) {
            // fragmentClass is passed on as is, null if setFragment was never called.
            AbsActivity.Builder starter = AbsActivity.with(activity, activityClass)
                    .fragment(fragmentClass).args(args);
            // 0 means no theme override, so a style id of 0 can never be applied.
            if (styleId != 0) {
                starter.theme(styleId);
            }
            // The key's presence, not its value, picks the path: requestCode(0) still goes through
            // start(int).
            if (args.containsKey(KEY_REQUEST_CODE)) {
                starter.start(args.getInt(KEY_REQUEST_CODE));
            } else {
                starter.start();
            }
        }

        public Builder fragment(Class<? extends Fragment> c) { return setFragment(c); }
        public Builder url(String url) { return setUrl(url); }
        public Builder title(String title) { return setTitle(title); }
        public Builder setType(int navigation) { return setBuiltinNavigation(navigation); }
        public Builder setMode(int navigation) { return setBuiltinNavigation(navigation); }
    }
}
