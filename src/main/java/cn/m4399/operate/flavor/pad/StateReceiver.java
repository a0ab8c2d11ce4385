/*
 * Broadcast receiver that makes its CheckFragment refresh its flow status on every broadcast it
 * gets, plus a helper that opens the system wireless settings.
 */
package cn.m4399.operate.flavor.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Connectivity and package changes while the paid check page is open: the page refreshes its
 * steps.
 */
class StateReceiver extends BroadcastReceiver {
    private final CheckFragment fragment;

    StateReceiver(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the fragment is detached are ignored, so the refresh never
        // runs on a detached page.
        if (fragment.isAdded()) {
            fragment.refreshFlowStatus();
        }
    }

    static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
