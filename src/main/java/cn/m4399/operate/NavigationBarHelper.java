/*
 * Sets immersive flags on activity and dialog windows and reports the navigation bar's position
 * from system resources. mode feeds height, which asks NavBarHelper for the size of the side or
 * bottom bar.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import cn.m4399.operate.component.NavBarHelper;

/**
 * Hides the system navigation bar of full-screen windows and tells where it sits.
 */
public class NavigationBarHelper {
    /**
     * Hides the bar and keeps it hidden after a swipe, and lays content out as if the bar were
     * gone so that showing it doesn't resize the window.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void applyTo(Dialog dialog) {
        hide(dialog.getWindow());
    }

    public static void hide(Activity activity) {
        if (activity != null) {
            hide(activity.getWindow());
        }
    }

    private static void hide(Window window) {
        if (window != null) {
            View decor = window.getDecorView();
            // ORs into the current flags, so flags set elsewhere stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | IMMERSIVE);
        }
    }

    /**
     * 0 without a navigation bar, 1 when it is at the bottom (portrait), 2 at the side.
     */
    public static int mode() {
        if (getNavBarHeight() == 0) {
            return 0;
        }
        // Reads the system configuration, not the activity's, so it follows the device's current
        // orientation.
        return Resources.getSystem().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static int height(Activity activity) {
        return NavBarHelper.getNavigationBarHeight(mode() == 2, activity);
    }

    public static int getNavBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing dimen resource reads as 0, which mode takes to mean there is no bar.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void adjustDialog(Dialog dialog) { applyTo(dialog); }
    public static void adjustWindow(Activity activity) { hide(activity); }
}
