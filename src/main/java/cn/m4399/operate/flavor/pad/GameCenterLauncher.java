/*
 * Coordinates the pad purchase check with the game center. openCheckPage records the game's
 * package name and the caller's callback in static fields, then either opens CheckFragment inside
 * OperateActivity or reports success at once when the check is disabled. CheckFragment and
 * PlayTimeReporter read those static fields. The remaining methods fire intents at the game center
 * for login, the game detail page and the paid check, or open a homepage in a browser.
 */
package cn.m4399.operate.flavor.pad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;

public class GameCenterLauncher {
    /**
     * CheckFragment compares these values with the installed game center version using
     * String.compareTo.
     */
    static final String MIN_VERSION_SUPPORT_CHECK = "3.8.1";
    static final String MIN_VERSION_SUPPORT_LOGIN = "6.3.0.37";

    /**
     * This is the request code for the paid-check activity result, matched in
     * CheckFragment.onActivityResult.
     */
    static final int PAID_CHECK = 2;

    /**
     * Both fields are set by openCheckPage. packageName is also sent by requestPaidCheck, the game
     * detail link and the play-time reports.
     */
    static String packageName;
    static Callback<Void> resultCallback;

    /**
     * packageName is null until openCheckPage sets it, so this returns false before the first
     * openCheckPage call whatever the config says.
     */
    public static boolean isEnabled() {
        return packageName != null
                && AppContext2.get().config().padCheck.enabled;
    }

    static void openGameDetail(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("appstore://gameDetail?package=" + packageName));
        context.startActivity(intent);
    }

    static void openLogin(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.m4399.gamecenter.action.LOGIN");
        context.startActivity(intent);
    }

    public static void openCheckPage(Activity activity, Callback<Void> callback) {
        // The package name is stored before isEnabled runs, because isEnabled requires it to be
        // non-null.
        packageName = activity.getPackageName();
        if (isEnabled()) {
            GameCenterLauncher.resultCallback = callback;
            AbsActivity.Builder launcher = AbsActivity.with(activity, OperateActivity.class);
            launcher.fragment(CheckFragment.class);
            launcher.start();
        } else {
            // When the check is off, the callback gets success at once and no activity is started.
            callback.onResult(Response.SUCCESS);
        }
    }

    /**
     * Callers must only reach this after CheckFragment has confirmed a non-empty game center
     * version, because that version is compared without a null check.
     */
    static void requestPaidCheck(Fragment fragment) {
        Intent intent = new Intent();
        intent.setAction("com.m4399.gamecenter.action.CHECK_GAME_PAID");
        intent.putExtra("game_package", packageName);

        // Asks the game center for landscape when the game is not portrait.
        if (!OperateEnv.get().options().isPortrait()
                && AppUtils.getGameCenterVersion().compareTo(GameCenterLauncher.MIN_VERSION_SUPPORT_LOGIN) >= 0) {
            intent.putExtra("orientation", 0);
        }
        // Starting the activity from the fragment sends the result to
        // CheckFragment.onActivityResult under PAID_CHECK.
        fragment.startActivityForResult(intent, PAID_CHECK);
    }

    static void openHomepage(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://app.example/"));
        context.startActivity(intent);
    }

}
