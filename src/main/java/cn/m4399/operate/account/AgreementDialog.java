/*
 * Non-cancellable dialog that shows agreement text from an AgreementInfo and reports the user's
 * choice to a Callback<Void>. Constructing it sets key_need_agree to true, and only the "ok"
 * action sets it back to false. Links tapped in the title or content come back through onResult
 * and are passed to JumpRouter. Each button's func string selects the outcome in handleAction:
 * "ok" yields Response.SUCCESS, "cancel" a failed response with code 1, and "kill_process" a
 * failed response with code 5, which the result callbacks in this package turn into killing the
 * app.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.BaseDialog;

class AgreementDialog extends BaseDialog implements Callback<String> {
    /**
     * Parsed server labels, read in bindViews and again when a button is clicked.
     */
    private final AgreementInfo info;
    private final Callback<Void> callback;

    AgreementDialog(Activity ownerActivity, AgreementInfo info, Callback<Void> callback) {
        super(ownerActivity, createBuilder());
        setCanceledOnTouchOutside(false);
        setOwnerActivity(ownerActivity);
        this.info = info;
        this.callback = callback;
        // Set as soon as the dialog is created, so the flag stays true unless the ok action runs.
        Prefs.put("key_need_agree", true);
    }

    private static DialogBuilder createBuilder() {
        DialogBuilder builder = new DialogBuilder();
        builder.setLayoutId(Res.getLayoutId("m4399_ope_account_agreement_dialog"));
        builder.setCancelable(false);
        builder.setWidth(Res.getDimenId("m4399_dialog_width_medium"));
        return builder;
    }

    @Override
    protected void onDismissed() {

    }

    @Override
    protected void bindViews() {
        AlignTextView atvTitle = findViewById(Res.getViewId("m4399_ope_id_atv_title"));
        AlignTextView atvContent = findViewById(Res.getViewId("m4399_ope_id_atv_content"));
        Button positive = findViewById(Res.getViewId("m4399_ope_id_btn_positive"));
        Button navigate = findViewById(Res.getViewId("m4399_ope_id_btn_navigate"));

        int color = Res.getColor("m4399_ope_color_333333");
        atvTitle.setStyledText(info.content, color, 4.5f, 16);
        color = Res.getColor("m4399_ope_color_666666");
        atvContent.setStyledText(info.tips, color, 2f, 14);
        // Both text views report tapped link labels to this dialog's onResult.
        atvTitle.setOnALabelClick(this);
        atvContent.setOnALabelClick(this);

        setButton(positive, info.okName);
        setButton(navigate, info.cancelName);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(info.okFunc);
            }
        });

        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(info.cancelFunc);
            }
        });
    }

    /**
     * Hides the button when its label is empty or null. A response without a btn_ok or btn_cancel
     * object therefore shows no button for it.
     */
    private void setButton(Button b, String label) {
        if (TextUtils.isEmpty(label)) {
            b.setVisibility(View.GONE);
        } else {
            b.setVisibility(View.VISIBLE);
            b.setText(label);
        }
    }

    @Override
    public void onResult(Response<String> response) {
        // Routes the tapped label data through JumpRouter, with the owner activity as context.
        JumpRouter.dispatchJump(getOwnerActivity(), this, response.getData());
    }

    /**
     * Unknown func values fall through to default and leave the dialog open.
     */
    private void handleAction(String func) {
        switch (func) {
            case "cancel":
                dismiss();
                // Cancel still records the current agreement version but reports failure with code
                // 1, and key_need_agree keeps its true value.
                Prefs.put("key_auth_agreement_protocol", AppContext2.get().getConfig().account.agreementVersion);
                callback.onResult(new Response<Void>(
                        1, false, Res.getStringId("m4399_ope_account_login_disagreement")));
                break;
            case "ok":
                dismiss();
                Prefs.put("key_auth_agreement_protocol", AppContext2.get().getConfig().account.agreementVersion);
                Prefs.put("key_need_agree", false);
                callback.onResult(Response.SUCCESS);
                break;
            // Stores no agreement version. Code 5 tells the result callback to kill the app.
            case "kill_process":
                dismiss();
                callback.onResult(new Response<Void>(
                        5, false, Res.getStringId("m4399_ope_quit_game")));
                break;
            default:
                break;
        }
    }

}
