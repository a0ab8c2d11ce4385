/*
 * Click handler for a coupon's receive button. It disables the button at once, so further taps
 * send no request while it is disabled. It then passes itself to CouponReceiveCallback, which can
 * reach the button through the view field.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.coupon.CouponDetail;

/**
 * The receive button of the success page's coupon: disabled while the coupon is received.
 */
class CouponReceiveListener implements View.OnClickListener {
    final View view;
    private final CouponDetail coupon;

    CouponReceiveListener(StatusPageBase page, TextView view, CouponDetail coupon) {
        this.view = view;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        view.setEnabled(false);
        RechargeController.getInstance().getCouponRepository()
                .receive(coupon, new CouponReceiveCallback(this));
    }
}
