/*
 * Carries the channel, which InitParams copies when init runs.
 */
package cn.m4399.operate;

/**
 * Account values for a one-key login: the channel the token is exchanged for.
 */
public class LoginParams {
    String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
