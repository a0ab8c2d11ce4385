/*
 * Collects a phone number and an SMS code, and reports a successful check to the callback.
 * Pressing send asks the presenter for a captcha. When the presenter reports the captcha is ready,
 * the captcha dialog opens. When that dialog reports the SMS was sent, a 60-second countdown
 * replaces the send button. Confirm validates both fields and asks the presenter to verify. On
 * success the presenter calls back here, and the dialog passes the result on and dismisses itself.
 * The dismiss listener stops the timer, closes the child dialogs and detaches the text watchers.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.Response;
import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.component.SimpleTextWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全号码认证
 */
class SmsVerifyDialog extends BaseVerifyDialog implements
        View.OnClickListener, CaptchaDialog.Listener, SmsVerifyPresenter.SmsVerifyView {

    private EditText phoneInput;

    private EditText codeInput;

    private TextView timerText;

    private Button sendCodeButton;

    private Button confirmButton;

    private final Dialog loadingDialog;

    private final CaptchaDialog captchaDialog;

    private SmsVerifyPresenter presenter;

    private final String phone;

    /**
     * Counts down 60 s in 1 s ticks. For example, 42,300 ms left is shown as 42. When the
     * countdown finishes, the send button comes back.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            timerText.setVisibility(View.GONE);
            sendCodeButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisLeft) {
            String text = Res.format(Res.stringId("m4399_ope_verify_sms_down_timer_text"), millisLeft / 1000);
            timerText.setText(text);
        }
    };

    private final TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Confirm is enabled only when the phone has exactly 11 characters and the code is
            // non-empty. Each watcher re-checks the other field, so typing in either field updates
            // the button.
            confirmButton.setEnabled(s.toString().length() == 11
                    && !codeInput.getText().toString().isEmpty());
        }
    };

    private final TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            confirmButton.setEnabled(!s.toString().isEmpty()
                    && (phoneInput.getText().toString().length() == 11));
        }
    };

    public SmsVerifyDialog(final Activity activity, String phone,
                           final Callback<CaptchaResult> callback) {
        // The loading and captcha dialogs are created once here and reused on every request. The
        // phone passed in is kept as the second argument for each captcha request.
        super(activity, createBuilder(), callback);
        setOwnerActivity(activity);
        // 进度对话框
        loadingDialog = new LoadingDialog(activity, Res.stringId("m4399_ope_loading"));
        // 验证码对话框
        captchaDialog = new CaptchaDialog(activity, phone);
        this.phone = phone;
    }

    /**
     * 指定对话框对应布局
     *
     * @return {@link cn.m4399.operate.support.app.BaseDialog.DialogBuilder} 构造对象
     */
    private static DialogBuilder createBuilder() {
        DialogBuilder builder = new DialogBuilder();
        builder.setLayout(Res.layoutId("m4399_ope_verify_sms_fragment"));
        return builder;
    }

    private void showCaptchaDialog() {
        String phone = phoneInput.getText().toString();
        // Eleven is also the phone input's length filter, so only a fully typed number opens the
        // captcha dialog.
        if (phone.length() != 11) {
            ToastUtils.show(Res.stringId("m4399_ope_verify_sms_phone_number_err_text"));
            return;
        }
        captchaDialog.show();
        captchaDialog.load(phone);
    }

    private void submitCode() {
        String code = codeInput.getText().toString();
        String phone = phoneInput.getText().toString();
        // 判断输入
        if (phone.length() != 11) {
            ToastUtils.show(Res.stringId("m4399_ope_verify_sms_phone_number_err_text"));
            return;
        }
        if (code.isEmpty()) {
            ToastUtils.show(Res.stringId("m4399_ope_verify_sms_code_err_text"));
            return;
        }

        presenter.verifyCode(code, phone);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Resource ids are looked up at runtime through Res, so they are matched with an if-chain
        // rather than a switch.
        if (vid == Res.viewId("m4399_sms_verify_code_btn")) {
            presenter.requestCaptcha(phoneInput.getText().toString(), phone);
        } else if (vid == Res.viewId("m4399_ope_sms_verify_confirm_btn")) {
            submitCode();
        }
    }

    @Override
    public void onVerifySuccess(CaptchaResult result) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The message was stored as a String by the presenter. Loading is closed before the
        // callback runs, and dismiss comes last so the dismiss listener cleans up after the result
        // is delivered.
        ToastUtils.showText((CharSequence) result.get("message"));
        callback.onResult(new Response<>(Response.SUCCESS, result));
        dismiss();
    }

    @Override
    public void onCaptchaClosed() {

    }

    @Override
    public void onSmsSent() {
        // 使 "重新发送"按钮倒计时
        timerText.setVisibility(View.VISIBLE);
        sendCodeButton.setVisibility(View.GONE);
        // Cancelling first makes a repeated send restart a full 60 s countdown instead of running
        // two timers.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onCaptchaReady() {
        showCaptchaDialog();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showText(message);
    }

    @Override
    protected void initView() {
        // The parent sets up the navigation bar. Views, the presenter and the listeners all exist
        // only after this method runs.
        super.initView();
        // 手机号码
        phoneInput = findViewById(Res.viewId("m4399_sms_verify_phone_number"));
        phoneInput.setImeActionLabel(Res.getString(Res.stringId("m4399_action_confirm")),
                EditorInfo.IME_ACTION_DONE);
        // 验证码
        codeInput = findViewById(Res.viewId("m4399_sms_verify_sms_code"));
        // 重发验证码按钮
        sendCodeButton = findViewById(Res.viewId("m4399_sms_verify_code_btn"));
        confirmButton = findViewById(Res.viewId("m4399_ope_sms_verify_confirm_btn"));
        // 定时器显示
        timerText = findViewById(Res.viewId("m4399_sms_verify_down_timer_text"));

        presenter = new SmsVerifyPresenter(this);

        // 显示安全手机号tips
        TipsRequester.fetchLabelTips("sdk_captcha_sms", new Callback<String>() {
            @Override
            public void onResult(Response<String> response) {
                setViewText(Res.viewId("m4399_ope_verify_sms_tips"), response.data());
            }
        });

        // Limits the phone to 11 digits and the code to 6, both on a numeric keyboard.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        phoneInput.setFilters(filters);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(phoneWatcher);

        filters = new InputFilter[]{new InputFilter.LengthFilter(6)};
        codeInput.setFilters(filters);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.addTextChangedListener(codeWatcher);
        codeInput.setImeActionLabel(Res.getString(Res.stringId("m4399_action_done")),
                EditorInfo.IME_ACTION_DONE);

        // 点击请求验证码
        sendCodeButton.setOnClickListener(this);

        captchaDialog.setListener(this);

        confirmButton.setOnClickListener(this);

        // Runs on every dismissal, including back and success. This stops timer ticks on hidden
        // views and detaches the watchers.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.cancel();
                captchaDialog.dismiss();
                codeInput.removeTextChangedListener(codeWatcher);
                phoneInput.removeTextChangedListener(phoneWatcher);
                hideLoading();
            }
        });
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the loading dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showConfigDialog(JSONObject config) {
        // A null config shows nothing. The dialog's single button closes it and finishes the owner
        // activity. A missing "content" gives an empty message.
        if (config != null) {
            JSONArray buttons = config.optJSONArray("buttons");
            // Only the first button's name is used. With no first button the label is empty.
            String buttonName = buttons != null && buttons.optJSONObject(0) != null
                    ? buttons.optJSONObject(0).optString("name", "")
                    : "";
            final Activity activity = getOwnerActivity();
            DialogBuilder builder = new DialogBuilder();
            builder.setButton(buttonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getOwnerActivity().finish();
                }
            });
            String content = config.optString("content");
            Dialog alert = new AlertDialog2(activity, builder, content);
            alert.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
