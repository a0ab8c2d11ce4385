/*
 * Account-cancellation web dialog that exposes itself to the page as AppBridge. finish closes
 * either every user-center dialog or only this one. getLoginType returns the saved login type,
 * with a fixed default. logout broadcasts the close and calls setAgreementState(true) on the UI
 * thread.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.extension.index.UserCenterDialog;

public class CancelAccountHtmlDialog extends UserCenterDialog {
    public CancelAccountHtmlDialog(Activity activity, String url) {
        super(activity, false, url, 2);
    }

    @JavascriptInterface
    @Keep
    public void finish(boolean canceled) {
        // canceled true closes all user-center dialogs by broadcast; false dismisses just this one
        // and leaves the others open.
        if (canceled) {
            broadcastClose();
        } else {
            this.dismiss();
        }
    }

    @JavascriptInterface
    @Keep
    public String getLoginType() {
        // Falls back to the literal default when no login type has been saved.
        return Prefs.getString("key_login_type", "4399");
    }

    @Override
    protected void initView() {
        super.initView();

        // 注册 js 接口
        htmlView.addJsInterface(this, "AppBridge");
    }

    @JavascriptInterface
    @Keep
    public void logout() {
        // 在 UI 线程中执行
        getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 关闭所有窗口
                DialogUtils.sendCloseBroadcast(AppContext2.getInstance().getActivity());
                // 注销用户
                AccountActions.setAgreementState(true);
            }
        });
    }
}
