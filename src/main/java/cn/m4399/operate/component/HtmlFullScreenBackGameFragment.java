/*
 * Full-screen web page whose back press closes the page at once rather than going back in web
 * history or the page stack. When the page fails to load, the WebView is hidden and an error view,
 * added next to it in the same parent, is shown instead.
 */
package cn.m4399.operate.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.Res;

/**
 * A full-screen web page that back closes at once, returning to the game. A page that fails to
 * load is covered by an error view (m4399_webview_error_view_container is its tap area).
 */
public class HtmlFullScreenBackGameFragment extends HtmlFullScreenFragment {
    protected View errorView;
    protected String url;

    @Override
    protected void initView() {
        super.initView();
        // Keeps the first URL loaded so subclasses can load it again, for example from the error
        // view.
        url = startUrl;
        // The error view is inflated into the WebView's own parent, so it takes the same place in
        // the layout.
        ViewGroup parent = (ViewGroup) webView.getParent();
        errorView = LayoutInflater.from(getContext()).inflate(
                Res.layout("m4399_ope_support_webview_error"), parent, false);
        // Stays hidden until onLoadError runs; nothing shown here hides it again.
        errorView.setVisibility(View.GONE);
        parent.addView(errorView);
    }

    @Override
    protected void onLoadError(String url, String error) {
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the activity does nothing more with the back press.
        close();
        return true;
    }
}
