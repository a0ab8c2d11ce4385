/*
 * Drives login and account switching as a process-wide singleton. login and switchAccount store
 * the activity, type, title and callback, show a loading dialog and request the login page. The
 * reply then finishes oauth at once, opens a relay activity, starts quick login, or opens a
 * validated web login URL. Successful results pass through handleLoginResult, which saves the user
 * and, after an optional heartbeat, calls finishLogin. notifyLoginResult hands the result to the
 * stored callback once and notifies observers with the user. All flows share these fields, so a
 * new entry point overwrites the state of a running one.
 */
package cn.m4399.operate.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.m4399.operate.AccountInfo;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.LoginFlow;
import cn.m4399.operate.LoginService;
import cn.m4399.operate.MessageBox;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.QuickLoginListener;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.SdkInitializer;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.notice.NoticeManager;
import cn.m4399.operate.component.BannerBuilder;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Observable;

public class LoginManager extends Observable {

    private static final LoginManager instance = new LoginManager();

    /**
     * Held weakly. processOauthModel checks that the activity is still valid before using it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * notifyLoginResult clears this before invoking it, so each stored callback receives at most
     * one result.
     */
    private Callback<UserInfo> callback;
    /**
     * Set by the entry points. finishLogin uses it to decide whether to log out the previous
     * session and report the login.
     */
    private int type;
    /**
     * String resource id that showWebLogin passes as the page's request code. quickLogin leaves it
     * as the last entry point set it.
     */
    private int titleRes;
    /**
     * Success response stored by handleLoginResult and delivered by finishLogin, after the
     * heartbeat when one runs.
     */
    private Response<UserInfo> lastResult;
    /**
     * The user before the last saveUser, logged out when a switch or authorize login finishes with another session.
     */
    private UserInfo previousUser = new UserInfo();
    /**
     * Whether the login result has already been delivered.
     */
    private boolean resultDelivered;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginService currentService() {
        return LoginFlow.currentService();
    }

    public String clientId() {
        return AppContext2.get().session().config.clientId;
    }

    public QuickLoginListener quickLoginListener() {
        return LoginFlow.quickLoginListener();
    }

    public static void notifyFailure(QuickLoginListener listener, int code, String msg) {
        listener.onResult(code, msg, null);
    }

    /**
     * With useSwitchAction, only the relay activity is used, or a message box when
     * isGameBoxInstalled is false. Otherwise the relay is used when isGameBoxInstalled and
     * useOauthAction are both true. In all other cases the login page is requested without state
     * and continues through quick login or the web URLs.
     */
    void switchAccount(final Activity activity, final int type,
                       Callback<UserInfo> callback) {
        // Cleared first so finishLogin treats this as a new flow.
        resultDelivered = false;

        this.activityRef = new WeakReference<Activity>(activity);
        this.type = type;
        this.titleRes = Res.stringId("m4399_ope_account_switch");
        this.callback = callback;

        if (AppContext2.get().config().login.useSwitchAction) {
            if (ActivityUtils.isGameBoxInstalled()) {
                launchAuthFragment(activity, "com.m4399.gamecenter.action.SWITCH_USER");
            } else {
                MessageBox.show(activity, Res.stringId(
                        "m4399_ope_index_switch_account_msg"));
            }
        } else {
            if (ActivityUtils.isGameBoxInstalled()
                    && AppContext2.get().config().login.useOauthAction) {
                launchAuthFragment(activity, "com.m4399.gamecenter.action.SWITCH_USER");
            } else {
                final Dialog loadingDialog =
                        LoadingDialog.show(activity, Res.stringId("m4399_ope_loading"));

                final LoginApi loginApi = new LoginApi();
                // On failure, the wrapped response is delivered and the dialog is closed. On
                // success, the dialog is handed to the next step, which closes it.
                loginApi.requestLoginPage(false, new Callback<OauthModel>() {
                    public void onResult(Response<OauthModel> model) {
                        if (model.isSuccess()) {
                            OauthModel oauthModel = model.data();
                            if (isQuickLoginEnabled()) {
                                showVerifyDialog(activity, loadingDialog, loginApi, oauthModel);
                            } else {
                                loginWithUrls(activity, loadingDialog,
                                        oauthModel.webMainUrl, oauthModel.webBackupUrl, loginApi);
                            }
                        } else {
                            notifyLoginResult(new Response<UserInfo>(model));
                            dismissDialog(activity, loadingDialog);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens OperateActivity with a translucent theme, hosting GameBoxFragment and passing action
     * as an extra.
     */
    private void launchAuthFragment(Activity activity, String action) {
        AbsActivity.Builder builder = AbsActivity.with(activity, OperateActivity.class);
        builder.fragment(GameBoxFragment.class);
        builder.extra("LoginRelayFragment.KEY_ACTION_OAUTH", action);
        builder.theme(Res.styleId("m4399.Operate.Theme.Activity.Translucent"));
        builder.start();
    }

    /**
     * Sends the current state with the page request. Codes 100 and 200 finish through
     * handleOauthResult; other codes take the relay, quick login or web URL branches in the same
     * order as switchAccount.
     */
    void login(final Activity activity, final int type,
               Callback<UserInfo> callback) {
        resultDelivered = false;

        this.activityRef = new WeakReference<Activity>(activity);
        this.type = type;
        this.titleRes = Res.stringId("m4399_ope_account_login");
        this.callback = callback;

        final Dialog loadingDialog =
                LoadingDialog.show(activity, Res.stringId("m4399_ope_loading"));

        // Request the login page urls from the server.
        final LoginApi loginApi = new LoginApi();
        loginApi.requestLoginPage(true, new Callback<OauthModel>() {
            public void onResult(Response<OauthModel> oauthRsp) {
                if (!oauthRsp.isSuccess()) {
                    notifyLoginResult(new Response<UserInfo>(oauthRsp));
                    dismissDialog(activity, loadingDialog);
                    return;
                }

                OauthModel model = oauthRsp.data();
                if (model.isSuccess()) {
                    // Oauth succeeded, finish the login directly.
                    handleOauthResult(new Response<OauthModel>(
                            20, oauthRsp.isSuccess(), oauthRsp.message(),
                            oauthRsp.data()));
                    dismissDialog(activity, loadingDialog);
                } else if (AppContext2.get().config().login.useSwitchAction) {
                    if (ActivityUtils.isGameBoxInstalled()) {
                        launchAuthFragment(activity, "com.m4399.gamecenter.action.OAUTH");
                    } else {
                        MessageBox.show(activity,
                                Res.stringId("m4399_ope_game_box_login"));
                    }

                    // Dismissed in both sub-branches, including when only a message box appears.
                    dismissDialog(activity, loadingDialog);
                } else if (ActivityUtils.isGameBoxInstalled()
                        && AppContext2.get().config().login.useOauthAction) {
                    launchAuthFragment(activity, "com.m4399.gamecenter.action.OAUTH");

                    dismissDialog(activity, loadingDialog);
                } else if (isQuickLoginEnabled()) {
                    showVerifyDialog(activity, loadingDialog, loginApi, model);
                } else {
                    loginWithUrls(
                            activity, loadingDialog,
                            model.webMainUrl, model.webBackupUrl, loginApi);
                }
            }
        });
    }

    /**
     * Defaults to true when nothing is stored; disableQuickLogin writes false under the same key.
     */
    boolean isQuickLoginEnabled() {
        return Prefs.getBoolean("Login.KEY_USE_QUICK_LOGIN", true);
    }

    void disableQuickLogin() {
        Prefs.putBoolean("Login.KEY_USE_QUICK_LOGIN", false);
    }

    /**
     * QuickLogin.checkSwitch answers OauthCallback, which runs one-key login or falls back to
     * loginWithUrls. The dialog is passed along so that a later step dismisses it.
     */
    private void showVerifyDialog(final Activity activity, final Dialog dialog,
                                  final LoginApi loginApi,
                                  final OauthModel model) {
        resultDelivered = false;

        QuickLogin quickLogin = new QuickLogin();
        quickLogin.checkSwitch(new OauthCallback(this, quickLogin, activity, model, dialog, loginApi));
    }

    /**
     * A user that is not logged in gets FAILURE at once, before type and callback are stored.
     * Otherwise requestOauth checks the session: a null model or logged-out user logs out the
     * current user with relay, and a valid reply waits for the agreement notice.
     */
    void quickLogin(final Activity activity, UserInfo user, int type,
                    Callback<UserInfo> callback) {
        resultDelivered = false;

        this.activityRef = new WeakReference<Activity>(activity);
        if (!user.isLoggedIn()) {
            callback.onResult(new Response<UserInfo>(Response.FAILURE, user));
            return;
        }

        this.type = type;
        this.callback = callback;

        new LoginApi().requestOauth(user, new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> model) {
                if (model.data() == null || !model.data().user.isLoggedIn()) {
                    LogoutHelper.logout(AppContext2.get().user(), true);
                    notifyLoginResult(new Response<UserInfo>(model, new UserInfo()));
                    return;
                }

                AgreementNotice.showAgreementIfNeeded(activity, new Callback<Void>() {
                    @Override
                    public void onResult(Response<Void> rsp) {
                        // Success continues the login, and code 5 kills the app. Any other code
                        // finishes init as logged out and logs out the oauth user with relay.
                        if (rsp.isSuccess()) {
                            processOauthModel(model.data());
                        } else if (rsp.code() == 5) {
                            AppUtils.killApp(AppContext2.get().currentActivity());
                        } else {
                            SdkInitializer.finishInit(false, new AccountInfo());
                            LogoutHelper.logout(model.data().user, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * If the activity is gone, code 3 is delivered with an empty user, and notifyLoginResult maps
     * it to 25.
     */
    private void processOauthModel(final OauthModel data) {
        final Activity activity = activityRef.get();
        if (!ActivityUtils.isValid(activity)) {
            notifyLoginResult(new Response<UserInfo>(3, false,
                    Res.string("m4399_error_broken_state"), new UserInfo()));
            return;
        }

        // Codes 102 and 10219 show the sync dialog first, and its result goes through
        // handleLoginResult whether or not it succeeded.
        if (data.needsSyncConfig()) {
            // User accounts need to sync config.
            new SyncUser().showSyncDialog(activity, data, new Callback<UserInfo>() {
                @Override
                public void onResult(Response<UserInfo> rsp) {
                    handleLoginResult(rsp);
                }
            });
        } else {
            handleLoginResult(new Response<UserInfo>(
                    Response.SUCCESS, data.user));
        }
    }

    final void showWebLogin(Activity activity, String url) {
        HtmlFragment.Builder builder = HtmlFragment.newBuilder();
        builder.fragment(LoginWebFragment.class);
        builder.requestCode(titleRes);
        builder.url(url);
        builder.start(activity, OperateActivity.class);
    }

    /**
     * validateUrl picks the reachable URL. A failure keeps its code; for example, code 23 from
     * BackupValidateCallback is delivered as 23. The dialog closes in both cases.
     */
    final void loginWithUrls(final Activity activity, final Dialog dialog,
                             String webMainUrl, String webBackupUrl,
                             final LoginApi loginApi) {
        loginApi.validateUrl(webMainUrl, webBackupUrl, new Callback<String>() {
            public void onResult(Response<String> url) {
                if (url.isSuccess()) {
                    showWebLogin(activity, url.data());
                } else {
                    notifyLoginResult(new Response<UserInfo>(url));
                }
                dismissDialog(activity, dialog);
            }
        });
    }

    /**
     * Fetches the login window labels for the current user and device, and the parsed
     * AgreementInfo goes to callback.
     */
    void fetchLoginLabels(Callback<AgreementInfo> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", AppContext2.get().deviceId());
        params.put("state", AppContext2.get().user().state);
        params.put("key", "sdk_login_window");
        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/label-index.html");
        client.params(params);
        client.request(AgreementInfo.class, callback);
    }

    /**
     * Dismisses only while the activity is valid and the dialog is showing. Exceptions from
     * dismiss are printed and swallowed.
     */
    void dismissDialog(Activity activity, Dialog dialog) {
        if (ActivityUtils.isValid(activity) && dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * notifyLoginResult sets resultDelivered, so once a result has been delivered further calls do
     * nothing until the next entry point clears it.
     */
    void finishLogin() {
        // Make sure the login is only finished once.
        if (resultDelivered) {
            return;
        }

        // For example, type 22 is reported with true, type 21 with false, and type 25 skips both
        // the logout and the report.
        UserInfo user = AppContext2.get().user();
        SdkInitializer.finishInit(user.isLoggedIn(), user.getAccount());

        // For these types, the user before this login, if another session, is logged out without relaying AccountActions.logout
        // and then the login is reported. The flag passed is true only for type 22.
        if (type == 20 || type == 24 || type == 22 || type == 21 || type == 23) {
            // Comparing state keeps a re-login of the same session from logging itself out.
            if (!previousUser.state.equals(user.state)) {
                LogoutHelper.logout(previousUser, false);
            }
            OperateEnv.get().reporter().login(type == 22, user.getAccount());
        }

        // The banner and notices appear only after the result is delivered.
        notifyLoginResult(lastResult);
        showGreetingBanner(user);
        NoticeManager.getInstance().setNoticeEnabled(true);
        NoticeManager.getInstance().show();
    }

    /**
     * Maps codes before delivery. For example 0, 100 and 200 become 16; 18, 20, 22, 23, 26, 607
     * and 608 pass through; anything else, such as 404, becomes 25. Without a callback, nothing is
     * delivered, observers are not notified and resultDelivered is left as is.
     */
    void notifyLoginResult(Response<UserInfo> rsp) {
        if (callback != null) {
            resultDelivered = true;
            UserInfo user = rsp.data();
            int code = rsp.code();
            // Map the response code to the code delivered to the callback.
            int reason;
            if (code == 0 || code == 200 || code == 100) {
                reason = 16;
            } else if (code == 22 || code == 18 || code == 20 || code == 23
                    || code == 26 || code == 607 || code == 608) {
                reason = rsp.code();
            } else {
                reason = 25;
            }

            Callback<UserInfo> processor = callback;
            // Reset callback to null to avoid duplicated callbacks.
            callback = null;
            // Codes 607 and 608 arrive as failures even when rsp succeeded. A successful rsp with
            // code 200 arrives as code 16 with success true.
            processor.onResult(new Response<UserInfo>(
                    reason,
                    reason != 607
                            && reason != 608
                            && rsp.isSuccess(),
                    rsp.message(), user
            ));

            // Observers get the same user as the callback, on failure as well as on success.
            setChanged();
            notifyObservers(user);
        } else {
            Logger.warn("WARNING: Login callback is NULL!");
        }
    }

    /**
     * A null model or logged-out user logs out the current user without relay and delivers the
     * response with an empty UserInfo. For example, code 26 from ButtonsCallback passes through as
     * 26.
     */
    void handleOauthResult(Response<OauthModel> oauthModel) {
        OauthModel model = oauthModel.data();
        if (model == null || !model.user.isLoggedIn()) {
            LogoutHelper.logout(AppContext2.get().user(), false);
            notifyLoginResult(new Response<UserInfo>(oauthModel, new UserInfo()));
            return;
        }

        processOauthModel(model);
    }

    /**
     * Users of type 3 or 4 with bindFlag 1 finish at once and are set online. All others are set
     * offline and finish only when the heartbeat code is valid. A relogin answer only shows a
     * toast and does not call finishLogin.
     */
    private void handleLoginResult(Response<UserInfo> rsp) {
        if (rsp.isSuccess()) {
            UserInfo user = rsp.data();

            lastResult = rsp;

            saveUser(user);
            int lastType = user.type;
            // Users of type 3 or 4 with bind flag 1 finish without a heartbeat.
            if (lastType == 3
                    || lastType == 4) {
                if (user.bindFlag == 1) {
                    finishLogin();

                    AppContext2.get().accountService().setOnline(true);
                    return;
                }
            }

            AppContext2.get().accountService().setOnline(false);
            AppContext2.get().accountService().heartbeat(user, new Callback<HeartbeatResult>() {
                @Override
                public void onResult(Response<HeartbeatResult> rsp) {
                    if (LoginCodes.shouldRelogin(rsp)) {
                        // Show the error message to the user.
                        ToastUtils.show(rsp.message());
                    } else if (LoginCodes.isValidCode(rsp)) {
                        finishLogin();
                    }
                }
            });
        } else {
            notifyLoginResult(rsp);
        }
    }

    /**
     * Keeps the replaced user for finishLogin's logout check, then makes the new user current and
     * records its username.
     */
    private void saveUser(UserInfo user) {
        previousUser = AppContext2.get().user();
        AppContext2.get().setUser(user);
        AccountHistory.saveAccount(user.username);
    }

    /**
     * The pre-draw listener runs once, removes itself, and left-aligns a greeting that wraps past
     * one line; returning false cancels that draw pass. The banner gets dismissAfter(1000), and
     * one second later dismissDelayed(3000). Any error is ignored, because the result has already
     * been delivered.
     */
    private void showGreetingBanner(UserInfo user) {
        try {
            final TextView greeting = (TextView) AppContext.findView(
                    Res.id("m4399_ope_banner_login_greeting"));
            greeting.setText(user.greeting);
            greeting.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @SuppressLint("RtlHardcoded")
                        @Override
                        public boolean onPreDraw() {
                            greeting.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (greeting.getLineCount() > 1) {
                                greeting.setGravity(Gravity.LEFT);
                            }
                            return false;
                        }
                    });

            final BannerBuilder banner = BannerBuilder.create();
            banner.setView(greeting);
            banner.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            banner.setAnimations(android.R.style.Animation_Toast);
            banner.setWidth(activityRef.get().getResources().getDimensionPixelOffset(
                    Res.dimenId("m4399_ope_login_banner_width")));
            banner.dismissAfter(1000L);
            greeting.postDelayed(new Runnable() {
                @Override
                public void run() {
                    banner.dismissDelayed(3000L);
                }
            }, 1000);
        } catch (Throwable ignored) {
        }
    }
}
