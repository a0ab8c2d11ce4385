package cn.m4399.operate.recharge.channel.inflate;

/**
 * Item to be displayed in the <code>ChipGroup</code>.
 */
public abstract class ChipItem {
}
