/*
 * check returns at once when agreement is already stored; otherwise it builds the privacy text and
 * hands it to askConsent. The agree button there stores the flag and reports success. The callback
 * never hears of a refusal, because declining kills the app. askConsent is package-visible, so
 * other consent prompts reuse the same buttons and behaviour.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * Privacy consent before the SDK reads the user: asked once; agreeing is kept in prefs and the
 * flow goes on, declining quits the game.
 */
public class PrivacyManager {
    private static final String KEY_AGREED = "key_privacy_agreed";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void check(final Activity activity, final Callback<Void> callback) {
        // A stored agreement skips the dialog, and the callback then runs synchronously inside
        // check.
        if (Prefs.getBoolean(KEY_AGREED, false)) {
            callback.onResult(Response.SUCCESS);
            return;
        }
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setTitle(Res.getStringId("m4399_ope_privacy_title"));
        builder.setMessage(Res.getStringId("m4399_ope_privacy_content"));
        askConsent(activity, builder, new Runnable() {
            @Override
            public void run() {
                // The flag is saved before the callback runs, so any later check already finds it.
                Prefs.putBoolean(KEY_AGREED, true);
                callback.onResult(Response.SUCCESS);
            }
        });
    }

    /**
     * Shows the builder's title and message in a window that can't be cancelled: agreeing closes
     * it and runs {@code onAgree}, declining quits the game.
     */
    static void askConsent(final Activity activity, BaseDialog.DialogBuilder builder, final Runnable onAgree) {
        // Not cancellable, so back or outside taps can't leave the flow without a choice.
        builder.setCancelable(false);
        builder.setPositiveButton(Res.getStringId("m4399_ope_privacy_agree"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before onAgree runs, so the next step starts with no consent window on
                // screen.
                dialog.dismiss();
                onAgree.run();
            }
        });
        builder.setNegativeButton(Res.getStringId("m4399_ope_privacy_disagree"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.killApp(activity);
            }
        });
        new AlertDialog2(activity, builder).show();
    }
}
