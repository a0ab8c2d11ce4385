/*
 * Chooses and fills the page shown after a payment. create reads the current PayStatus from
 * RechargeController and returns SuccessStatus only for code 0, otherwise AbnormalStatus. Each
 * page sets its layout in its constructor and fills it in bind, after StatusPageBase has set up
 * the toolbar. The success page fetches a coupon for the order asynchronously and inflates one of
 * two coupon layouts into a ViewStub, while the abnormal page shows the status visuals and the
 * order details.
 */
package cn.m4399.operate.recharge.status;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.Callback;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.coupon.BoxVipNotice;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.coupon.CouponDetail;
import cn.m4399.operate.support.app.AbsActivity;

class PayStatusFactory {

    static StatusPageBase create() {
        final PayStatus status = rechargeManager().getPayStatus();
        // Code 2, though counted successful by PayStatus.isSuccessful, gets the abnormal page
        // here, as does code 41.
        return status.code == 0 ? new SuccessStatus() : new AbnormalStatus();
    }

    private static RechargeController rechargeManager() {
        return RechargeController.getInstance();
    }

    static class SuccessStatus extends StatusPageBase {
        public SuccessStatus() {
            layoutRes = Res.layoutId("m4399_pay_status_fragment_success");
        }

        private void loadCoupon(final View view) {
            // The fetch is keyed by the order's coupon key; a failed response, null data or a
            // coupon type other than 1 or 2 leaves the stub uninflated, so no coupon section
            // appears.
            rechargeManager().getCouponRepository().fetchNewPay(getOrder().getCouponKey(), new Callback<CouponDetail>() {
                @Override
                public void onResult(Response<CouponDetail> response) {
                    if (!response.isSuccess())
                        return;

                    CouponDetail couponDetail = response.data();
                    if (couponDetail == null)
                        return;

                    // A ViewStub can be inflated only once, so this path relies on the callback
                    // running once per bound view.
                    ViewStub vs = (ViewStub) view.findViewById(Res.viewId("m4399_pay_status_coupon"));
                    if (couponDetail.couponType == 2) {
                        vs.setLayoutResource(Res.layoutId("m4399_pay_status_coupon_info"));
                        vs.inflate();
                        bindCouponInfo(view, couponDetail);

                    } else if (couponDetail.couponType == 1) {
                        vs.setLayoutResource(Res.layoutId("m4399_pay_status_coupon_receive"));
                        vs.inflate();
                        bindReceiveCoupon(view, couponDetail);
                    }
                }
            });
        }

        /**
         * Reached only from the couponType 1 branch, so the receive button always ends up visible;
         * its listener gets this page, the button and the coupon.
         */
        private void bindReceiveCoupon(View view, CouponDetail couponDetail) {
            bindCouponInfo(view, couponDetail);

            TextView receive = (TextView) view.findViewById(Res.viewId("m4399_pay_coupon_receive_tv"));
            receive.setVisibility(couponDetail.couponType == 1 ? View.VISIBLE :
                    View.GONE);
            receive.setOnClickListener(new CouponReceiveListener(this, receive, couponDetail));
        }

        @Override
        void bind(AbsActivity activity, View v) {
            super.bind(activity, v);
            // The coupon reply arrives after bind returns, so the coupon area fills in after the
            // page is already showing; the BoxVipNotice is then scheduled against the activity.
            loadCoupon(v);
            new BoxVipNotice().schedule(activity);
        }

        private void bindCouponInfo(View view, CouponDetail detail) {
            setTextIfPresent(view, Res.viewId("m4399_ope_id_tv_tip"), detail.tips);
            setTextIfPresent(view, Res.viewId("m4399_ope_id_tv_quota"), detail.quota);
            setTextIfPresent(view, Res.viewId("m4399_ope_id_tv_condition"), Res.format(Res.stringId
                    ("m4399_ope_message_pay_success_condition"), detail.minRecharge));
            setTextIfPresent(view, Res.viewId("m4399_ope_coupon_expired"), Res.format(Res.stringId("m4399_ope_message_pay_success_period"), detail.expireTime));
        }

        /**
         * Only a non-empty text makes the view visible; empty text or a missing view leaves the
         * visibility the layout defines.
         */
        private void setTextIfPresent(View root, int resId, String text) {
            final TextView textView = (TextView) root.findViewById(resId);
            if (!TextUtils.isEmpty(text) && textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    private static class AbnormalStatus extends StatusPageBase {
        public AbnormalStatus() {
            // The portrait or landscape layout is picked from the operate config at construction
            // and stays fixed for this page.
            layoutRes =
                    Res.layoutId(OperateEnv.getInstance().getConfig().isPortrait() ? "m4399_pay_status_fragment_abnormal_port" :
                            "m4399_pay_status_fragment_abnormal");
        }

        private void bindOrderInfo(View v) {
            final OperateOrder order = getOrder();
            // Order PID
            final String pid = order.getOrderId();
            final TextView tvPid = (TextView) v.findViewById(Res.viewId("m4399_pay_status_order_pid"));
            // An empty order id hides the whole pid container instead of showing a blank value.
            if (!TextUtils.isEmpty(pid)) {
                tvPid.setText(pid);
            } else {
                v.findViewById(Res.viewId("m4399_pay_pid_container")).setVisibility(View.GONE);
            }

            TextView tvCommodity = (TextView) v.findViewById(Res.viewId("m4399_pay_status_order_commodity"));

            // With a usable coupon, the commodity line is formatted with both the commodity name
            // and the coupon name.
            if (order.getCoupon().isUsable()) {
                tvCommodity.setText(Res.format(Res.stringId("m4399_pay_status_commodity_coupon_fmt"),
                        order.getCommodity().getName(), order.getCoupon().name));
            } else {
                tvCommodity.setText(order.getCommodity().getName());
            }
        }

        private void bindStatus(View v) {
            final PayStatus status = getStatus();
            // icon
            ImageView ivIcon = (ImageView) v.findViewById(Res.viewId("m4399_pay_status_iv"));
            ivIcon.setImageResource(status.icon);

            // subject
            TextView tvSubject = (TextView) v.findViewById(Res.viewId("m4399_pay_status_subject"));
            // Subject and details share the status colour, so a failed status tints both.
            tvSubject.setTextColor(Res.getColor(status.color));
            tvSubject.setText(status.subject);

            // details
            TextView tvDetails = (TextView) v.findViewById(Res.viewId("m4399_pay_status_details"));
            tvDetails.setTextColor(Res.getColor(status.color));
            tvDetails.setText(getStatus().details);

            // warm tip
            TextView tvTip = (TextView) v.findViewById(Res.viewId("m4399_pay_status_warm_tip"));
            // The tip row appears only for code 2 with a non-empty tip and is hidden otherwise.
            if (getStatus().code == 2 && !TextUtils.isEmpty(status.tip)) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(status.tip);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        }

        @Override
        void bind(AbsActivity activity, View v) {
            super.bind(activity, v);
            bindStatus(v);
            bindOrderInfo(v);
        }
    }
}
