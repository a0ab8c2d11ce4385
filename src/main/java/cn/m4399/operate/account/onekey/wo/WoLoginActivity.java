/*
 * Full-screen authorisation page for the one-key login. onCreate reads the masked phone number and
 * access code from the intent, takes the UI config and result callback from the current WoLogin
 * service, then inflates the configured layout and wires its views. Login requires the privacy
 * checkbox; otherwise AuthDialog asks for consent, and its confirm also starts login. Each outcome
 * reaches the callback as a Response: the access code on success, 80200 on cancel, 80201 for
 * another login way. onLoginResult then decides whether the page closes.
 */
package cn.m4399.operate.account.onekey.wo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.OptionPanel;
import cn.m4399.operate.Operator;
import cn.m4399.operate.account.LoginManager;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.FullScreenHtmlFragment;
import cn.m4399.operate.support.app.BaseDialog;

public class WoLoginActivity extends FragmentActivity {
    /**
     * Taken from WoLogin in readIntent; finish() uses it for the close animations, so it must be
     * set before any finish.
     */
    private OptionPanel uiConfig;

    private String phoneNo;
    private String accessCode;
    /**
     * Captured once at creation; WoLogin later clears its own field, but this reference stays for
     * the page's lifetime.
     */
    private Callback<String> callback;

    @Override
    public void finish() {
        super.finish();

        // Close animations from the config replace the default transition; this needs uiConfig,
        // which onCreate sets first.
        overridePendingTransition(uiConfig.closeEnterAnim(), uiConfig.closeExitAnim());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OperateEnv.getInstance().config().orientation());

        readIntent();

        setContentView(uiConfig.layoutId());

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so cancel is reported before finishing; returning true stops
        // default handling, so the back key never reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyCancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNo = intent.getStringExtra("WoLoginActivity.KEY_DESENSITISED_PHONE_NO");
            accessCode = intent.getStringExtra("WoLoginActivity.KEY_DESENSITISED_ACCESS_CODE");
        }
        // Falls back to a placeholder label when the intent carried no number.
        if (TextUtils.isEmpty(phoneNo)) {
            phoneNo = Res.text(Res.string("ct_account_label_desensitise_phone_no_default"));
        }

        // Assumes the current service is the WoLogin that started this page.
        WoLogin login = (WoLogin) LoginManager.getInstance().currentService();
        uiConfig = login.getUiConfig();
        callback = login.getLoginCallback();
    }

    /**
     * Init views.
     */
    private void initViews() {
        setClickAction(Res.id("ct_account_nav_return"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
                finish();
            }
        });

        setClickAction(Res.id("ct_account_other_login_way"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOtherLogin();
            }
        });

        ImageView logo = findViewById(Res.id("ct_account_app_logo"));
        // A configured logo wins; otherwise a drawable from the layout is kept, and only an empty
        // view gets the operator's default logo.
        if (uiConfig.logoId() != 0) {
            // use set
            logo.setImageResource(uiConfig.logoId());
        } else if (logo.getDrawable() == null) {
            // use default
            logo.setImageResource(Operator.current().defaultLogo());
        }

        TextView editPhone = findViewById(Res.id("ct_account_insensitive_phone"));
        editPhone.setText(phoneNo);

        TextView brand = findViewById(Res.id("ct_account_brand_view"));
        brand.setText(Res.text(Res.string("unicom_label_service_provider")));

        setClickAction(Res.id("ct_account_login_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox ctAuthPrivacy = findViewById(Res.id("ct_auth_privacy_checkbox"));
                // With the box unchecked, the consent dialog is shown instead, and its confirm
                // leads to the same startLogin.
                if (ctAuthPrivacy.isChecked()) {
                    startLogin();
                } else {
                    showPrivacyDialog();
                }
            }
        });

        TextView ctAccountPrivacyView = findViewById(Res.id("ct_auth_privacy_text"));
        LinkTextHelper linkTextHelper = new LinkTextHelper(ctAccountPrivacyView);
        String unicomPrivacyName = Res.text(Res.string("unicom_link_privacy_name"));
        // The link text must appear verbatim in the formatted prompt for LinkTextHelper to find
        // it.
        String privacyPrompt = getString(Res.stringId("al_formatter_privacy_prompt"),
                unicomPrivacyName);
        linkTextHelper.setLinkText(privacyPrompt,
                LinkTextHelper.createLink(unicomPrivacyName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrivacyProtocol(Res.stringId("m4399_login_privacy_protocol_unicom"));
                    }
                }));

        // other & 4399
        TextView otherLogin = findViewById(Res.id("m4399_ope_id_tv_other_login"));
        TextView loginWith4399 = findViewById(Res.id("m4399_ope_id_tv_account_login"));
        AppContext2.LoginLabels labels = AppContext2.getInstance().labels;
        otherLogin.setText(labels.otherLoginText);
        // Each label is hidden when its text is empty.
        otherLogin.setVisibility(TextUtils.isEmpty(labels.otherLoginText) ? View.GONE : View.VISIBLE);
        loginWith4399.setText(labels.accountLoginText);
        loginWith4399.setVisibility(TextUtils.isEmpty(labels.accountLoginText) ? View.GONE : View.VISIBLE);
        // The divider between otherLogin & loginWith4399
        View line = findViewById(Res.id("m4399_ope_id_line"));
        // Shown only when both labels are visible, e.g. an empty otherLoginText hides both that
        // label and the divider.
        line.setVisibility(
                otherLogin.getVisibility() == View.VISIBLE && loginWith4399.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);

        // Bound last, so these replace any listener set above on the same view id.
        bindClickListeners(uiConfig.clickActions());
    }

    /**
     * Bind actions for user-specified views in {@link OptionPanel}
     *
     * @param actions Actions
     */
    private void bindClickListeners(OptionPanel.ClickAction... actions) {
        // A null or empty array does nothing, and actions whose view is not in this layout are
        // skipped.
        if (actions == null || actions.length <= 0) {
            return;
        }

        for (OptionPanel.ClickAction action : actions) {
            View view = findViewById(action.viewId);
            if (view != null) {
                view.setOnClickListener(action.listener);
            }
        }
    }

    /**
     * Show privacy protocol in a dialog.
     */
    private void showPrivacyProtocol(int resId) {
        String source = Res.text(resId);
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.title(Res.string("ct_account_title_privacy_activity"));
        // The protocol text comes from a string resource and is shown full screen under the
        // privacy title.
        new FullScreenHtmlFragment(this, source, builder).show();
    }

    /**
     * No new SDK call is made here: the spinner is shown and Response.SUCCESS goes straight to
     * onLoginResult, which hands on the access code from the pre-login.
     */
    private void startLogin() {
        showLoading();

        onLoginResult(Response.SUCCESS);
    }

    /**
     * Show animation to indicate in-logging with 3rd service.
     */
    private void showLoading() {
        // Disables the button and swaps its label for a rotating spinner.
        findViewById(Res.id("ct_account_login_btn")).setEnabled(false);
        findViewById(Res.id("ct_account_login_text")).setVisibility(View.GONE);

        ImageView loading = findViewById(Res.id("ct_account_login_loading"));
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(
                AnimationUtils.loadAnimation(this, Res.anim("ct_account_rotate_anim_iv")));
    }

    /**
     * Notify the login callback with the result and close the page when needed.
     *
     * @param resp Result
     */
    private void onLoginResult(Response<Void> resp) {
        findViewById(Res.id("ct_account_login_btn")).setClickable(true);
        TextView loginText = findViewById(Res.id("ct_account_login_text"));
        loginText.setVisibility(View.VISIBLE);
        ImageView loading = findViewById(Res.id("ct_account_login_loading"));
        loading.clearAnimation();
        loading.setVisibility(View.GONE);

        // Code 0 sends the access code as data with the message "success"; any other code sends
        // the response message and empty data.
        final long resultCode = resp.code();

        if (callback != null) {
            if (resultCode == 0) {
                callback.onResult(new Response<String>(resp.code(), true, "success", accessCode));
            } else {
                callback.onResult(new Response<String>(resp.code(), false, resp.message(), ""));
            }
        } else {
            Toast.makeText(this, Res.string("m4399_login_error_no_login_listener"),
                    Toast.LENGTH_SHORT).show();
        }

        // close auth page.
        if (resultCode == 0
                || resultCode == 80201
                || resultCode == 80200
                || !uiConfig.stayOnFailure() && !isOtherLoginWayVisible()) {
            finish();
        }
    }

    /**
     * Show custom authentication dialog.
     */
    private void showPrivacyDialog() {
        // Anonymous consent dialog: its two links open the operator's and the quick-auth privacy
        // protocols, and confirm starts login.
        new AuthDialog(this) {
            @Override
            void onPrivacyUnicomClick() {
                showPrivacyProtocol(Res.stringId("m4399_login_privacy_protocol_unicom"));
            }

            @Override
            void onPrivacy4399Click() {
                showPrivacyProtocol(Res.stringId("m4399_login_privacy_protocol_4399"));
            }

            @Override
            void onConfirm() {
                startLogin();
            }
        }.show();
    }

    /**
     * Callbacks on clicking "other login way" button.
     */
    private void notifyOtherLogin() {
        // Only with a callback: it reports 80201 and closes. Without one the click does nothing
        // and the page stays.
        if (callback != null) {
            callback.onResult(new Response<String>(80201, false, Res.string("unicom_message_80201")));
            finish();
        }
    }

    /**
     * Notify the callback that login was cancelled.
     */
    private void notifyCancel() {
        // Only reports 80200; both callers finish the page themselves right after.
        if (callback != null) {
            callback.onResult(new Response<String>(80200, false, Res.string("unicom_message_80200")));
        }
    }

    private void setClickAction(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        // Makes the view clickable and focusable so layout views that declare neither still react
        // to taps.
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(listener);
    }

    private boolean isOtherLoginWayVisible() {
        // A view missing from the layout counts as not visible.
        View otherLoginWay = findViewById(Res.id("ct_account_other_login_way"));
        return otherLoginWay != null && otherLoginWay.getVisibility() == View.VISIBLE;
    }
}
