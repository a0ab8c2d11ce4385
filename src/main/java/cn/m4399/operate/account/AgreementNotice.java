/*
 * Decides whether the user must accept a protocol agreement before login goes on.
 * showAgreementIfNeeded compares the version stored in Prefs with the session's current protocol
 * version; when none is stored or they differ, it fetches the notice, parses it into
 * ProtocolNotice and shows a non-cancelable AgreementDialog. The server-given function name behind
 * each button picks the outcome reported to the caller's callback and what is written to Prefs.
 * Links inside the dialog text are routed through JumpRouter.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.ContentDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgreementNotice {

    static void showAgreementIfNeeded(final Activity activity, final Callback<Void> callback) {
        String protocolLocal = Prefs.getString("key_auth_agreement_protocol", "");
        String protocolRemote = AppContext2.instance().session().protocol.version;
        // An empty stored version means no agreement has been recorded yet, so the notice is
        // always requested in that case.
        if (TextUtils.isEmpty(protocolLocal) || !protocolLocal.equals(protocolRemote)) {

            final HashMap<String, String> params = new HashMap<>();
            params.put("device", AppContext2.instance().deviceInfo());
            params.put("type", "1");
            // The stored version is sent as is, which is "" when nothing was recorded.
            params.put("protocol", protocolLocal);
            final HttpClient client = HttpClient.getInstance();
            client.setUrl("https://api.example/openapiv2/protocol-notice.html");
            client.setParams(params);
            client.request(ProtocolNotice.class, new Callback<ProtocolNotice>() {
                @Override
                public void onResult(Response<ProtocolNotice> response) {
                    if (response.isSuccess()) {
                        new AgreementDialog(activity, response.data(), callback).show();
                    } else {
                        callback.onResult(Response.SUCCESS);
                    }
                }
            });
        } else {
            // have passed the agreement
            callback.onResult(Response.SUCCESS);
        }
    }

    private static class ProtocolNotice implements JsonParser {
        private String title;
        private String content;
        /**
         * Button texts start as "" so Html.fromHtml in createBuilder gets a string even when the
         * response has fewer than two buttons; the func fields stay null in that case.
         */
        private String negativeText = "";
        private String positiveText = "";
        private String negativeFunc;
        private String positiveFunc;

        @Override
        public boolean isSuccess(int httpCode, JSONObject json) {
            JsonChecker checker = new JsonChecker();
            checker.expect(200, "code");
            checker.requireKey("result");
            return checker.check(json);
        }

        @Override
        public void parse(JSONObject json) {
            title = json.optString("title");
            content = json.optString("content");
            JSONArray buttons = json.optJSONArray("buttons");
            if (null != buttons) {
                // With two or more buttons the first is positive and the second negative, and any
                // further ones are ignored; a single button becomes the negative one, leaving the
                // positive text empty.
                if (buttons.length() > 1) {
                    JSONObject b1 = buttons.optJSONObject(0);
                    JSONObject b2 = buttons.optJSONObject(1);
                    positiveText = b1.optString("name");
                    positiveFunc = b1.optString("func");
                    negativeText = b2.optString("name");
                    negativeFunc = b2.optString("func");
                } else if (buttons.length() > 0) {
                    JSONObject b1 = buttons.optJSONObject(0);
                    negativeText = b1.optString("name");
                    negativeFunc = b1.optString("func");
                }
            }
        }
    }

    private static class AgreementDialog extends ContentDialog implements Callback<String> {
        private final ProtocolNotice notice;

        /**
         * Any name other than the three cases leaves the dialog open and does not call the
         * callback.
         */
        private static void handleButton(String name, DialogInterface dialog,
                                         final Callback<Void> callback) {
            switch (name) {
                case "ok":
                    dialog.dismiss();
                    // Storing the version makes the next showAgreementIfNeeded for this version
                    // skip the dialog; key_need_agree is cleared only on this path.
                    Prefs.put("key_auth_agreement_protocol", AppContext2.instance().session().protocol.version);
                    Prefs.put("key_need_agree", false);
                    callback.onResult(Response.SUCCESS);
                    break;
                case "cancel":
                    dialog.dismiss();
                    // The version is stored here too, so after a refusal the same version is not
                    // shown again and later checks report success.
                    Prefs.put("key_auth_agreement_protocol", AppContext2.instance().session().protocol.version);
                    callback.onResult(new Response<Void>(1, false, Res.string("m4399_ope_account_login_disagreement")));
                    break;
                case "kill_process":
                    dialog.dismiss();
                    // Nothing is written to Prefs, so the notice appears again on the next check;
                    // code 5 tells the caller to quit.
                    callback.onResult(new Response<Void>(5, false, Res.string("m4399_ope_quit_game")));
                    break;
            }
        }

        @Override
        protected void initViews() {
            AlignTextView title = findViewById(Res.id("m4399_ope_id_atv_title"));
            AlignTextView content = findViewById(Res.id("m4399_ope_id_atv_content"));
            title.setStyledText(notice.title, Res.color("m4399_ope_color_333333"), 4.5f, 16);
            content.setStyledText(notice.content, Res.color("m4399_ope_color_666666"), 2.0f, 14);

            // Link clicks in either text come back to this dialog's onResult.
            title.setOnALabelClick(this);
            content.setOnALabelClick(this);
        }

        private static BaseDialog.DialogBuilder createBuilder(final ProtocolNotice info,
                                                              final Callback<Void> callback) {
            BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
            builder.setContentView(Res.layout("m4399_ope_atv_confirm_dialog"));
            // Back and outside touches cannot close the dialog, so only the buttons end it.
            builder.setCancelable(false);
            builder.setPositiveButton(Html.fromHtml(info.positiveText), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleButton(info.positiveFunc, dialog, callback);
                }
            });
            builder.setNegativeButton(Html.fromHtml(info.negativeText), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleButton(info.negativeFunc, dialog, callback);
                }
            });
            builder.setWidth(Res.dimen("m4399_dialog_width_medium"));
            return builder;
        }

        private AgreementDialog(Activity activity, ProtocolNotice info, Callback<Void> callback) {
            // createBuilder runs inside the super call, before notice is assigned, so it reads the
            // parsed info passed in rather than the field.
            super(activity, createBuilder(info, callback));
            setOwnerActivity(activity);
            this.notice = info;
            // The flag stays true until the ok button clears it.
            Prefs.put("key_need_agree", true);
        }

        @Override
        public void onResult(Response<String> response) {
            // Hands the clicked link target to JumpRouter together with this dialog and its owner
            // activity.
            JumpRouter.dispatchJump(getOwnerActivity(), this, response.data());
        }
    }
}
