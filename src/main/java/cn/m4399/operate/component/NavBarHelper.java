/*
 * Reads the system navigation bar height from the platform's own dimension resources, and decides
 * whether an activity currently draws that bar.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system navigation bar.
 */
public class NavBarHelper {

    public static int getNavigationBarHeight(boolean landscape, Context context) {
        Resources res = context.getResources();
        // The dimension is looked up by name in the "android" package; the landscape name is used
        // when landscape is true.
        int id = res.getIdentifier(landscape ? "navigation_bar_height_landscape" : "navigation_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the device has no such resource, and 0 px is returned then.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The margin that keeps a view clear of the activity's navigation bar; 0 when it shows none.
     */
    public static int getMargin(boolean landscape, Activity activity) {
        // The navigation bar background view exists only while the window draws the system
        // navigation bar, so its presence stands in for the bar being shown.
        boolean shown = activity.findViewById(android.R.id.navigationBarBackground) != null;
        return shown ? getNavigationBarHeight(landscape, activity) : 0;
    }
}
