/*
 * Shared base for filling the view of a channel. Subclasses implement inflate, typically building
 * a back-navigating NavBar with createToolbar and showing the amounts of the current
 * RechargeController order with fillOrderInfo.
 */
package cn.m4399.operate.recharge.channel.inflate;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.channel.ChannelHost;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavBar;

public abstract class BaseInflater {
    /**
     * Fill the inflated channel view and bind its behaviors.
     */
    public abstract void inflate(AbsActivity activity, View contentView, ChannelHost fragment);

    protected NavBar createToolbar(final AbsActivity activity, View contentView) {
        return new NavBar(contentView)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toolbar's back button behaves like the system back key.
                        activity.onBackPressed();
                    }
                });
    }

    /**
     * Get the current recharge order.
     */
    protected final OperateOrder getOrder() {
        // Read on each call, not cached, so it reflects the controller's order at that moment.
        return RechargeController.getInstance().getOrder();
    }

    /**
     * Fill the general order info.
     */
    protected void fillOrderInfo(View inflated) {
        OperateOrder order = getOrder();

        TextView vPayable = (TextView) inflated.findViewById(Res.id("tv_payable_value"));
        vPayable.setText(String.valueOf(order.getPayable()));

        TextView vOrigin = (TextView) inflated.findViewById(Res.id("tv_origin_fee"));
        // The origin fee is blank when there is no discount or the channel hides it. Otherwise it
        // is formatted and struck through.
        if (!order.isDiscounted()) {
            vOrigin.setText("");
        } else if (order.getChannel().hideOriginFee()) {
            vOrigin.setText("");
        } else {
            vOrigin.setText(
                    Res.format(Res.string("m4399_pay_order_origin_money"), order.getOriginAmount())
            );
            // setFlags replaces every paint flag, leaving only strike-through and anti-aliasing.
            vOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        TextView vCommodity = (TextView) inflated.findViewById(Res.id("m4399_pay_status_order_commodity"));
        vCommodity.setText(order.getCommodity().getName());
    }
}
