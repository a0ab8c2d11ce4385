/*
 * Writes a payment channel id to Prefs under one fixed key; no read is defined here.
 */
package cn.m4399.operate.recharge;

import cn.m4399.operate.Prefs;

/**
 * Remembers the channel of the last successful payment.
 */
public class ChannelStore {
    private static final String KEY_LAST_CHANNEL = "m4399_pay_last_channel";

    public static void saveChannel(String channelId) {
        Prefs.putString(KEY_LAST_CHANNEL, channelId);
    }
}
