/*
 * On any result, success or not, opens the entry of the PendingAction held by its
 * BubbleLoadCallback, through that callback's controller and activity.
 */
package cn.m4399.operate.guard.anti;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

class ReloadCallback implements Callback<Void> {
    final BubbleLoadCallback bubbleCallback;

    ReloadCallback(BubbleLoadCallback bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    @Override
    public void onResult(Response<Void> response) {
        bubbleCallback.controller.openEntityLink(bubbleCallback.activity, bubbleCallback.info.entry);
    }
}
