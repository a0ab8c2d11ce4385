/*
 * Static entry points for account flows: logout, login or authorization that first fetch agreement
 * labels through LoginManager and then hand off to a confirm callback, quick login with a known
 * user, and handling of token error codes. handleErrorCode and showErrorDialog act only while a
 * user is logged in. showErrorDialog sends code 104 through handleErrorCode as 606, then shows a
 * dialog whose single button kills the app. It passes every other code straight to
 * handleErrorCode.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;

import org.json.JSONArray;

/**
 * Account operations:
 * <p>
 * - Logout
 * - Request login
 * - Handle token error codes
 */
public class AccountActions {

    public static void logout() {
        AppContext2.get().logout();
    }

    /**
     * Fetches the agreement labels first. ConfirmLoginCallback then either shows the agreement
     * dialog or falls back to switchAccount, so cb receives its UserInfo result only after that
     * chain finishes.
     */
    public static void requestLogin(Activity activity, int fromCode, Callback<UserInfo> cb) {
        LoginManager.getInstance()
                .fetchLoginLabels(new ConfirmLoginCallback(activity, fromCode, cb));
    }

    /**
     * Uses the same label fetch as requestLogin, but ConfirmAgreementCallback falls back to
     * LoginManager.login instead of switchAccount.
     */
    public static void requestAuthorize(Activity activity, int fromCode, Callback<UserInfo> cb) {
        LoginManager.getInstance()
                .fetchLoginLabels(new ConfirmAgreementCallback(activity, fromCode, cb));
    }

    public static void requestWithAccount(Activity activity, UserInfo user, int fromCode, Callback<UserInfo> cb) {
        LoginManager.getInstance().quickLogin(activity, user, fromCode, cb);
    }

    /**
     * handleErrorCode passes false here to drop the current user through LogoutHelper.
     */
    public static void setAgreementState(boolean isAgree) {
        LogoutHelper.logoutCurrentUser(isAgree);
    }

    public static void handleErrorCode(final Activity activity, int code, final String message) {
        if (AppContext2.get().isLoggedIn() &&
                (code == 606 ||
                        code == 607 ||
                        code == 608 ||
                        code == 609)) {
            // The UI work is posted to the activity's UI thread, so this method may be called from
            // a non-UI callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.sendCloseBroadcast(activity);
                    AccountActions.setAgreementState(false);
                    ToastUtils.show(message);
                }
            });
        }
    }

    public static void showErrorDialog(final Activity activity, int code, String message, JSONArray array) {
        if (AppContext2.get().isLoggedIn()) {
            if (code == 104) {
                // Reuses the 606 branch (close broadcast, agreement reset) with an empty message.
                // That branch runs on the UI thread, independently of the dialog built below.
                handleErrorCode(activity, 606, "");
                BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
                builder.setTitle(message);
                // The button label comes from the first object in array, so array must hold at
                // least one element.
                builder.setButton(array.optJSONObject(0).optString("name"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtils.killApp(activity);
                    }
                });
                new AlertDialog2(activity, builder).show();
            } else {
                handleErrorCode(activity, code, message);
            }
        }
    }
}
