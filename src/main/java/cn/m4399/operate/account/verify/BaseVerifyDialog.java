/*
 * Shared base for the full-screen verification dialogs. The constructor forces full width and a
 * fullscreen no-title theme onto the caller's builder before passing it to the parent. initView
 * then adds a navigation bar whose back action closes the dialog and reports a cancelled result to
 * the stored callback.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.Response;
import cn.m4399.operate.NavigationBarHelper;
import cn.m4399.operate.Res;
import cn.m4399.operate.Callback;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;
import cn.m4399.operate.support.app.NavBar;

abstract class BaseVerifyDialog extends BaseDialog {

    protected final Callback<CaptchaResult> callback;

    public BaseVerifyDialog(Activity activity, DialogBuilder builder,
                            Callback<CaptchaResult> callback) {
        super(activity, styleBuilder(builder));
        this.callback = callback;
        setOwnerActivity(activity);
    }

    private static DialogBuilder styleBuilder(DialogBuilder builder) {
        // Mutates the given builder in place and returns it, so settings already on it, such as
        // the layout, are kept.
        builder.setWidth(-1);
        builder.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        return builder;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        NavigationBarHelper.adjustDialog(this);
        NavBar navBar = new NavBar(findViewById(Res.viewId("m4399_fragment_container")));
        navBar.setTitle(Res.stringId("m4399_ope_verify_dialog_title"));
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the parent class's dismiss directly, skipping any subclass override, then
                // reports code 3 with success false and the cancellation message.
                BaseVerifyDialog.super.dismiss();
                callback.onResult(new Response<CaptchaResult>(3, false,
                        Res.stringId("m4399_ope_verify_cancelled")));
            }
        });
    }
}
