/*
 * Runs quick login and silent login. checkSwitch asks the server whether the feature is on and,
 * only if it is, initialises the login flow; InitCallback and then SupportCallback report to the
 * caller whether quick login can be used. startLogin runs the login, which may show
 * QuickAuthDialog for choosing an account, then exchanges the refresh token for an OAuth model
 * through doLogin. A result that asks for verification goes through a captcha dialog and
 * refreshLogin, which loops back into handleLoginResult. Every success or failure is passed to the
 * shared LoginManager singleton.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AuthInfo;
import cn.m4399.operate.Account;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.ClassRegistry;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.DialogListener;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.LoginFlow;
import cn.m4399.operate.LoginParams;
import cn.m4399.operate.LoginRequest;
import cn.m4399.operate.OptionPanel;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.QuickLoginListener;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.VerifyDialogLauncher;
import cn.m4399.operate.component.FullScreenHtmlFragment;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.List;

/**
 * Logic for quick-login &amp; silence-login.
 */
class QuickLogin {
    /**
     * The init request is not silent and uses the application context, with the channel taken from
     * the app-wide context.
     */
    private void initQuickLogin(final Callback<Void> callback) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setSilent(false);
        loginRequest.setContext(AppContext.get());

        LoginParams loginParams = new LoginParams();
        loginParams.setChannel(AppContext2.instance().channel());

        // The init result reaches the callback only after a support check, through InitCallback
        // and SupportCallback.
        LoginFlow.init(loginRequest, loginParams, new InitCallback(this, callback));
    }

    /**
     * Check if the function of quick-login switch is enabled from the network,
     * and do init if true.
     */
    void checkSwitch(final Callback<Void> callback) {
        // The request carries the session state and device id, and the key picks which server-side
        // switch to read.
        HashMap<String, String> params = new HashMap<>();
        params.put("state", AppContext2.instance().getSession().state);
        params.put("device", AppContext2.instance().deviceId());
        params.put("key", "sdk_third_login_swith");
        HttpClient httpClient = HttpClient.create();
        httpClient.setUrl("https://api.example/openapiv2/label-index.html");
        httpClient.setParams(params);
        httpClient.request(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                // The || short-circuits, so the response data is read only on success; any value
                // other than 1, or a missing func_switch (optInt gives 0), counts as off.
                if (!response.isSuccess() || response.getData().getJson().optInt("func_switch") != 1) {
                    callback.onResult(new Response<Void>(Response.FAILURE));
                    return;
                }

                // Only when the switch is on does init start, and the callback is then answered by
                // the init chain instead of here.
                initQuickLogin(callback);
            }
        });
    }

    /**
     * Start quick/silence-login which maybe needs pop-up a dialog to ask for user's
     * confirmation.
     *
     * @param activity           Activity to pop-up the dialog.
     * @param otherLoginListener The listener of switch to other-login
     * @param accountLoginListener The listener of switch to account-login
     */
    void startLogin(final Activity activity, final View.OnClickListener otherLoginListener,
            final View.OnClickListener accountLoginListener) {
        LoginFlow.quickLogin(activity, new QuickLoginListener() {
            @Override
            public void onResult(long code, String msg, AuthInfo data) {
                // Code 0 means the flow returned authorization data; the login type is saved
                // before the token is exchanged for account info.
                if (code == 0) {
                    Prefs.put("key_login_type", "quick");
                    doLogin(activity, data.getRefreshToken(), data.getChannel());
                } else {
                    // Code 102 turns quick login off in the login manager before the error is
                    // reported.
                    if (code == 102) {
                        getLoginController().disableQuickLogin();
                    }
                    // report error
                    int result = code == 80200 ? 1 : 22;

                    getLoginController().handleOauthResult(
                            new Response<OauthModel>(result, false, msg));
                }
            }
        }, new DialogListener() {
            @Override
            public void onAccounts(String msg, List<Account> accounts) {
                // When the flow offers several accounts, the user picks one in QuickAuthDialog;
                // choosing one logs it in, and only closing the dialog reports result 18 as a user
                // cancel.
                Dialog dialog = new QuickAuthDialog(activity, msg, accounts);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getLoginController().handleOauthResult(
                                new Response<OauthModel>(18, false,
                                        Res.string("m4399_ope_account_login_user_cancelled")));
                    }
                });
                dialog.show();
            }
        }, createOptionPanel(otherLoginListener, accountLoginListener));
    }


    /**
     * Links three views in the flow's UI: the other-login and account-login ids go to the caller's
     * listeners, and the agreement id opens the privacy protocol page.
     */
    private OptionPanel createOptionPanel(final View.OnClickListener otherLoginListener, final View.OnClickListener accountLoginListener) {
        OptionPanel optionPanel = new OptionPanel();
        optionPanel.addItems(
                new OptionPanel.ClickAction(
                    Res.id("m4399_ope_id_tv_other_login"),
                    otherLoginListener
                ),
                new OptionPanel.ClickAction(
                        Res.id("m4399_ope_id_tv_account_login"),
                        accountLoginListener
                ),
                new OptionPanel.ClickAction(
                        Res.id("m4399_ope_id_tv_agreement"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Context context = v.getContext();

                                // Protocol page
                                if (!ActivityUtils.isAlive(context)) {
                                    return;
                                }
                                // The cast assumes the view's context is an Activity.
                                Activity activity = (Activity) context;
                                String content = Res.string("m4399_login_privacy_protocol_4399");
                                BaseDialog.DialogBuilder dialogBuilder = new BaseDialog.DialogBuilder();
                                dialogBuilder.setTitle(Res.string("ct_account_title_privacy_activity"));
                                new FullScreenHtmlFragment(activity, content, dialogBuilder).show();
                            }
                        })
        );

        return optionPanel;
    }

    /**
     * Exchanges the refresh token for an OAuth model; a failure is reported and passed on, and a
     * success may still need verification.
     */
    private void doLogin(final Activity activity, final String refreshToken, final String channel) {
        AppContext2.instance().login(refreshToken, channel, new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> response) {
                if (!response.isSuccess()) {
                    reportLoginError(activity, response);
                    return;
                }

                handleLoginResult(activity, response, refreshToken, channel);
            }
        });
    }

    private void handleLoginResult(final Activity activity, Response<OauthModel> response,
            final String refreshToken, final String channel) {
        OauthModel model = response.getData();
        // If the server asks for verification, a captcha dialog runs first; on success the login
        // is retried with the captcha, and on failure quick login is turned off and the captcha
        // error is wrapped as the OAuth result.
        if (model.needsVerify()) {
            new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, channel,
                    new Callback<CaptchaResult>() {
                        @Override
                        public void onResult(Response<CaptchaResult> response) {
                            if (response.isSuccess()) {
                                refreshLogin(activity, refreshToken, channel, response.getData());
                            } else {
                                getLoginController().disableQuickLogin();
                                getLoginController().handleOauthResult(new Response<>(response));
                            }
                        }
                    });
        } else {
            // No verification is needed, so the successful response is the final result.
            getLoginController().handleOauthResult(response);
        }
    }

    /**
     * Retries the token exchange with the captcha value and the channel's device id, using the
     * same success and failure handling as doLogin.
     */
    private void refreshLogin(final Activity activity, final String refreshToken,
            final String channel, CaptchaResult result) {
        ClassRegistry params = new ClassRegistry<>()
                .add("captcha", result.getValue())
                .add("refresh_token", refreshToken)
                .add("device", AppContext2.instance().deviceFor(channel));

        HttpClient httpClient = HttpClient.create();
        httpClient.setUrl("https://api.example/openapiv2/oauth-getinfobyrefresh.html");
        httpClient.setParams(params);
        httpClient.request(OauthModel.class, new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> response) {
                if (!response.isSuccess()) {
                    reportLoginError(activity, response);
                    return;
                }

                // The retried result goes through handleLoginResult again, so the server can ask
                // for another captcha and the cycle repeats until it succeeds or fails.
                handleLoginResult(activity, response, refreshToken, channel);
            }
        });
    }

    /**
     * Sends the failed response's code and message to the error reporter for the refresh-token
     * event, then passes the same response on as the login result.
     */
    private void reportLoginError(Activity activity, Response<OauthModel> response) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.setEvent("login.auth.refresh_token");
        reporter.setActivity(activity);
        reporter.setCode(response.getCode());
        reporter.setMessage(response.getMessage());
        reporter.report();

        getLoginController().handleOauthResult(response);
    }

    /**
     * Every result goes to the one shared LoginManager instance.
     */
    private LoginManager getLoginController() {
        return LoginManager.getInstance();
    }
}
