/*
 * Receives the string result of loading a bubble banner and hands it to JumpRouter.dispatchClick.
 * It passes the controller's bubble field as it stands at that moment, plus a ReloadCallback built
 * on this object that opens the pending action's entry.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;

import cn.m4399.operate.PendingAction;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.JumpRouter;

class BubbleLoadCallback implements Callback<String> {
    final DialogController controller;
    final Activity activity;
    final PendingAction info;

    BubbleLoadCallback(DialogController controller, Activity activity, PendingAction info) {
        this.controller = controller;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onResult(Response<String> response) {
        JumpRouter.dispatchClick(activity,
                controller.bubble,
                response.getData(),
                new ReloadCallback(this));
    }
}
