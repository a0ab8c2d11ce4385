/*
 * Shows a short toast tied to an activity, only while ActivityUtils.isAlive reports the activity
 * alive. It runs on the calling thread, which therefore needs a looper.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts shown with an activity's context.
 */
public class Toasts {
    public static void show(Activity activity, CharSequence text) {
        if (ActivityUtils.isAlive(activity)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
