/*
 * Groups static checks made before showing UI or handing off to another app. They cover whether an
 * activity can still be used, whether the network is up, and whether given packages are installed
 * or answer an intent action. Another check reports whether the screen has a display cutout. The
 * application context comes from AppContext, so the network and intent checks return false until
 * it is set. Several methods only forward to isAlive, isNetworkConnected or isGameBoxInstalled
 * under other names.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Checks on activities, installed apps and the network.
 */
public class ActivityUtils {
    /**
     * Package names passed to AppUtils.isPackageInstalled by the installed-app checks below.
     */
    static final String GAME_CENTER = "com.m4399.gamecenter";
    static final String WECHAT = "com.tencent.mm";

    /** An activity that is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        // Activity.isDestroyed exists from API level 17 on; a null activity is not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Context context) {
        // A non-activity context, such as the application one, counts as alive whenever it is
        // non-null.
        return context instanceof Activity ? isAlive((Activity) context) : context != null;
    }

    public static boolean isActive(Activity activity) { return isAlive(activity); }
    public static boolean isValid(Activity activity) { return isAlive(activity); }
    public static boolean isValidActivity(Activity activity) { return isAlive(activity); }
    public static boolean isActivityAlive(Activity activity) { return isAlive(activity); }

    public static boolean isNetworkConnected() {
        Context context = AppContext.getContext();
        // Each step tolerates null: no context, no service or no active network all end in false.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() { return isNetworkConnected(); }

    public static boolean isGameBoxInstalled() { return AppUtils.isPackageInstalled(GAME_CENTER); }
    public static boolean isGameCenterAvailable() { return isGameBoxInstalled(); }
    public static boolean isWechatInstalled() { return AppUtils.isPackageInstalled(WECHAT); }

    /** Switching accounts goes through the game center, so it is allowed when that app is there. */
    public static boolean isSwitchAllowed() { return isGameBoxInstalled(); }

    /** Direct launch needs Android 7.0 or later. */
    public static boolean isVersionSupported() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; }

    /** Whether an app of package {@code pkg} takes intents of {@code action}. */
    public static boolean isActionAvailable(String action, String pkg) {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        // queryIntentActivities with flags 0 lists matching activities; an empty list means
        // nothing in that package handles the action.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the activity's screen has a display cutout. */
    public static boolean hasNotch(Activity activity) {
        // Cutout insets exist from API 28; earlier systems and dead activities report no notch.
        if (!isAlive(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the decor view is attached, and then this returns
        // false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
