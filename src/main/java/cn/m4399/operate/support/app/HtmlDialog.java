/*
 * Sets up the dialog in initView: it docks the window if asked, finds the HtmlView, and wires the
 * navigation bar's back button and title. When the content is created, it loads the url or html
 * text with a listener that passes only failures on to onLoadError, together with the interceptors
 * from urlInterceptors. Back presses go through the page history first and dismiss the dialog only
 * when it is cancelable.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.component.webview.HtmlView;
import cn.m4399.operate.support.component.webview.PageListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

/**
 * A dialog showing a web page (a url, or html text) in the {@link HtmlView} of its layout, with
 * the builder's title on the layout's navigation bar when it has one. Direction 1 docks the
 * dialog to the start edge, 2 to the end edge; any other value centres it.
 */
public class HtmlDialog extends BaseDialog {
    protected final String content;
    protected final int direction;
    protected HtmlView htmlView;
    protected HtmlView webView;

    public HtmlDialog(Activity activity, String content, int direction, DialogBuilder builder) {
        super(activity, builder);
        this.content = content;
        this.direction = direction;
    }

    @Override
    protected void initView() {
        // getWindow() can be null, and only 1 and 2 move the window, so 0 or any other value keeps
        // the default placement.
        if (getWindow() != null && (direction == 1 || direction == 2)) {
            getWindow().setGravity(direction == 1 ? Gravity.START : Gravity.END);
        }
        htmlView = findViewById(Res.id("m4399_ope_id_html_view"));
        webView = htmlView;
        View bar = findViewById(Res.id("m4399_navigation_bar"));
        if (bar != null) {
            // The bar's back button acts like the dialog's back key, so it also walks the page
            // history before dismissing.
            NavBar navBar = new NavBar(bar).setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            if (builder.title != null) {
                navBar.setTitle(text(getContext(), builder.title));
            }
        }
    }

    @Override
    protected void onContentCreated() {
        super.onContentCreated();
        // Loads after the subclasses' set-up, so their script interfaces and agents are in place.
        htmlView.load(content, new PageListener() {
            @Override
            public void onPageLoad(String url, String error) {
                if (error != null) {
                    onLoadError(url, error);
                }
            }
        }, urlInterceptors());
    }

    /**
     * The interceptors of this page's urls; none by default.
     */
    protected UrlInterceptor[] urlInterceptors() {
        return null;
    }

    protected void onLoadError(String url, String error) {
        Logger.warn("page " + url + " failed: " + error);
    }

    @Override
    public void onBackPressed() {
        // Once the history is used up, a non-cancelable dialog stays open; a null htmlView skips
        // straight to the cancelable check.
        if ((htmlView == null || !htmlView.navigateBack(content)) && builder.cancelable) {
            dismiss();
        }
    }
}
