/*
 * Keeps one process-wide recharge session. refreshConfig loads the pay config in the background,
 * and start stores the game's order with a fresh status and opens RechargeActivity on
 * ChannelFragment. The pay pages then read the config, order and status back through the getters.
 * failIfBroken lets a page close itself when the config or the order is missing. The order history
 * is built on first use, and the history page registers itself while resumed so that order updates
 * can reach it.
 */
package cn.m4399.operate.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.PayConfig;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.channel.ChannelFragment;
import cn.m4399.operate.recharge.coupon.CouponRepository;
import cn.m4399.operate.recharge.order.history.HistoryFragment;
import cn.m4399.operate.recharge.order.history.OrderHistory;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Holds the recharge config, the order being paid with its status, the order history and the
 * coupon repository, and opens the pay pages for an order.
 */
public class RechargeController {
    private static final String CONFIG_URL = "https://pay.sdk.example/sdk_pay_config.php";
    private static final RechargeController instance = new RechargeController();

    private final CouponRepository couponRepository = new CouponRepository();
    private PayConfig config;
    private OperateOrder order;
    private PayStatus payStatus = new PayStatus(2);
    private OrderHistory historySnapshot;
    private HistoryFragment orderHistory;

    public static RechargeController getInstance() {
        return instance;
    }

    public void refreshConfig() {
        HttpClient client = HttpClient.create();
        client.url(CONFIG_URL);
        client.enqueue(PayConfig.class, new Callback<PayConfig>() {
            @Override
            public void onResult(Response<PayConfig> response) {
                // The callback runs later. A failed response only logs and leaves config as it
                // was, which is still null if no fetch has succeeded yet.
                if (response.isSuccess()) {
                    config = response.getData();
                } else {
                    Logger.warn("[recharge] config: %s", response.getMessage());
                }
            }
        });
    }

    /**
     * Takes the game's order and opens the pay pages for it; its status starts as processing.
     */
    public void start(Activity activity, OperateOrder order) {
        this.order = order;
        // Replaced rather than reset, so each order starts from its own status object.
        this.payStatus = new PayStatus(2);
        Bundle args = new Bundle();
        // Put into the activity's argument bundle and handed to ChannelFragment as its arguments.
        args.putInt("AbsPayFragment.KEY_FRAGMENT_LEVEL", 0);
        AbsActivity.with(activity, RechargeActivity.class).fragment(ChannelFragment.class).args(args).start();
    }

    /**
     * Paying needs the recharge config and an order.
     */
    public boolean canRecharge() {
        return config != null && order != null;
    }

    /**
     * True means the page has already been closed with the broken-state toast, so the caller
     * should stop its set-up.
     */
    public boolean failIfBroken(FragmentActivity activity) {
        if (canRecharge()) {
            return false;
        }
        failWithError(activity, Res.stringId("m4399_error_broken_state"));
        return true;
    }

    public void failWithError(FragmentActivity activity, int message) {
        ToastUtils.show(message);
        // Finishes the whole activity, so every pay page stacked in it closes too.
        activity.finish();
    }

    public void finishPayment() {
        // Only the order is dropped. Config, status and history remain, and canRecharge stays
        // false until the next start.
        order = null;
    }

    public OperateOrder getOrder() {
        return order;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public PayConfig getConfig() {
        return config;
    }

    public OrderHistory getHistorySnapshot() {
        // Created on the first call and reused afterwards, so all callers share one OrderHistory.
        if (historySnapshot == null) {
            historySnapshot = new OrderHistory();
        }
        return historySnapshot;
    }

    /**
     * The history page while it is shown, told of each order update; else null.
     */
    public HistoryFragment getOrderHistory() {
        return orderHistory;
    }

    public void setOrderHistory(HistoryFragment page) {
        orderHistory = page;
    }

    public CouponRepository getCouponRepository() {
        return couponRepository;
    }
}
