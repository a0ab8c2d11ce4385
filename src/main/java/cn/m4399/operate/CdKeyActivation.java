/*
 * Decides whether the host game may run and reports a status to the listener: 0 when activation is
 * off, 2 when a local record already exists, and 1 when the device gets activated now. startFlow
 * checks the enabled flag and then the stored records before calling checkActivation. In
 * direct-launch mode, checkActivation activates at once when isEligible holds. Otherwise it shows
 * a launch dialog and waits for the host activity to resume in an eligible state. Without direct
 * launch, it shows a dialog where the user types a cd key, which is checked locally by its last
 * character and then sent as a signed server request. Success is stored as a preference flag, so
 * later runs stop at the local check.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.component.ActivityLifecycleAdapter;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

/**
 * CD key activation: reports the local state through {@link ActivationListener}, or shows
 * the cd key input dialog or the launch dialog depending on the configuration.
 */
public class CdKeyActivation {
    /**
     * Host that the dialogs attach to; the lifecycle callbacks compare resumed and destroyed
     * activities against it by identity.
     */
    private final Activity activity;
    /**
     * May be null; notifyResult then returns without reporting anything.
     */
    private final ActivationListener listener;

    private CdKeyActivation(Activity activity, ActivationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static void start(Activity activity, ActivationListener listener) {
        // Every call builds a fresh instance, so separate flows share nothing except the stored
        // preferences and the global config.
        new CdKeyActivation(activity, listener).startFlow();
    }

    private void showCdKeyDialog() {
        // Non-cancelable dialog: the get-cd-key button leaves through launchActivatedAction, and
        // the confirm button reads the input and submits it.
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setLayout(Res.layoutId("m4399_ea_activation_dialog"));
        builder.setWidth(Res.dimenId("m4399_ope_dialog_width_304"));
        builder.setTheme(Res.styleId("m4399.Theme.Dialog.Base"));
        builder.setCancelable(false);
        new BaseDialog(activity, builder) {
            @Override
            protected void initViews() {
                final SdkConfig.ActivationConfig config = AppContext2.get().getConfig().activation;
                setText(Res.viewId("m4399_ea_activation_id_tv_dialog_title"), config.title);
                setText(Res.viewId("m4399_ea_activation_id_tv_dialog_get_cdk_text"), config.cdkText);
                setText(Res.viewId("m4399_ea_activation_id_tv_dialog_confirm_text"), config.confirmText);

                setOnClick(Res.viewId("m4399_ea_activation_id_btn_dialog_get_cdk"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchActivatedAction();
                    }
                });

                // Captured so the nested click listener can find the input view and dismiss the
                // dialog; inside that listener, this refers to the listener itself.
                final BaseDialog dialog = this;
                setOnClick(Res.viewId("m4399_ea_activation_id_btn_dialog_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView edtCdk =
                            (TextView) ((Dialog) dialog).findViewById(
                                Res.viewId("m4399_ea_activation_id_cdk_edt_dialog_input")
                            );
                        // An empty string is not rejected here; submitCdKey reports it as the
                        // empty-input error without a network call.
                        String cdKey = edtCdk.getText().toString();
                        submitCdKey(cdKey, new Callback<Void>() {
                            @Override
                            public void onResult(Response<Void> response) {
                                // Only success marks, notifies and closes; on failure the dialog
                                // stays open so the user can try another key.
                                if (response.isSuccess()) {
                                    markActivated();
                                    notifyResult(1);
                                    ((Dialog) dialog).dismiss();
                                }
                                // The message toast and the analytics event fire for both success
                                // and failure.
                                ToastUtils.show(response.getMessage());
                                Analytics.onEvent("dujia-cdkey-jh");
                            }
                        });
                    }
                });
            }

            @Override
            protected void onDismissed() {
            }
        }.show();
    }

    /**
     * Activation does not happen on the button press; the button opens the configured page, and
     * activation waits until the host resumes in an eligible state.
     */
    private void showLaunchDialog() {
        final SdkConfig.ActivationConfig config = AppContext2.get().getConfig().activation;
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setTitle(config.launchTitle);
        builder.setWidth(Res.dimenId("m4399_ope_dialog_width_304"));
        builder.setTheme(Res.styleId("m4399.Theme.Dialog.Base"));
        builder.setCancelable(false);
        builder.setPositiveButton(config.launchButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Navigator navigator = new Navigator();
                // String concatenation turns a null launchUrl into the text "null" instead of
                // passing null to the navigator.
                navigator.setUrl(config.launchUrl + "");
                navigator.setTitle(Res.getString(Res.stringId("m4399_action_return")));
                navigator.setFinishSelf(true);
                navigator.open(activity);
            }
        });

        final Application app = activity.getApplication();
        new AlertDialog2(activity, builder) {
            @Override
            protected void initViews() {
                // Registered on the application, so the callback sees the host resume after the
                // launched page is closed, not just events of the dialog.
                app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityResumed(Activity curActivity) {
                        // Back on the host activity: activate once eligible and close the dialog
                        if (activity == curActivity && isEligible()) {
                            markActivated();
                            notifyResult(1);
                            dismiss();
                            // Unregistering right after activation stops a later resume from
                            // marking and notifying a second time.
                            app.unregisterActivityLifecycleCallbacks(this);
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The parameter shadows the field, so the host is reached through
                        // CdKeyActivation.this; dropping the callback on destroy keeps it from
                        // outliving the host when activation never happened.
                        if (CdKeyActivation.this.activity == activity) {
                            CdKeyActivation.this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
            }
        }.show();
    }

    private void checkActivation() {
        // Dialogs are shown only when ActivityUtils.isValidActivity accepts the host; in the
        // invalid branches only a warning is logged and the listener is never called.
        final SdkConfig.ActivationConfig config = AppContext2.get().getConfig().activation;
        if (config.isDirectLaunch()) {
            if (isEligible()) {
                markActivated();
                notifyResult(1);
            } else if (ActivityUtils.isValidActivity(activity)) {
                showLaunchDialog();
            } else {
                Logger.warn("activity no valid");
            }
        } else if (ActivityUtils.isValidActivity(activity)) {
            showCdKeyDialog();
        } else {
            Logger.warn("activity no valid");
        }
    }

    private boolean isEligible() {
        // && binds tighter than ||, so the game box alone is enough; without it, both allowDirect
        // and a supported version are needed, e.g. no box, allowDirect true and version supported
        // gives true.
        return ActivityUtils.isGameBoxInstalled()
            || AppContext2.get().getConfig().activation.allowDirect && ActivityUtils.isVersionSupported();
    }

    private void markActivated() {
        // Only "ea_activated" is written; isLocallyActivated also accepts the separate "key_cdkey"
        // flag in the "ea_pref" store, and the log line reads the result back.
        Prefs.putBoolean("ea_activated", true);
        Logger.warn("is activated:%s", isLocallyActivated());
    }

    /**
     * Handles the get-cd-key button according to the configured activation type.
     */
    private void launchActivatedAction() {
        final SdkConfig.ReturnConfig returnConfig = AppContext2.get().getConfig().returnConfig;
        final SdkConfig.ActivationConfig activationConfig = AppContext2.get().getConfig().activation;
        String returnTitle = Res.getString(Res.stringId("m4399_action_return"));
        Navigator jump;

        try {
            // The type picks the target page: 1 is the root page at the return URL, 2 is a game
            // page addressed by two numeric ids, 3 is the configured URL, 4 is a game id with its
            // URL, and 5 is a package with a link; every case also closes the host.
            switch (activationConfig.type) {
                case 1:
                    jump = new Navigator();
                    jump.setRootPage();
                    jump.setUrl(returnConfig.returnUrl);
                    jump.setTitle(returnTitle);
                    jump.setFinishSelf(true);
                    jump.open(activity);
                    break;
                case 2:
                    jump = new Navigator();
                    // The ids are stored as strings; a null or non-numeric value throws here and
                    // ends in the launch-error toast below, skipping the analytics event.
                    int firstId = Integer.parseInt(activationConfig.firstId);
                    int secondId = Integer.parseInt(activationConfig.secondId);
                    jump.setGameParams(firstId, secondId, "");
                    jump.setUrl(returnConfig.returnUrl);
                    jump.setTitle(returnTitle);
                    jump.setFinishSelf(true);
                    jump.open(activity);
                    break;
                case 3:
                    jump = new Navigator();
                    jump.setUrl(activationConfig.url);
                    jump.setTitle(returnTitle);
                    jump.setFinishSelf(true);
                    jump.open(activity);
                    break;
                case 4:
                    jump = new Navigator();
                    jump.setParams(activationConfig.gameId, activationConfig.gameUrl);
                    jump.setUrl(activationConfig.gameUrl);
                    jump.setTitle(returnTitle);
                    jump.setFinishSelf(true);
                    jump.open(activity);
                    break;
                case 5:
                    jump = new Navigator();
                    jump.setPackage(activationConfig.extra);
                    jump.setUrl(activationConfig.link);
                    jump.setTitle(returnTitle);
                    jump.setFinishSelf(true);
                    jump.open(activity);
                    break;
                default:
                    ToastUtils.show(Res.stringId("m4399_ea_activation_type_unknown"));
                    break;
            }
            // Also sent for an unknown type, because the default branch shows its toast and then
            // falls through normally.
            Analytics.onEvent("dujia-cdkey-yxh");
        } catch (Exception e) {
            Logger.warn(e);
            ToastUtils.show(Res.stringId("m4399_ea_activation_launch_error"));
        }
    }

    /**
     * Check whether there is an activation record.
     *
     * @return true if activated, otherwise false.
     */
    private boolean isLocallyActivated() {
        // Either record is enough to count as activated.
        return Prefs.getBoolean("ea_activated", false) || Prefs.openPrefs("ea_pref").getBoolean(
            "key_cdkey", false
        );
    }

    /**
     * Check whether the activation is enabled or not.
     *
     * @return true if enabled, otherwise false.
     */
    private boolean isActivationEnabled() {
        return AppContext2.get().getConfig().activation.enabled;
    }

    private void notifyResult(int result) {
        // Codes other than 0, 1 and 2 match no case and are dropped silently.
        if (this.listener == null) {
            return;
        }
        switch (result) {
            case 0:
                this.listener.onResult(0,
                    Res.getString(Res.stringId("m4399_ea_activation_disabled")));
                break;
            case 1:
                this.listener.onResult(1,
                    Res.getString(Res.stringId("m4399_ea_activation_success")));
                break;
            case 2:
                this.listener.onResult(2,
                    Res.getString(Res.stringId("m4399_ea_activation_activated")));
                break;
        }
    }

    public void startFlow() {
        // The enabled check comes first, so a disabled config reports 0 even on a device that was
        // activated before.
        if (!isActivationEnabled()) {
            notifyResult(0);
            return;
        }

        if (isLocallyActivated()) {
            notifyResult(2);
            return;
        }

        checkActivation();
    }

    /**
     * Success means the response JSON has "code" equal to 100; parse reads nothing, because the
     * caller uses only the code, the success flag and the message.
     */
    private static class ActivationResponseCallback implements JsonParser {
        @Override
        public boolean isSuccess(int requestCode, JSONObject json) {
            JsonChecker checker = new JsonChecker();
            checker.expectValue(100, "code");
            return checker.validate(json);
        }

        @Override
        public void parse(JSONObject json) {
        }
    }

    private void submitCdKey(String cdKey, final Callback<Void> callback) {
        // Both local failures call back synchronously with code 0 and no request: an empty key
        // gives the empty message, and a failed checksum gives the invalid message.
        if (cdKey.length() > 0) {
            if (isValidCdKey(cdKey)) {
                String secret = "YOUR_SIGN_SECRET";
                // The same time string and cd_key go into the signed text and into the request
                // parameters, so the sign covers exactly the values that are sent.
                String time = System.currentTimeMillis() + "";
                String param = "cd_key=" + cdKey + "&time=" + time;
                String sign = FileDigest.digest(secret + "&" + param);

                HttpClient client = HttpClient.getInstance();
                client.setUrl("https://api.example/openapi/cdkey-check.html");
                client.addParam("device", AppContext2.get().getDeviceId());
                client.addParam("cd_key", cdKey);
                client.addParam("time", time);
                client.addParam("sign", sign);
                client.request(ActivationResponseCallback.class, new Callback<ActivationResponseCallback>() {
                    @Override
                    public void onResult(Response<ActivationResponseCallback> response) {
                        // Reduces the typed response to a Response<Void> that keeps the code, the
                        // success flag and the message, which is all the dialog uses.
                        Response<Void> respond = new Response<Void>(response.getCode(), response.isSuccess(),
                            response.getMessage());
                        callback.onResult(respond);
                    }
                });
                return;
            }
            callback.onResult(new Response<Void>(0, false, Res.stringId("m4399_ea_activation_invalid")));
        } else {
            callback.onResult(new Response<Void>(0, false, Res.stringId("m4399_ea_activation_empty")));
        }
    }

    public static boolean isValidCdKey(CharSequence cdKey) {
        // Requires at least 10 characters; the last one is a check character that must equal the
        // first character of FileDigest.digest over all the characters before it, e.g. for a
        // 10-character key, the digest of the first 9 must start with the 10th.
        if (cdKey == null || cdKey.length() < 10) {
            return false;
        }
        int last = cdKey.length() - 1;
        String header = cdKey.subSequence(0, last).toString();
        char checksum = FileDigest.digest(header).charAt(0);
        return cdKey.charAt(last) == checksum;
    }

    /**
     * The status values are the same codes that notifyResult sends.
     */
    public interface ActivationListener {
        /**
         * Callback of activation result.
         *
         * @param status  激活状态
         *                <ol>
         *                <li>0：表示 SDK未激活使用
         *                <li>1：表示 激活成功
         *                <li>2：表示 SDK已经激活
         *                </ol>
         * @param message 激活结果消息
         */
        void onResult(int status, String message);
    }

}
