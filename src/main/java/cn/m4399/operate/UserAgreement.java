/*
 * Shows the game's HTML agreement in a dialog through PrivacyManager.askConsent, whose callback
 * stores the exact text under one preference key. Each call compares the given text with that
 * stored value. The same text is not asked again, while any edit to the text asks again.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;

import cn.m4399.operate.support.app.BaseDialog;

/**
 * The game's own user agreement at start-up (GameInfo's agreement, HTML text): shown until the
 * user agrees to that text; declining quits the game. Without one the SDK's agreement comes with
 * login.
 */
class UserAgreement {
    private static final String KEY_AGREED = "key_user_agreement_agreed";

    void show(final Activity activity, final String agreement) {
        if (TextUtils.isEmpty(agreement) || agreement.equals(Prefs.getString(KEY_AGREED, ""))) {
            return;
        }
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setTitle(Res.getStringId("m4399_ope_user_agreement_title"));
        // Html.fromHtml renders the markup for display; the stored copy stays the raw string, so
        // the check above compares source text.
        builder.setMessage(Html.fromHtml(agreement));
        PrivacyManager.askConsent(activity, builder, new Runnable() {
            @Override
            public void run() {
                Prefs.putString(KEY_AGREED, agreement);
            }
        });
    }
}
