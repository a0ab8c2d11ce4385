/*
 * Hosts the customer service web page, shown in the orientation read from
 * HtmlFullScreenFragment54.orientation. It exposes a "customerService" bridge that opens links
 * through an external view intent. Back is always consumed and shows a confirm dialog; only
 * confirming tells the page to close and closes the fragment. A global layout listener on the
 * activity's fragment container resizes that container on each change of the visible window,
 * keeping it above the soft keyboard or the navigation bar. The navigation bar height is cached
 * and cleared on every resume.
 */
package cn.m4399.operate.extension.ics;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import cn.m4399.operate.component.HtmlFullScreenBackGameFragment;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.NavBarHelper;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.NavBar;
import cn.m4399.operate.ActivityUtils;

/**
 * 客服系统 Fragment
 */
public class CustomerServiceFragment54 extends HtmlFullScreenBackGameFragment {

    /**
     * -1 means not yet measured; getNavBarHeight fills it on first use and onResume resets it, so
     * it is measured again after each resume.
     */
    private int navBarHeight = -1;
    private View contentView;
    /**
     * Starts at 0, so the first layout with a non-zero visible height always runs the adjustment.
     */
    private int lastVisibleHeight;
    /**
     * The container's own layout params, changed in place and applied through requestLayout in
     * adjustContentHeight.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_ope_support_fragment_html");
    }

    private int getNavBarHeight() {
        if (navBarHeight == -1) {
            navBarHeight = NavBarHelper.getNavigationBarHeight(false, getContext());
        }
        return navBarHeight;
    }

    @Override
    protected void initView() {
        super.initView();

        // Any value other than "port" or "land" leaves the current orientation unchanged.
        String orientation = HtmlFullScreenFragment54.orientation;
        // 按指定的屏幕方向显示页面
        if ("port".equals(orientation)) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("land".equals(orientation)) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        webView.addJsInterface(new CustomerServiceInterface(), "customerService");
        webView.appendUserAgent("Uid/" + AppContext2.get().getUser().uid);

        // 导航栏可能不存在
        View navBarView = findView(Res.id("m4399_navigation_bar"));
        if (navBarView != null) {
            new NavBar(navBarView).setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Called after super.initView so the activity's container is already present when it is
        // looked up.
        setupLayoutListener();
    }

    @Override
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setPositiveButton(Res.string("m4399_action_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The page is told to close its session before the fragment itself closes.
                webView.loadJavascript("javascript:window.IM.SDKServer.closeByWindow()");
                close();
            }
        });

        builder.setTitle(Res.string("m4399_ope_customer_54_return_title"));
        builder.setNegativeButton(Res.string("m4399_action_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        new AlertDialog2(activity, builder).show();

        // Always true, so back never closes the page directly; only the confirm button does.
        return true;
    }

    /**
     * Intent 打开 Url
     */
    @Keep
    private class CustomerServiceInterface {

        @JavascriptInterface
        public void browserByIntent(final String url) {
            try {
                Uri uri = Uri.parse(url.startsWith("http://") || url.startsWith("https://")
                        ? url : ("http://" + url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setupLayoutListener() {
        if (ActivityUtils.isAlive(getActivity())) {
            // Looked up in the activity, not in this fragment's view, so the whole fragment
            // container is what gets resized.
            contentView = getActivity().findViewById(Res.id("m4399_fragment_container"));
            if (contentView != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                adjustContentHeight();
                            }
                        });

                contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            }
        }
    }

    @Override
    public void onResume() {
        // Clears the cached height so getNavBarHeight measures the bar again after the fragment
        // comes back.
        navBarHeight = -1;
        super.onResume();
    }

    private void adjustContentHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;

        // Each requestLayout below causes another global layout; returning when the height is
        // unchanged stops that from repeating endlessly.
        if (visibleHeight == lastVisibleHeight) return;

        int fullHeight = contentView.getRootView().getHeight();
        int cut = fullHeight - visibleHeight;

        // With fullHeight 2000 and visibleHeight 1200, cut is 800, above 500, so the keyboard is
        // taken as open and the height becomes 1200. A cut of 100 falls through to the navigation
        // bar branch.
        if (cut > (fullHeight / 4)) {
            // 软键盘可见
            contentLayoutParams.height = fullHeight - cut;
        } else {
            // 判断虚拟按键栏隐藏与否
            //noinspection ConstantConditions
            if (ActivityUtils.isAlive(getActivity())) {
                // navigationBarBackground 用于判断是否有虚拟按键栏
                // requestedOrientation 用于判断横竖屏
                if (getActivity().findViewById(android.R.id.navigationBarBackground) == null
                        || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND
                        && !OperateEnv.get().getConfig().isPortrait())) {
                    // Full height when there is no navigation bar background view, when landscape
                    // was requested, or when BEHIND was requested and the config is not portrait.
                    contentLayoutParams.height = fullHeight;
                } else {
                    // With a 120 px bar, a root of 2000 px gives a container of 1880 px.
                    contentLayoutParams.height = fullHeight - getNavBarHeight();
                }
            }
        }
        // This still runs when the activity is no longer alive, where the height is left as it was
        // and only lastVisibleHeight is updated.
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }
}
