/*
 * Drives SDK start-up as a chain of callbacks, guarded by the static state: 0 idle, 1 running, 2
 * finished. init installs the user loader and calls doInit, which sets up AppContext, shows the
 * user agreement, loads the native library and then the remote config. The upgrade check or notice
 * follows, then finishSetup runs the check page, privacy and login, startup, device registration
 * and the recharge config. finishInit moves state to 2 exactly once and notifies OperateCenter;
 * here it is called on failure paths and when no user is logged in.
 */
package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.PreferenceManager;

import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.account.InterceptDialogs;
import cn.m4399.operate.flavor.pad.GameCenterLauncher;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.upgrade.UpgradeHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SdkInitializer {
    static {
        // Runs once when the class loads, so AppContext has its name and channel before any init
        // call.
        AppContext.setup(AppContext2.sdkName, "release");
    }

    /**
     * 0 before init, 1 while the async chain runs, 2 after finishInit; no shown code moves state
     * back from 1 except finishInit.
     */
    protected static int state = 0;

    /**
     * Show the notice dialog if it's configured, then finish the setup.
     */
    static void showUpdateNotice(final Activity activity, final SdkConfig config) {
        final SdkConfig.UpgradeConfig upgrade = config.upgrade;
        // The notice needs both the upgrade and notice flags; otherwise setup goes straight on.
        // The dismiss listener lets finishSetup run however the notice is closed.
        if (!upgrade.enabled || !upgrade.noticeEnabled) {
            SdkInitializer.finishSetup(activity);
            return;
        }

        final NoticeDialog notice = new NoticeDialog(activity, upgrade.title, upgrade.content, upgrade.confirmText);
        notice.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Continue init flow.
                SdkInitializer.finishSetup(activity);
            }
        });
        notice.show();
    }

    /**
     * Runs the quick upgrade check if enabled, otherwise shows the notice directly.
     */
    private static void checkUpgradeThenNotice(final Activity activity, final SdkConfig config) {
        // Both branches reach showUpdateNotice, because UpgradeCheckCallback ends there for every
        // result code.
        if (config.quickCheck.enabled) {
            UpgradeHelper.check(new UpgradeCheckCallback(activity, config));
        } else {
            // Do not check update, so show custom notice.
            showUpdateNotice(activity, config);
        }
    }

    private static void finishSetup(final Activity activity) {
        // Everything after the check page runs inside its callback, whatever response it gives.
        GameCenterLauncher.openCheckPage(activity, new Callback<Void>() {
            @Override
            public void onResult(Response<Void> response) {
                checkAccountLogin(activity);

                final AppContext2 context = AppContext2.get();
                (new Startup()).start();

                // register device.
                new DeviceRegistrar().register(activity);

                if (context.getConfig().recharge.enabled) {
                    RechargeController.getInstance().refreshConfig();
                }
            }
        });
    }

    /**
     * Records the init result once; later calls are ignored.
     *
     * @param loggedIn    Whether an account is logged in.
     * @param accountInfo The account info.
     */
    public static void finishInit(boolean loggedIn, AccountInfo accountInfo) {
        // A repeat call is a no-op, so the login state from the first caller is the one kept.
        if (isInitialized()) {
            return;
        }
        state = 2;
        OperateEnv.get().getSession().setAccount(loggedIn, accountInfo);
        OperateCenter.notifyInitFinished();
    }

    public static boolean isInitialized() {
        return state == 2;
    }

    /**
     * Order matters: the components are installed before the native library and config are loaded,
     * and a native library failure finishes init as logged out without loading the config.
     */
    private static void doInit(final Activity activity, GameInfo info) {
        final AppContext2 context = AppContext2.get();
        OperateEnv.get().setGameInfo(info);
        // Initialize the components, such as context, logger and so on.
        AppContext.LoaderParams params = new AppContext.LoaderParams(activity.getApplicationContext());
        params.setAppKey(info.getAppId());
        params.setAppName(AppContext2.sdkName);
        params.setTitle(Res.getString(Res.stringId("m4399_ope_init_prompt_sdk_name")));
        params.setVersion(AppContext2.getAppKey());
        params.setChannel("release");
        params.setModule("operate");
        params.setUserAgent(buildUserAgent(activity));
        params.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        params.setEnterAnim(Res.animId("m4399_ope_support_slide_in_right"));
        params.setExitAnim(Res.animId("m4399_ope_support_slide_out_left"));
        params.setEnterAnimLeft(Res.animId("m4399_ope_support_slide_in_left"));
        params.setExitAnimRight(Res.animId("m4399_ope_support_slide_out_right"));
        params.setStyle(Res.styleId("m4399.Anim.Slide"));
        params.setDebug(info.isDebug());
        params.setAutoInit(true);
        AppContext.install(params);

        (new UserAgreement()).show(activity, info.getAgreement());

        disableHiddenApiWarning();
        // If failed to load native library, stop action in next.
        if (!loadNativeLib()) {
            finishInit(false, new AccountInfo());
            return;
        }

        // On a config failure, init is first finished as logged out, so the listeners are notified
        // before the app is killed.
        context.loadConfig(activity, new Callback<Void>() {
            @Override
            public void onResult(Response<Void> response) {
                if (!response.isSuccess()) {
                    ToastUtils.show(Res.stringId("m4399_ope_init_config_error"));
                    finishInit(false, new AccountInfo());
                    AppUtils.killApp(context.getTopActivity());
                    return;
                }

                checkUpgradeThenNotice(activity, AppContext2.get().getConfig());
            }
        });
    }

    private static void checkAccountLogin(final Activity activity) {
        final AppContext2 context = AppContext2.get();
        // Privacy is checked before the user is loaded; only the logged-out result calls
        // finishInit in this method.
        PrivacyManager.getInstance().check(activity, new Callback<Void>() {
            @Override
            public void onResult(Response<Void> ignore) {
                context.loadUser(activity, new Callback<UserInfo>() {
                    @Override
                    public void onResult(Response<UserInfo> response) {
                        if (!response.getData().isLogin()) {
                            finishInit(false, new AccountInfo());
                            InterceptDialogs.showInterceptDialog(activity);
                        }
                    }
                });
            }
        });
    }

    public static void init(final Activity host, GameInfo appInfo) {
        // State 1 is set before the async chain starts, so a second call while it runs is refused,
        // and a call after success is refused too.
        if (state == 1) {
            Logger.info(AppContext2.sdkName + " is initializing, refuse this time!!!");
            return;
        }
        if (state == 2) {
            Logger.info(AppContext2.sdkName + " had initialized successfully already!!!");
            return;
        }

        state = 1;

        // The user kept by the last run logs in again through the account flow.
        AppContext2.get().setUserLoader(new AppContext2.UserLoader() {
            @Override
            public void load(Activity activity, UserInfo user, Callback<UserInfo> callback) {
                AccountActions.requestWithAccount(activity, user, 0, callback);
            }
        });
        doInit(host, appInfo);
    }

    private static String buildUserAgent(Activity activity) {
        // The stored environment adds a suffix, checked in two separate chains: 1 or 2 in the
        // first, 3 or 4 in the second. For example, 3 skips the first chain and adds "fcm_test",
        // while 0 or any other value leaves the base agent.
        int env = PreferenceManager.getDefaultSharedPreferences(activity).getInt("server_environment_key", 0);
        String agent = "Exampleandroid ExampleOperateSDK";
        if (env == 1) {
            agent += " Environment:" + "Test";
        } else if (env == 2) {
            agent += " Environment:" + "Lct";
        }
        if (env == 3) {
            agent += " Environment:" + "fcm_test";
        } else if (env == 4) {
            agent += " Environment:" + "fcm_beiyong";
        }
        return agent;
    }

    /**
     * Suppresses the hidden API warning on API levels above 27.
     */
    @SuppressLint("PrivateApi, DiscouragedPrivateApi, SoonBlockedPrivateApi, DiscouragedPrivateApi")
    private static void disableHiddenApiWarning() {
        try {
            // Applies above API 27 only; any reflection failure is swallowed so start-up
            // continues.
            if (BuildInfo.sdkInt > Build.VERSION_CODES.O_MR1) {
                Class packageClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor packageConstructor = packageClass.getDeclaredConstructor(String.class);
                packageConstructor.setAccessible(true);

                Class cls = Class.forName("android.app.ActivityThread");
                Method method = cls.getDeclaredMethod("currentActivityThread");
                method.setAccessible(true);
                Object activityThread = method.invoke(null);

                // Sets the flag on the current ActivityThread, so the hidden API warning counts as
                // already shown.
                Field field = cls.getDeclaredField("mHiddenApiWarningShown");
                field.setAccessible(true);
                field.setBoolean(activityThread, true);
            }
        } catch (Throwable e) {
        }
    }

    private static boolean loadNativeLib() {
        // Returns false on an UnsatisfiedLinkError or any Exception; doInit then ends init as
        // logged out.
        try {
            System.loadLibrary("m4399OperateSDKNative");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
