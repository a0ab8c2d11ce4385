package cn.m4399.operate.recharge.channel;

/**
 * The page that hosts a channel's inflated views.
 */
public interface ChannelHost {
}
