/*
 * Chooses and shows a verification dialog from a parsed VerifyModel. The dialog type follows the
 * model's verifyType, and SMS is used when no other case matches. For the server-side type, the
 * callback first gets a failure and then an alert built from the model's config is shown.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Response;
import cn.m4399.operate.Callback;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;

public class VerifyDialogLauncher {

    public void showVerifyDialog(Activity context, VerifyModel model, String phone,
                                 Callback<CaptchaResult> callback) {
        Dialog dialog;
        // Each branch assigns the dialog, so show is always called on a non-null dialog.
        switch (model.verifyType) {
            case VerifyModel.WEB_VERIFY:
                dialog = new WebVerifyDialog(context, model.apiUrl, callback);
                break;
            case VerifyModel.CLICK_VERIFY:
                dialog = new ClickVerifyDialog(context, model.apiUrl, callback);
                break;
            case VerifyModel.SM_VERIFY:
                dialog = new SmVerifyDialog(context, model.apiUrl, model.abId, callback);
                break;
            case VerifyModel.SERVER_SIDE_VERIFY:
                // The caller receives code 104, not successful, with the server message before the
                // alert appears. The alert itself never calls the callback.
                callback.onResult(new Response<CaptchaResult>(104, false, model.message));
                dialog = buildActionDialog(model);
                break;
            case VerifyModel.SMS_VERIFY:
            // Unknown types fall back to SMS, matching the fallback in VerifyModel.parse.
            default:
                dialog = new SmsVerifyDialog(context, phone, callback);
                break;
        }
        // Any exception from show is printed and swallowed, so the caller gets no result from this
        // path.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 服务端下发的提示对话框，按钮行为由配置决定
    private Dialog buildActionDialog(final VerifyModel model) {
        // Uses the current top activity rather than the activity passed to showVerifyDialog.
        Activity activity = AppContext.getInstance().topActivity();
        DialogBuilder builder = new DialogBuilder();
        builder.setMessage(model.content);
        builder.setButton(model.buttonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "kill_process" closes the session and then kills the app. "exit_popup" only
                // closes the dialog. Any other value leaves the dialog open.
                if (model.buttonFunc.equals("kill_process")) {
                    dialog.dismiss();
                    AppContext.getInstance().session().close();
                    AppUtils.killApp(AppContext.getInstance().topActivity());
                } else if (model.buttonFunc.equals("exit_popup")) {
                    dialog.dismiss();
                }
            }
        });

        return new AlertDialog2(activity, builder);
    }
}
