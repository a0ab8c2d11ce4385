/*
 * Web verification dialog that only fixes the reported type to "3". Page loading, the JS bridge
 * and result building all come from WebVerifyDialog.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;

import cn.m4399.operate.Callback;

/**
 * Click-the-picture verification on a server page (type 0 with a click-get.html URL).
 */
class ClickVerifyDialog extends WebVerifyDialog {
    ClickVerifyDialog(Activity activity, String url, Callback<CaptchaResult> callback) {
        super(activity, url, "3", callback);
    }
}
