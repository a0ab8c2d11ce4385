/*
 * Syncs a game user after login. syncGameUser posts the user's state and channel device id to the
 * sync endpoint and returns a UserInfo to the callback. SyncDialog shows the server-provided
 * title, content, account and nickname. Its button starts that sync through ConfirmClickListener,
 * while its close icon asks for confirmation and then reports success with the model's current
 * user and no sync request. Both paths end at the same callback.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.CustomDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

class SyncUser {
    /**
     * A static request that any caller can use; the device id is chosen for the user's channel,
     * and the callback gets the raw response.
     */
    static void syncGameUser(UserInfo info, final Callback<UserInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", info.state);
        params.put("device", AppContext2.instance().deviceFor(info.channel));
        HttpClient httpClient = HttpClient.create();
        httpClient.setUrl("https://api.example/openapiv2/oauth-syncGameUser.html");
        httpClient.setParams(params);
        httpClient.request(UserInfo.class, callback);
    }

    void showSyncDialog(final Activity activity, final OauthModel info, final Callback<UserInfo> callback) {
        new SyncDialog(activity, info, callback).show();
    }

    /**
     * The sync prompt; all of its text comes from the model's syncUiModel.
     */
    static class SyncDialog extends CustomDialog {
        private final OauthModel info;
        private final Callback<UserInfo> callback;

        SyncDialog(Activity owner, OauthModel info, Callback<UserInfo> callback) {
            // createBuilder is static because it must run inside the super call, before this
            // object's fields are set.
            super(owner, createBuilder(info, callback));

            // Cannot cancel by touch screen.
            setCanceledOnTouchOutside(false);

            this.info = info;
            this.callback = callback;
            // The owner activity is kept so the confirmation dialog can be attached to it later.
            setOwnerActivity(owner);
        }

        private static BaseDialog.DialogBuilder createBuilder(OauthModel info, Callback<UserInfo> callback) {
            BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
            builder.setLayout(Res.layout("m4399_ope_sync_user_dialog"));
            // The button label is parsed as HTML, and the click starts the sync; the
            // ConfirmClickListener gets the same callback as this dialog.
            builder.setButton(Html.fromHtml(info.syncUiModel.buttonName),
                    new ConfirmClickListener(info, callback));

            return builder;
        }

        @Override
        protected void bindViews() {
            OauthModel.DialogConfig config = info.syncUiModel;
            AlignTextView title = findViewById(Res.id("m4399_ope_id_atv_title"));
            // The title and content use different colors, line spacing and text sizes: 6 and 16
            // for the title, 3 and 14 for the content.
            title.setStyledText(config.title,
                    Res.color("m4399_ope_color_333333"), 6.0F, 16);
            AlignTextView content = findViewById(Res.id("m4399_ope_id_atv_content"));
            content.setStyledText(config.content,
                    Res.color("m4399_ope_color_666666"), 3.0F, 14);

            setText(Res.id("m4399_ope_id_tv_account"), Html.fromHtml(config.account));
            setText(Res.id("m4399_ope_id_tv_nick"), Html.fromHtml(config.nickname));
            // The close icon does not close the dialog directly; it opens a confirmation first.
            setOnClick(Res.id("m4399_ope_id_iv_close"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog();
                }
            });
        }

        /**
         * Asks whether to skip the sync; both buttons close this confirmation, but only the
         * positive one acts on the sync dialog.
         */
        private void showConfirmDialog() {
            Activity owner = getOwnerActivity();
            BaseDialog.DialogBuilder confirm = new BaseDialog.DialogBuilder();
            confirm.setButton(Res.string("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirm.setPositiveButton(Res.string("m4399_ope_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SyncDialog.this.dismiss();
                    // Skipping still reports SUCCESS, using the model's existing user instead of a
                    // synced one, so the caller is always answered.
                    SyncDialog.this.callback.onResult(new Response<>(Response.SUCCESS, SyncDialog.this.info.user));
                }
            });
            confirm.setTitle(Res.string("m4399_ope_account_sync_user_tip"));
            new AlertDialog2(owner, confirm).show();
        }
    }
}
