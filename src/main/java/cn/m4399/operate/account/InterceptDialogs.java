/*
 * Shows a login intercept dialog when the account config enables it. The title, text and button
 * label come from a label endpoint, with string resources used when that request fails. The
 * dialog's button starts the login flow through AccountActions.requestLogin when the network is
 * available. While shown, the dialog observes LoginManager and dismisses itself when a logged-in
 * UserInfo is published or the config sets dismissIntercept. dismiss also unregisters the
 * observer.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterceptDialogs {
    /**
     * Shows the login intercept dialog when the config enables it.
     *
     * @param activity The caller activity
     */
    public static void showInterceptDialog(final Activity activity) {
        if (AppContext2.get().getConfig().account.interceptEnabled) {
            InterceptDialogs.fetchInterceptInfo(new Callback<InterceptInfo>() {
                @Override
                public void onResult(Response<InterceptInfo> response) {
                    // The dialog is shown whether or not the fetch succeeded. InterceptDialog
                    // picks server text or resource text based on the response.
                    new InterceptDialog(activity, response).show();
                }
            });
        }
    }

    private static void fetchInterceptInfo(Callback<InterceptInfo> cb) {
        // The key parameter selects which label the endpoint returns; InterceptInfo.parse reads
        // its title, content and first button.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", AppContext2.get().getDevice());
        params.put("state", AppContext2.get().getState().value);
        params.put("key", "sdk_login_popup");

        HttpClient request = HttpClient.newRequest();
        request.setUrl("https://m.api.example/openapiv2/label-index.html");
        request.setParams(params);
        request.request(InterceptInfo.class, cb);
    }

    private static void startAccountLogin(Activity activity) {
        // Passes 10 as fromCode. The callback does nothing; the dialog closes only through update,
        // when LoginManager notifies its observers.
        AccountActions.requestLogin(activity, 10, new Callback<UserInfo>() {
            @Override
            public void onResult(Response<UserInfo> response) {

            }
        });
    }

    private static class InterceptDialog extends AlertDialog2 implements Observer {
        private InterceptDialog(final Activity activity, Response<InterceptInfo> response) {
            // The content argument uses the server text on success and a string resource
            // otherwise. createBuilder applies the same rule to the title and the button.
            super(activity, createBuilder(activity, response),
                    response.isSuccess() ?
                            response.getData().content :
                            Res.getString(Res.getStringId("m4399_ope_account_intercept_dialog_content")));

            // Pairs with deleteObserver in dismiss, so the dialog stops receiving updates once it
            // is dismissed.
            LoginManager.getInstance().addObserver(this);
        }

        private static BaseDialog.DialogBuilder createBuilder(final Activity activity, Response<InterceptInfo> response) {
            BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
            builder.setTitle(
                    response.isSuccess() ?
                            response.getData().title :
                            Res.getString(Res.getStringId("m4399_ope_account_intercept_dialog_title"))
            );
            builder.setButton(
                    response.isSuccess() ?
                            response.getData().buttonName :
                            Res.getString(Res.getStringId("m4399_ope_account_intercept_dialog_action")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                            // Without a network connection it shows a toast and starts no login.
                            if (ActivityUtils.isNetworkAvailable()) {
                                startAccountLogin(activity);
                            } else {
                                ToastUtils.show(Res.getStringId("m4399_network_error_no_connection"));
                            }
                        }
                    });

            return builder;
        }

        @Override
        public void dismiss() {
            // Unregisters before tearing down. super.dismiss is wrapped so that any throwable from
            // it does not propagate to the caller.
            LoginManager.getInstance().deleteObserver(this);
            try {
                super.dismiss();
            } catch (Throwable e) {
                // Ignored.
            }
        }

        /**
         * Notifications whose data is not a UserInfo are ignored.
         */
        @Override
        public void update(Observable observable, Object data) {
            // Dismiss once the user is logged in or the config asks for it.
            if (data instanceof UserInfo) {
                if (((UserInfo) data).isLoggedIn() ||
                        AppContext2.get().getConfig().account.dismissIntercept) {
                    dismiss();
                }
            }
        }
    }

    /**
     * Content of the login intercept dialog.
     */
    private static class InterceptInfo implements JsonParser {
        /**
         * These stay null until parse runs. On a failed response, only resource strings are used.
         */
        String title;
        String content;
        String buttonName;

        @Override
        public boolean isSuccess(int code, JSONObject response) {
            JsonChecker checker = new JsonChecker();
            checker.expect(200, "code");
            checker.setDataKey("result");
            return checker.check(response);
        }

        @Override
        public void parse(JSONObject response) {
            content = response.optString("content");
            title = response.optString("title");

            // Only the first entry of buttons is read. A missing array or entry leaves buttonName
            // null.
            JSONArray buttons = response.optJSONArray("buttons");
            if (null != buttons) {
                JSONObject button = buttons.optJSONObject(0);
                if (button != null) {
                    buttonName = button.optString("name");
                    button.optString("func");
                }
            }
        }
    }
}
