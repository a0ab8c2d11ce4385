/*
 * Base for the privacy-consent dialog of the one-key login. onCreate inflates the layout named by
 * the current WoLogin service's UI config. Cancel only dismisses, while confirm calls onConfirm
 * and then dismisses. The prompt names the operator's privacy terms and the quick-auth agreement,
 * each as a link to a subclass action. The current login service must be a WoLogin whose UI config
 * is already set before show().
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.account.LoginManager;
import cn.m4399.operate.Res;

abstract class AuthDialog extends Dialog {
    AuthDialog(Context context) {
        super(context, Res.style("CtAuthDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(((WoLogin) LoginManager.getInstance().currentService()).getUiConfig().dialogLayoutId());

        findViewById(Res.id("ct_account_dialog_cancel"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        findViewById(Res.id("ct_account_dialog_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm();

                        // onConfirm runs before dismiss, so the subclass acts while the dialog is
                        // still showing.
                        dismiss();
                    }
                });

        TextView ctAccountPrivacyView = findViewById(Res.id("ct_account_dialog_privacy"));
        LinkTextHelper linkTextHelper = new LinkTextHelper(ctAccountPrivacyView);
        String unicomPrivacyName = Res.text(Res.string("unicom_link_privacy_name"));
        String qaPrivacyName = Res.text(Res.string("m4399_ope_quick_auth_agreement"));
        // Both names are formatted into one prompt. LinkTextHelper later searches this text for
        // each name to place its link, so the format string must keep both names unchanged.
        String combinePrivacyPrompt = Res.format(Res.string("al_two_formatter_privacy_prompt"),
                unicomPrivacyName, qaPrivacyName);

        LinkTextHelper.LinkSpec unicomLinkSpec =
                LinkTextHelper.createLink(unicomPrivacyName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPrivacyUnicomClick();
                    }
                });
        LinkTextHelper.LinkSpec qaLinkSpec =
                LinkTextHelper.createLink(qaPrivacyName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPrivacy4399Click();
                    }
                });
        linkTextHelper.setLinkText(combinePrivacyPrompt, unicomLinkSpec, qaLinkSpec);
    }

    abstract void onPrivacyUnicomClick();

    abstract void onPrivacy4399Click();

    abstract void onConfirm();
}
