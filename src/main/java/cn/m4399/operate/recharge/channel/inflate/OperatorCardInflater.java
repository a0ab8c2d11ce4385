/*
 * Card inflater used by PhoneCardChannel. Its inflate only delegates to CardInflater, and it holds
 * a static table from the pay types "161", "162" and "163" to label string ids.
 */
package cn.m4399.operate.recharge.channel.inflate;

import android.view.View;

import cn.m4399.operate.ClassRegistry;
import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.channel.ChannelHost;
import cn.m4399.operate.support.app.AbsActivity;

public class OperatorCardInflater extends CardInflater {
    private static final ClassRegistry<String, Integer> operatorLabels = new ClassRegistry<String, Integer>()
            .add("161", Res.stringId("m4399_pay_card_YiDong"))
            .add("162", Res.stringId("m4399_pay_card_LianTong"))
            .add("163", Res.stringId("m4399_pay_card_DianXin"));

    @Override
    public void inflate(AbsActivity activity, View inflated, ChannelHost host) {
        super.inflate(activity, inflated, host);
    }
}
