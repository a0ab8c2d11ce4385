/*
 * Full-width web page dialog with a title bar. The back button goes through onBackPressed, the
 * toolbar action broadcasts the close, and dismiss also destroys the embedded WebView. When the
 * title equals the information-center string, the container draws in software and no URL
 * interceptor is installed. Otherwise, if a router action can be resolved, links whose last path
 * segment is a positive numeric game id are opened through Navigator.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.NavBar;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

/**
 * 处理各种类型的通用对话框
 */
public class WebPageDialog extends UserCenterDialog {
    /**
     * Shown in the nav bar and also compared with the information-center string to choose the
     * rendering and interception behavior.
     */
    private final String title;

    public WebPageDialog(final Activity activity, String title, String url) {
        // Wide layout (narrow false), so the notch padding applies; direction 0 is passed through
        // to HtmlDialog unchanged.
        super(activity, false, url, 0);

        this.title = title;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs after super.dismiss, which has already unregistered the close receiver; the WebView
        // is looked up by id inside htmlView and destroyed only if it is found.
        WebView webView = (WebView) htmlView.findViewById(Res.getViewId("m4399_native_webview"));
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        View container = findViewById(Res.getViewId("m4399_ope_id_ll_container"));
        // 信息中心页面使用软件绘制
        if (title.equals(Res.getString(Res.getStringId("m4399_ope_uc_information_center")))) {
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 设置标题和头部操作区域
        NavBar navBar = new NavBar(container);
        navBar.setTitle(title);
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageDialog.this.onBackPressed();
            }
        }).addAction(Res.getLayoutId("m4399_ope_extension_nav_tools_single_text"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebPageDialog.this.broadcastClose();
                    }
                });
    }

    @Override
    protected UrlInterceptor[] urlInterceptors() {
        // Returning null means this page gets no interceptors at all.
        if (title.equals(Res.getString(Res.getStringId("m4399_ope_uc_information_center")))) {
            return null;
        }

        // The interceptor is built only when the router action can be handled on this device;
        // otherwise null is returned as well.
        if (Navigator.isActionAvailable("com.m4399.gamecenter.action.ROUTER")) {
            UrlInterceptor urlRouter = new UrlInterceptor() {
                @Override
                public boolean checkUrl(String url) {
                    // for game center router
                    boolean isGameId = false;
                    // A URL is claimed only when the game center is available, the URL contains
                    // the mobile game path, and the last segment with ".html" removed is all
                    // digits with a value above zero. For example, a segment "12345.html" gives
                    // gid 12345.
                    if (ActivityUtils.isGameCenterAvailable()
                            && TextUtils.indexOf(url, "http://a.4399.cn/mobile") != -1) {
                        String gid = Uri.parse(url).getLastPathSegment()
                                .replace(".html", "");
                        if (TextUtils.isDigitsOnly(gid) && Integer.parseInt(gid) > 0) {
                            isGameId = true;
                        }
                    }

                    return isGameId;
                }

                @Override
                public boolean handleUrl(WebView view, String url) {
                    // Parses the id the same way checkUrl() did, so it relies on checkUrl() having
                    // passed first.
                    String gid = Uri.parse(url).getLastPathSegment()
                            .replace(".html", "");
                    // The parsed id is handed to a new Navigator, which navigates from the owner
                    // activity.
                    Navigator navigator = new Navigator();
                    navigator.setGameId(Integer.parseInt(gid));
                    navigator.navigate(getOwnerActivity());

                    return false;
                }
            };
            return new UrlInterceptor[]{urlRouter};
        }

        return null;
    }
}
