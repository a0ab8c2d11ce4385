/*
 * Phone-binding web dialog. The page calls bindPhoneCallback.onResult with a result code, which is
 * stored and then dismisses the dialog. On dismiss, only result 2 calls the success callback, so
 * closing the dialog any other way leaves -2 and reports nothing.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.extension.index.UserCenterDialog;

/**
 * 绑定手机号对话框
 */
class BindPhoneDialog extends UserCenterDialog {
    private final Callback<Void> callback;

    /**
     * 结果，-2: 未回调，2: 成功
     */
    private int result = -2;

    BindPhoneDialog(Activity activity, String url, Callback<Void> callback) {
        // Wide layout; direction 2 is passed through to HtmlDialog unchanged.
        super(activity, false, url, 2);

        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (result == 2) {
            callback.onResult(Response.SUCCESS);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // 用于接收绑定结果
        htmlView.addJsInterface(this, "bindPhoneCallback");
    }

    @JavascriptInterface
    @Keep
    public void onResult(int result, String data) {
        // Stored before dismiss is called so that dismiss can read it.
        this.result = result;

        dismiss();
    }
}
