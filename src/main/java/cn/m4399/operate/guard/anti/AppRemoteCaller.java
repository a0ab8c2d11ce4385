/*
 * Opens the feedback app through an explicit action and package, passing the current user's uid,
 * and shows a toast instead when no activity can handle the intent.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;

/**
 * Opens pages of the platform's other apps.
 */
final class AppRemoteCaller {
    /**
     * Restricts the intent to this package, so only that app can handle the action.
     */
    static final String FEEDBACK_PACKAGE = "com.m4399.feedback";
    static final String ACTION_FEEDBACK = "com.m4399.feedback.action.FEEDBACK";

    /**
     * Opens the feedback app for the current user; a toast when it isn't installed.
     */
    static void launchFeedback(Activity activity) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(FEEDBACK_PACKAGE);
        intent.putExtra("uid", AppContext2.getInstance().getUser().uid);
        try {
            // With the package set, an app that is missing or lacks the action raises
            // ActivityNotFoundException, which ends in the toast.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(Res.getString("m4399_ope_anti_feedback_missing"));
        }
    }
}
