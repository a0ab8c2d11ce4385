/*
 * Runs one recharge, from the first checks to the final status, for the channel chosen by id. pay
 * checks the network and the order, shows a loading dialog, gets an order number, submits the
 * order through PayRouter, records it in the order history and then calls the subclass's doPay.
 * Results move through a chain of nested callbacks and end in handleResult, which writes into the
 * shared PayStatus, reports to the caller and dismisses the dialog. When the user comes back from
 * another app, onResume can start polling the server for the final state. The order, status and
 * history all live in the RechargeController singleton, not in this object.
 */
package cn.m4399.operate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.recharge.ChannelStore;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.dispatch.PayRouter;
import cn.m4399.operate.recharge.inquire.InquiryPoller;
import cn.m4399.operate.recharge.inquire.InquiryRules;
import cn.m4399.operate.recharge.order.history.OrderHistory;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.LoadingDialog;

import org.json.JSONObject;

/**
 * Base class of the recharge channels, looked up by channel id.
 */
public abstract class BasePayment {
    /**
     * Maps a channel id string to the handler class for it; several ids share one class, e.g.
     * "160" to "163" and "222" all map to BankRechargeHandler.
     */
    private static final ClassRegistry<String, Class<? extends BasePayment>> handlers = new ClassRegistry<String, Class<? extends BasePayment>>()
            .add("0", DefaultRechargeHandler.class)
            .add("39", WebRechargeHandler.class)
            .add("54", QuickPayHandler.class)
            .add("55", WechatMpRecharge.class)
            .add("77", AliPayChannel.class)
            .add("126", CardRechargeHandler.class).add("136", CardRechargeHandler.class)
            .add("222", BankRechargeHandler.class)
            .add("160", BankRechargeHandler.class).add("161", BankRechargeHandler.class)
            .add("162", BankRechargeHandler.class).add("163", BankRechargeHandler.class);
    /**
     * Read in onResume; polling after the user returns only runs while this is true.
     */
    protected volatile boolean needsInquiry;
    /**
     * Compared against the clock in onResume; polling needs more than 1000 ms to have passed since
     * this time.
     */
    protected long startTime;
    private LoadingDialog loadingDialog;
    /**
     * Set before polling starts, so further onResume calls while it is true do not start a second
     * poller.
     */
    private boolean inquiring;

    public static BasePayment createByType(String type) {
        return HandlerFactory.create(handlers.get(type));
    }

    final void dispatchOrder(OperateOrder order) {
        if (null == order) {
            return;
        }

        final OrderHistory history = getHistory();
        // States 0 and 2 update the history and also notify the controller's history listener if
        // one exists; 1 updates by order id only; 3 and 5 update without notifying; any other
        // state leaves the history untouched.
        switch (order.getState()) {
            case 0:
            case 2:
                history.update(order);
                if (null != getRecharge().getOrderHistory()) {
                    getRecharge().getOrderHistory().onOrderUpdated(order);
                }
                break;
            case 1:
                history.updateById(order.getOrderId());
                break;
            case 3:
            case 5:
                history.update(order);
                break;
            default:
                break;
        }
    }

    protected final OperateOrder currentOrder() {
        return getRecharge().getOrder();
    }

    protected final RechargeController getRecharge() {
        return RechargeController.getInstance();
    }

    protected final PayStatus getStatus() {
        return getRecharge().getPayStatus();
    }

    private Response<Void> checkPayPrerequisites(OperateOrder order) {
        // Checks run in order and the first failure is returned: network, then validateOrder, then
        // validateOrderNo, which is handed the channel id.
        if (!ActivityUtils.isNetworkAvailable()) {
            return new Response<>(184, false,
                    Res.string("m4399_network_error_no_connection"));
        }

        Response<Void> orderResponse = validateOrder(order);
        if (!orderResponse.isSuccess()) {
            return orderResponse;
        }

        Response<Void> orderNoResponse = validateOrderNo(order.getChannelId());
        if (!orderNoResponse.isSuccess()) {
            return orderNoResponse;
        }

        return Response.SUCCESS;
    }

    /**
     * Hook for subclasses; the default accepts every order.
     */
    protected Response<Void> validateOrder(OperateOrder order) {
        return Response.SUCCESS;
    }

    protected Response<Void> validateOrderNo(String orderNo) {
        return Response.SUCCESS;
    }

    public final void pay(FragmentActivity activity, OperateOrder order,
            final Callback<PayStatus> callback) {
        Response<Void> response = checkPayPrerequisites(order);
        // A failed check only shows a toast; the callback is not called in that case.
        if (!response.isSuccess()) {
            ToastUtils.show(response.getMessage());
            return;
        }

        // Show loading
        loadingDialog = LoadingDialog.showLoading(activity, Res.string("m4399_ope_loading"));

        // The chain runs OrderNoCallback, then PaymentCallback, then InquiryCallback, each keeping
        // a reference to the one before, so the last can reach the order, the activity and the
        // caller's callback.
        requestOrderNo(new OrderNoCallback(this, order, activity, callback));
    }

    protected abstract void doPay(FragmentActivity activity, JSONObject orderInfo,
            Callback<PayStatus> callback);

    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    static class OrderNoCallback implements Callback<String> {
        final BasePayment payment;
        final OperateOrder order;
        final FragmentActivity activity;
        final Callback<PayStatus> callback;

        OrderNoCallback(BasePayment payment, OperateOrder order,
                FragmentActivity activity, Callback<PayStatus> callback) {
            this.payment = payment;
            this.order = order;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onResult(Response<String> response) {
            if (response.isSuccess()) {
                // The number from the provider, or the order's own number, is stored on the order
                // before submission.
                order.setOrderNo(response.getData());
                payment.submitOrder(activity, order, new PaymentCallback(this));
                return;
            }

            payment.handleResult(response, callback);
        }

        static class PaymentCallback implements Callback<CouponReceiveResult> {
            final OrderNoCallback orderCallback;

            PaymentCallback(OrderNoCallback orderCallback) {
                this.orderCallback = orderCallback;
            }

            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                if (response.isSuccess()) {
                    JSONObject orderInfo = response.getData().getJson();
                    // The server order id comes from the "order" field checked by
                    // isValidOrderJson, and the order is added to the history before doPay so that
                    // later state updates find it.
                    this.orderCallback.order.setServerOrderId(orderInfo.optString("order"));
                    this.orderCallback.payment.getHistory().add(this.orderCallback.order);
                    // Do pay
                    this.orderCallback.payment.doPay(this.orderCallback.activity, orderInfo,
                            new InquiryCallback(this));
                    return;
                }

                this.orderCallback.payment.handleResult(response, this.orderCallback.callback);
            }

            static class InquiryCallback implements Callback<PayStatus> {
                final PaymentCallback paymentCallback;

                InquiryCallback(PaymentCallback paymentCallback) {
                    this.paymentCallback = paymentCallback;
                }

                @Override
                public void onResult(Response<PayStatus> statusResult) {
                    // The caller is told the result before the order's state is written to the
                    // history.
                    paymentCallback.orderCallback.payment.handleResult(statusResult,
                            paymentCallback.orderCallback.callback);
                    paymentCallback.orderCallback.payment
                            .dispatchOrder(paymentCallback.orderCallback.order);
                }
            }
        }
    }

    protected void submitOrder(FragmentActivity activity, OperateOrder order,
            final Callback<CouponReceiveResult> callback) {
        new PayRouter().startRecharge(activity, order,
                new Callback<CouponReceiveResult>() {
                    @Override
                    public void onResult(Response<CouponReceiveResult> response) {
                        if (response.isSuccess()) {
                            JSONObject orderInfo = response.getData().getJson();
                            // A success whose JSON lacks "order" or "url" is turned into a failure
                            // with code 3 and the data error text.
                            if (isValidOrderJson(orderInfo)) {
                                callback.onResult(response);
                                return;
                            }

                            callback.onResult(
                                    new Response<CouponReceiveResult>(3, false,
                                            Res.string("m4399_pay_status_failed_details_e_data")));
                            return;
                        }

                        int code;
                        // Failure code 41 is kept as is; every other failure code becomes 3, while
                        // the server's message is kept.
                        switch (response.getCode()) {
                            case 41:
                                code = 41;
                                break;
                            default:
                                code = 3;
                                break;
                        }
                        callback.onResult(new Response<CouponReceiveResult>(code, false, response.getMessage()));
                    }
                });
    }

    protected boolean isValidOrderJson(JSONObject orderInfo) {
        JsonChecker checker = new JsonChecker();
        checker.require("order");
        checker.require("url");
        return checker.check(orderInfo);
    }

    protected final void dismissLoadingAndUpdate(int payStatus) {
        // Stores the code in the shared status, records the current order's state and closes the
        // dialog, in that order.
        getStatus().setCode(payStatus);
        final OperateOrder order = currentOrder();
        dispatchOrder(order);
        dismissLoading();
    }

    protected final void dismissLoading() {
        // Unlike hideLoading, which keeps the dialog so onResume can show it again, this drops the
        // reference, so a later onResume shows nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void requestOrderNo(final Callback<String> callback) {
        final OperateOrder order = currentOrder();
        // Reads the order from the controller, not the one passed to pay. With a provider, the
        // number comes asynchronously from it, given the order's own number and amount; without
        // one, the order's own number is returned at once as a success.
        if (order.hasOrderNoProvider()) {
            order.getOrderNoProvider().request(order.info.getOrderNo(), order.getAmount(), callback);
        } else {
            callback.onResult(new Response<>(Response.SUCCESS, order.info.getOrderNo()));
        }
    }

    public void onResume(final Callback<PayStatus> callback) {
        // A dialog hidden by hideLoading while another app was in front is shown again here.
        if (null != loadingDialog) {
            loadingDialog.show();
        }
        long startPollingAfterAWhile = System.currentTimeMillis() - startTime;
        Logger.verbose("======> Resume fragment after 3rd app start: %s", startPollingAfterAWhile);
        // E.g. with startTime 10000 and now 10800 the gap is 800 and nothing happens; at 11500 the
        // gap is 1500 and polling starts if needsInquiry is set and no poll is running.
        if (needsInquiry && !inquiring && startPollingAfterAWhile > 1000) {
            inquiring = true;
            new InquiryPoller(3, getStatus().getInquiryUrl(),
                    InquiryRules.createRule(currentOrder().getChannelId()),
                    new Callback<Void>() {
                        @Override
                        public void onResult(Response<Void> response) {
                            // The poll result is reported, the order state recorded and the dialog
                            // closed, mirroring the end of the normal chain.
                            handleResult(toStatusResult(response), callback);
                            dispatchOrder(currentOrder());
                            dismissLoading();
                        }
                    }).poll();
        }
    }

    protected final OrderHistory getHistory() {
        return getRecharge().getHistorySnapshot();
    }

    private void handleResult(Response<?> response, Callback<PayStatus> callback) {
        final PayStatus status = getStatus();
        // The shared status is updated in place, while the callback receives a separate PayStatus
        // built from the same code and message.
        status.setCode(response.getCode());
        status.setDetails(response.getMessage());
        callback.onResult(toStatusResult(response));

        // On success the channel id is stored through ChannelStore.
        if (response.isSuccess() && null != currentOrder()) { // Success, save last channel
            ChannelStore.saveChannel(currentOrder().getChannelId());
        }
        dismissLoading();
    }

    protected final void logIntentError(Exception e, Intent intent, String handler) {
        Bundle bundle = intent.getExtras();
        ErrorReporter reporter = new ErrorReporter();
        reporter.setTag(handler);
        // String.valueOf turns null extras into the text "null" instead of failing.
        reporter.setExtra(String.valueOf(bundle));
        reporter.setMessage(e.toString());
        reporter.report();
        e.printStackTrace();
    }

    protected final Response<PayStatus> toStatusResult(Response<?> response) {
        // Wraps the response's code and message in a fresh PayStatus and builds the result from
        // the original response and that status.
        PayStatus status = new PayStatus(response.getCode());
        status.setDetails(response.getMessage());
        return new Response<>(response, status);
    }
}
