/*
 * Posts the show call of a dialog to the main thread.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a dialog built on the engine's script thread: on the main thread, and only while its
 * owner activity is alive.
 */
public class DialogUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final AlertDialog dialog) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs rather than when show is called, since the owner may
                // finish in between; a dialog with no owner activity is always shown.
                Activity owner = dialog.getOwnerActivity();
                if (owner == null || !owner.isFinishing() && !owner.isDestroyed()) {
                    dialog.show();
                }
            }
        });
    }
}
