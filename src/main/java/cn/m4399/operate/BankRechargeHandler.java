/*
 * Reports every payment of this handler as processing, without sending anything, with the resource
 * text on processing details as the message.
 */
package cn.m4399.operate;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.recharge.status.PayStatus;

import org.json.JSONObject;

/**
 * Pay types 222 and 160 to 163: the card number and password went to the server with the order,
 * which charges the card; the order is processing until the inquiry page learns its state.
 */
class BankRechargeHandler extends BasePayment {
    @Override
    protected void doPay(FragmentActivity activity, JSONObject orderInfo,
            Callback<PayStatus> callback) {
        // The order info is not read, so the result is the same for every order.
        callback.onResult(new Response<PayStatus>(2, true,
                Res.string("m4399_pay_status_processing_details")));
    }
}
