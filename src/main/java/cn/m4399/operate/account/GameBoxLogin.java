/*
 * Runs login through the external game-center app. startGameBox launches that app with client,
 * game, device and user identity for the given OAuth action under request code 520.
 * onActivityResult takes the returned refresh token and uid and exchanges them through
 * AppContext2.login; when the result asks for verification, a captcha dialog is shown and the
 * exchange is retried through the refresh endpoint with the captcha, which can ask again. After a
 * 520 result, each path ends in LoginManager.handleOauthResult followed by finishing the host
 * activity.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.ClassRegistry;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.VerifyDialogLauncher;
import cn.m4399.operate.support.network.HttpClient;

class GameBoxLogin {

    void startGameBox(Fragment fragment, String oauthIntentAction) {
        Intent intent = new Intent(oauthIntentAction);
        // Pinning the package makes only the game-center app eligible to handle the action.
        intent.setPackage("com.m4399.gamecenter");

        AppContext2 ac = AppContext2.instance();
        intent.putExtra("client_id", ac.session().config.clientId);
        intent.putExtra("game_id", ac.session().game.gameId);
        intent.putExtra("device_id", ac.deviceId());
        intent.putExtra("game_key", OperateEnv.instance().config().gameKey());
        intent.putExtra("channel", ac.channel());
        intent.putExtra("uid", ac.user().uid);

        Activity activity = fragment.getActivity();
        Logger.info("Use GameBox Intent, action=[%s], extra=[%s]", intent.getAction(), intent.getExtras());
        // With an invalid activity nothing is launched and only a warning is logged, so no result
        // ever arrives.
        if (ActivityUtils.isValid(activity)) {
            try {
                // Starting from the fragment routes the result through it; 520 is the request code
                // onActivityResult checks.
                fragment.startActivityForResult(intent, 520);
                AppContext.LoaderParams animation = AppContext.animation();
                activity.overridePendingTransition(animation.enterAnim, animation.exitAnim); // enter, exit
            } catch (Exception e) {
                ToastUtils.show(Res.string("m4399_ope_game_box_start_error"));
                e.printStackTrace();
                ErrorReporter reporter = new ErrorReporter();
                reporter.setEvent("operate.gamebox.launch_app");
                reporter.setIntent(intent);
                reporter.setError(e);
                reporter.setSource(activity.getClass().getSimpleName());
                reporter.report();
            }
        } else {
            Logger.warn("Use GameBox Intent, startGameBoxOauth activity un Valid");
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == 520) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The udid is stored before the token exchange, whatever its outcome.
                AppContext2.instance().setUdid(data.getStringExtra("udid"));
                handleGameBoxResult(activity, data);
            } else {
                // A non-OK result or missing data is treated as the user cancelling and ends login
                // with code 18.
                ErrorReporter reporter = new ErrorReporter();
                reporter.setEvent("login.auth.refresh_token");
                reporter.setIntent(data);
                reporter.setResultCode(resultCode);
                reporter.report();
                finishLogin(activity, new Response<OauthModel>(18,
                        false, Res.string("m4399_ope_account_login_user_cancelled")));
            }
        }
    }

    private void handleGameBoxResult(Activity activity, Intent data) {
        // Stays "" when the app returns no uid.
        String uid = "";
        if (data.hasExtra("uid")) {
            try {
                uid = data.getStringExtra("uid");
            } catch (Exception e) {
                uid = String.valueOf(data.getLongExtra("uid", 0));
            }
            // a numeric uid is returned as null instead of throwing
            if (uid == null) {
                // Falls back to the long form, so a long extra 12345 becomes "12345", and a
                // missing value gives "0".
                uid = String.valueOf(data.getLongExtra("uid", 0));
            }
        }
        // The account type is saved before the exchange, even if it later fails.
        Prefs.put("key_login_type", data.getStringExtra("account_type"));
        loginWithRefreshToken(activity, data.getStringExtra("refresh_token"), uid);
    }

    private void loginWithRefreshToken(final Activity activity, final String refreshToken,
                                       final String uid) {
        AppContext2.instance().login(refreshToken, uid, new Callback<OauthModel>() {
            @Override
            public void onResult(final Response<OauthModel> response) {
                if (response.isSuccess()) {
                    verifyLogin(activity, response, refreshToken, uid);
                } else {
                    onRefreshFailed(activity, response);
                }
            }
        });
    }

    private void verifyLogin(final Activity activity, final Response<OauthModel> response,
                             final String refreshToken, final String uid) {

        OauthModel model = response.data();
        // A captcha success leads to loginWithCaptcha, whose success returns here, so verification
        // repeats until a response without it arrives.
        if (model.needsVerify()) {
            new VerifyDialogLauncher().showVerifyDialog(activity, model.verifyModel, uid, new Callback<CaptchaResult>() {
                @Override
                public void onResult(Response<CaptchaResult> response) {
                    if (response.isSuccess()) {
                        loginWithCaptcha(activity, refreshToken, uid, response.data());
                    } else {
                        // Closing or failing the captcha dialog ends login with that failure,
                        // without an error report.
                        finishLogin(activity, new Response<OauthModel>(response));
                    }
                }
            });
        } else {
            finishLogin(activity, response);
        }
    }

    /**
     * Same ending as finishLogin, with an error report sent first.
     */
    private void onRefreshFailed(Activity activity, Response<OauthModel> response) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.setEvent("login.auth.refresh_token");
        reporter.setActivity(activity);
        reporter.setResultCode(response.code());
        reporter.setMessage(response.message());
        reporter.report();
        LoginManager.getInstance().handleOauthResult(response);
        activity.finish();
    }

    private void loginWithCaptcha(final Activity activity, final String refreshToken, final String uid,
                                  CaptchaResult captcha) {

        // The device value is derived for this uid, so the retry carries the captcha, refresh
        // token and uid-specific device.
        ClassRegistry params = new ClassRegistry<>()
                .add("captcha", captcha.getValue())
                .add("refresh_token", refreshToken)
                .add("device", AppContext2.instance().deviceFor(uid));

        final HttpClient client = HttpClient.getInstance();
        client.setUrl("https://api.example/openapiv2/oauth-getinfobyrefresh.html");
        client.setParams(params);
        client.request(OauthModel.class, new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> response) {
                if (response.isSuccess()) {
                    verifyLogin(activity, response, refreshToken, uid);
                } else {
                    onRefreshFailed(activity, response);
                }
            }
        });
    }

    /**
     * Passes the result, success or failure, to LoginManager and closes the host activity.
     */
    private void finishLogin(Activity activity, Response<OauthModel> response) {
        LoginManager.getInstance().handleOauthResult(response);
        activity.finish();
    }
}
