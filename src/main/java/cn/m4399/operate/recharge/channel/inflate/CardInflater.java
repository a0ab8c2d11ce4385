/*
 * Fills the card-payment screens: a toolbar titled with the channel's own title, and a shorter
 * order summary than the base class shows.
 */
package cn.m4399.operate.recharge.channel.inflate;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.channel.ChannelHost;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavBar;

public class CardInflater extends BaseInflater {
    @Override
    public void inflate(final AbsActivity activity, View inflated, ChannelHost host) {
        NavBar toolbar = createToolbar(activity, inflated);
        toolbar.setTitle(getOrder().getChannel().title);

        fillOrderInfo(inflated);
    }

    @Override
    protected void fillOrderInfo(View inflated) {
        OperateOrder order = getOrder();

        TextView vPayable = (TextView) inflated.findViewById(Res.id("tv_payable_value"));
        vPayable.setText(String.valueOf(order.getPayable()));

        TextView vCommodity = (TextView) inflated.findViewById(Res.id("m4399_pay_status_order_commodity"));
        vCommodity.setText(order.getCommodity().getName());
    }
}
