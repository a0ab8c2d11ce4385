/*
 * User-center panel that shows the coupon page URL with a navigation bar. The bar gets the title,
 * a back button that goes through onBackPressed, and one text action that calls broadcastClose.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.Res;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.support.app.NavBar;

/**
 * The user's coupon list: the coupon page of the config in a user-center panel, with a title,
 * back and a close-all action.
 */
public class CouponListDialog extends UserCenterDialog {
    private final String title;

    public CouponListDialog(Activity activity, String url, String title) {
        super(activity, false, url, 0);
        // A null or empty title falls back to the default coupon title resource.
        this.title = TextUtils.isEmpty(title)
                ? Res.getString(Res.getStringId("m4399_ope_coupon_title")) : title;
    }

    @Override
    protected void initView() {
        super.initView();
        // The bar is built on the container view, which must be inflated by super.initView()
        // first.
        NavBar navBar = new NavBar(findViewById(Res.getViewId("m4399_ope_id_ll_container")));
        navBar.setTitle(title);
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so back handling stays the same as the system back
                // key.
                onBackPressed();
            }
        }).addAction(Res.getLayoutId("m4399_ope_extension_nav_tools_single_text"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        broadcastClose();
                    }
                });
    }
}
