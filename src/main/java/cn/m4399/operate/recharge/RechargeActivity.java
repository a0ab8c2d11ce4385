package cn.m4399.operate.recharge;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * The pay pages of the order that RechargeController holds, from its entry page on
 * (RechargeController.start).
 */
public class RechargeActivity extends AbsActivity {
}
