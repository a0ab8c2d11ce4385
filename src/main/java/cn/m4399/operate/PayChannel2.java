/*
 * Base of the channel pages: subclasses set the protected layout, inflater, action text and
 * action, and setPayType builds the payment handler. The getters hand these to the page that shows
 * the channel.
 */
package cn.m4399.operate;

import android.view.View;

import cn.m4399.operate.recharge.channel.inflate.BaseInflater;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.AbsActivity;

/**
 * A channel page: its layout, the inflater that fills it, the confirm button's text and action,
 * and the payment handler of its pay type.
 */
public abstract class PayChannel2 {
    protected int layout;
    protected BaseInflater inflater;
    protected int actionText;
    protected ChannelAction action;
    protected BasePayment payment;

    public void setPayType(String payType) {
        // Each call builds a new handler and replaces the previous one; getPayment returns null
        // until this has run.
        payment = BasePayment.createByType(payType);
    }

    public int getLayout() {
        return layout;
    }

    public BaseInflater getInflater() {
        return inflater;
    }

    public int getActionText() {
        return actionText;
    }

    public ChannelAction getAction() {
        return action;
    }

    public BasePayment getPayment() {
        return payment;
    }

    /**
     * Run by the page's confirm button with the page's view and the order; the outcome comes back
     * as a PayStatus through the callback.
     */
    public interface ChannelAction {
        void onAction(AbsActivity activity, View contentView, OperateOrder order,
                Callback<PayStatus> callback);
    }
}
