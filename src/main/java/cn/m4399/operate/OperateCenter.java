/*
 * Static front door for the game: init records the game's listener and passes start-up to
 * SdkInitializer, which later calls notifyInitFinished. recharge hands orders to the
 * RechargeController singleton.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.recharge.RechargeController;

/**
 * The SDK's public entry for the game: start-up, and the game's recharge orders.
 */
public class OperateCenter {
    private static InitListener initListener;

    /**
     * Starts the SDK (agreement, config, upgrade check, notice, paid check, login check); the
     * listener is told once the start-up has recorded its result. A refused call (a start-up under way
     * or done) leaves the pending listener as it was.
     */
    public static void init(Activity activity, GameInfo gameInfo, InitListener listener) {
        if (SdkInitializer.state == 0) {
            initListener = listener;
        }
        // SdkInitializer.init is called even when the listener is not taken, and it decides on its
        // own whether to start.
        SdkInitializer.init(activity, gameInfo);
    }

    static void notifyInitFinished() {
        // The field is cleared before the listener is called, so a second notify, or one that the
        // listener itself triggers, finds null and does nothing.
        InitListener listener = initListener;
        initListener = null;
        if (listener != null) {
            listener.onInitFinished();
        }
    }

    /**
     * Hands the game's order to the recharge flow and opens its pay page.
     */
    public static void recharge(Activity activity, OperateOrder order) {
        RechargeController.getInstance().start(activity, order);
    }
}
