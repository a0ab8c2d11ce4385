/*
 * Handles the server reply to a coupon claim: a failure re-enables the listener's view so the
 * claim can be tried again, and a success flags the shared coupon state as new. Either way, the
 * response message is shown as a toast.
 */
package cn.m4399.operate.recharge.status;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;

class CouponReceiveCallback implements Callback<CouponReceiveResult> {
    final CouponReceiveListener listener;

    CouponReceiveCallback(CouponReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Response<CouponReceiveResult> response) {
        if (response.isFailed()) {
            listener.view.setEnabled(true);
        } else {
            AppContext2.getInstance().getCouponState().setNew(true);
        }

        ToastUtils.show(response.message());
    }
}
