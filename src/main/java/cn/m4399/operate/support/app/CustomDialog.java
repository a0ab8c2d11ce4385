/*
 * Adds nothing to AlertDialog2: the activity and builder go straight to it, so all behaviour comes
 * from there.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;

/**
 * The SDK's framed dialog showing the builder's layout as its content, with the builder's buttons.
 */
public class CustomDialog extends AlertDialog2 {
    public CustomDialog(Activity activity, DialogBuilder builder) {
        super(activity, builder);
    }
}
