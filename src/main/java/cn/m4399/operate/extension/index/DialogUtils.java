/*
 * Shared helpers for the user-center dialogs: converting dp to pixels, reading the game's
 * configured orientation, padding a dialog's root layout on notched screens, and sending and
 * filtering the close broadcast. The close action string is built once from the app's package
 * name, so sendCloseBroadcast and createCloseFilter always use the same action. Every dialog that
 * registers a receiver with that filter is dismissed by a single broadcast.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.View;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;

public class DialogUtils {
    // close action
    private static final String closeAction = AppUtils.getAppInfo().packageName +
            "close.user.center.html.dialog";

    /**
     * Scales by the current display density and truncates through the int cast, e.g. 16dp at
     * density 2.0 gives 32px and 15dp at density 1.5 gives 22px.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Res.getResources()
                .getDisplayMetrics());
    }

    /**
     * Returns false while the environment or its game info is not yet available, so callers treat
     * an unknown orientation as landscape.
     */
    public static boolean isPortrait() {
        OperateEnv env = OperateEnv.getInstance();
        if (env == null) {
            return false;
        }
        GameInfo gameInfo = env.getGameInfo();
        if (gameInfo == null) {
            return false;
        }
        // Only portrait and sensor-portrait count as portrait here; any other constant, including
        // other portrait variants, returns false.
        int orientation = gameInfo.getOrientation();
        // portrait
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    // 有刘海的手机适配
    private static int leftPadding;
    /**
     * Computed once per process on the first notched, non-narrow layout and reused afterwards; a
     * topPadding of zero means the values are not yet computed.
     */
    private static int topPadding;

    /**
     * Makes taps inside the content container do nothing, so only taps on the surrounding parent
     * reach its close handler. It then sets the rounded outline, and on notched devices in the
     * wide layout it shifts the dialog away from one edge.
     */
    public static void setupLayout(Activity activity, View parentLayout, boolean isNarrow) {
        // 阻止事件向下传递
        View contentLayout = parentLayout.findViewById(Res.getViewId("m4399_ope_id_ll_container"));
        // This empty listener consumes the click so it doesn't fall through to the parent layout
        // behind the container.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((CornerLinearLayout) contentLayout).setOutlineDisabled(isNarrow);

        // Narrow layouts and devices without a notch keep whatever padding the layout already has.
        if (!isNarrow && ActivityUtils.hasNotch(activity)) {
            boolean isPortrait = DialogUtils.isPortrait();
            // 缓存可用宽高
            if (topPadding == 0) {
                int width = Res.getScreenWidth();
                int height = Res.getScreenHeight();

                // The edges follow the configured orientation rather than the current screen size.
                // For example, a 1080x2340 screen in landscape gives horizontalEdge 2340 and
                // verticalEdge 1080, so leftPadding is 2340*7/16 = 1023 and topPadding is
                // 1080*3/16 = 202.
                int horizontalEdge = isPortrait ? Math.min(width, height) : Math.max(width, height);
                int verticalEdge = isPortrait ? Math.max(width, height) : Math.min(width, height);

                leftPadding = horizontalEdge * 7 / 16;
                topPadding = verticalEdge * 3 / 16;
            }

            // Only one side is padded: the top in portrait, the left in landscape.
            int left = isPortrait ? 0 : leftPadding;
            int top = isPortrait ? topPadding : 0;
            parentLayout.setPadding(left, top, 0, 0);
        }
    }

    public static void sendCloseBroadcast(Activity activity) {
        activity.sendBroadcast(new Intent(closeAction));
    }

    public static IntentFilter createCloseFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(closeAction);

        return filter;
    }
}
