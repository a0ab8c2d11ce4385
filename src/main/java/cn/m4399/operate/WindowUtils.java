/*
 * Supplies layout params for SDK views added over the game's window, and reads the screen size in
 * pixels from the given context's display metrics.
 */
package cn.m4399.operate;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window parameters for the SDK's views laid over the game, and the screen size.
 */
public class WindowUtils {

    /** A non-focusable, translucent window of the application, placed from the top left. */
    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key events and the input method stay with the game window; layout in
        // screen places the view relative to the whole screen.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // With top-left gravity, the x and y offsets count from the screen's top-left corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    /** Width and height of the screen in pixels. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Follows the current orientation: in landscape the same device gives its width and height
        // swapped.
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }
}
