/*
 * Web verification dialog with type "2" whose result also carries the abId given at construction,
 * under the key "ab_id".
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;

import cn.m4399.operate.Callback;

/**
 * Verification by the server's risk-control page (type 2); the page's test id goes back with the
 * ticket.
 */
class SmVerifyDialog extends WebVerifyDialog {
    private final String abId;

    SmVerifyDialog(Activity activity, String url, String abId, Callback<CaptchaResult> callback) {
        super(activity, url, "2", callback);
        this.abId = abId;
    }

    @Override
    CaptchaResult createResult(String ticket) {
        // Starts from the base result, so "type" and "ticket" stay set and only "ab_id" is added
        // on top.
        CaptchaResult result = super.createResult(ticket);
        result.set("ab_id", abId);
        return result;
    }
}
