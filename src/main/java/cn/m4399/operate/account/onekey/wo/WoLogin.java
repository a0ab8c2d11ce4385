/*
 * Login service for the operator's one-key path. init starts the operator SDK and runs a pre-login
 * that reports to the listener. preCheck reports a cached or fresh pre-login result. login starts
 * the SDK if needed, gets a valid pre-login, then opens WoLoginActivity. The activity reads
 * uiConfig and loginCallback from this object through LoginManager's current service, so
 * startLoginActivity sets both before starting it. When the callback gets a token, it reports the
 * login with signed parameters, clears itself and starts a fresh pre-login.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.Callback;
import cn.m4399.operate.InitParams;
import cn.m4399.operate.LoginListener;
import cn.m4399.operate.account.LoginManager;
import cn.m4399.operate.LoginReporter;
import cn.m4399.operate.LoginService;
import cn.m4399.operate.Logger;
import cn.m4399.operate.DialogListener;
import cn.m4399.operate.OptionPanel;
import cn.m4399.operate.Operator;
import cn.m4399.operate.QuickLoginListener;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.SignUtils;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

public class WoLogin implements LoginService {
    /**
     * Set from params.gameKey() only after a successful pre-login. It is passed as the first
     * argument to every LoginReporter call.
     */
    private String phoneNo;
    /**
     * Token from the activity's successful result; buildParams signs it, so a login must have
     * succeeded before loginWithUsername is useful.
     */
    private String accessToken;
    private OptionPanel uiConfig;
    private boolean sdkInited;
    private Callback<String> loginCallback;
    private final WoPreLogin preLogin = new WoPreLogin();

    static UniAccountHelper sdk() {
        return UniAccountHelper.getInstance();
    }

    OptionPanel getUiConfig() {
        return uiConfig;
    }

    Callback<String> getLoginCallback() {
        return loginCallback;
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    @Override
    public String name() {
        return Operator.Unicom.name();
    }

    /**
     * Report parameters: token, client id, package name and username. A sign is computed over
     * those four values in that order.
     */
    private Map<String, String> buildParams(String username) {
        String appId = LoginManager.getInstance().clientId();

        Map<String, String> params = new HashMap<String, String>();

        String packageName = SignUtils.packageName();
        params.put("accessToken", accessToken);
        params.put("clientId", appId);
        params.put("packageName", packageName);
        params.put("username", username);
        params.put("sign", SignUtils.sign(accessToken, appId, packageName, username));

        return params;
    }

    @Override
    public void init(final InitParams params, final LoginListener listener) {
        initSdk(params);

        preLogin.loginAndVerify(listener);
    }

    /**
     * Sets up the SDK with the app id and secret from InitParams and sets the flag that login and
     * preCheck consult.
     */
    private void initSdk(InitParams params) {
        sdk().init(AppContext.context(), params.unicomAppId(), params.unicomAppSecret());

        sdkInited = true;
        Logger.infoFormat("====== 1.2 Init 3rd service: %s, %s ", name(), isSdkInited());
    }

    @Override
    public void preCheck(final LoginListener listener) {
        if (isSdkInited()) {
            preLogin.fetchPreLogin(new Callback<PreLoginStatus>() {
                @Override
                public void onResult(Response<PreLoginStatus> resp) {
                    listener.onResult(resp.code(), resp.message());
                }
            });
        } else {
            // 80103 plus a not-initialised message when neither init nor login has run yet.
            listener.onResult(80103, Res.text(Res.string("m4399_login_error_not_inited")));
        }
    }

    @Override
    public void login(final Activity activity, final InitParams params,
                      final OptionPanel uiConfig, final QuickLoginListener quickLoginListener,
                      final DialogListener dialogListener) {
        if (!sdkInited) {
            initSdk(params);
            Logger.infoFormat("====== 3.1 Login-Wo: 3rd service OK: %s", sdkInited);
        }

        preLogin.fetchPreLogin(new Callback<PreLoginStatus>() {
            @Override
            public void onResult(Response<PreLoginStatus> resp) {
                if (resp.isSuccessful()) {
                    // phoneNo is stored only when the pre-login succeeds; a failure reports the
                    // SDK code to the quick-login listener instead.
                    phoneNo = params.gameKey();

                    startLoginActivity(activity, uiConfig, dialogListener);
                } else {
                    LoginManager.notifyFailure(quickLoginListener, resp.code(), resp.message());
                }
            }
        });
    }

    private void startLoginActivity(Activity activity, OptionPanel uiConfig,
                                    final DialogListener dialogListener) {
        // A missing config is replaced by defaults; the activity and AuthDialog read this field,
        // so it must be set before the activity starts.
        this.uiConfig = (uiConfig == null ? new OptionPanel() : uiConfig);

        final QuickLoginListener loginListener = LoginManager.getInstance().quickLoginListener();

        loginCallback = new Callback<String>() {
            @Override
            public void onResult(Response<String> resp) {
                Logger.infoFormat("====== 3.3 Login-Wo callback: %s", resp.isSuccessful());
                Logger.verbose("****** 3.3 Login-Wo callback: %s", resp);

                if (resp.isSuccessful()) {
                    accessToken = resp.data();

                    // Passes an empty username; loginWithUsername reuses the same token with a
                    // real one.
                    LoginReporter.login(phoneNo, buildParams(""), loginListener, dialogListener);
                } else {
                    LoginManager.notifyFailure(loginListener, resp.code(), resp.message());
                }

                // Cleared after one result, so an activity created later reads null and shows its
                // no-listener toast.
                loginCallback = null;
                // Start a fresh pre-login for the next attempt.
                preLogin.preLogin();
            }
        };

        //Unicom start activity
        Logger.info("====== 3.2 Login-Wo start activity...");
        Intent intent = new Intent(activity, WoLoginActivity.class);
        // The masked number and access code come from the pre-login status; empty strings are sent
        // if none was stored.
        intent.putExtra("WoLoginActivity.KEY_DESENSITISED_PHONE_NO", preLogin.getMobile());
        intent.putExtra("WoLoginActivity.KEY_DESENSITISED_ACCESS_CODE", preLogin.getAccessCode());
        activity.startActivity(intent);

        activity.overridePendingTransition(this.uiConfig.openEnterAnim(), this.uiConfig.openExitAnim());
    }

    /**
     * Uses the token and phoneNo from the last successful login callback and reports without a
     * dialog listener.
     */
    @Override
    public void loginWithUsername(String username) {
        LoginReporter.loginWithoutDialog(phoneNo, buildParams(username),
                LoginManager.getInstance().quickLoginListener());
    }
}
