package cn.m4399.operate.recharge.dispatch;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.Callback;

import java.util.Map;

public class PayRouter {
    public void startRecharge(FragmentActivity activity, final OperateOrder order,
                              final Callback<CouponReceiveResult> callback) {
        RechargeController.getInstance();

        buildParams(order);

        throw null;
    }

    /**
     * Reads the payment type first, so both order and order.getPayment() must be non-null before
     * any parameter is built.
     */
    public static Map<String, String> buildParams(OperateOrder order) {
        order.getPayment().getType();
        throw null;
    }
}
