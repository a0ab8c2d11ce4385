/*
 * Base class of the anti-addiction dialogs; it only passes the activity and builder to
 * AlertDialog2.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;

import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * Base of the anti-addiction dialogs: the builder's layout in the SDK's dialog frame, with the
 * builder's buttons. Subclasses fill their views in {@link #initViews()}.
 */
abstract class AntiDialog extends AlertDialog2 {
    /**
     * Sent before a forced anti-addiction dialog shows.
     */
    static final String BROADCAST_ACTION = "cn.m4399.operate.anti.ACTION_FORCE_DIALOG";

    /**
     * The builder carries the layout, size, cancel rule and buttons; the subclass decides them
     * all.
     */
    AntiDialog(Activity activity, BaseDialog.DialogBuilder builder) {
        super(activity, builder);
    }
}
