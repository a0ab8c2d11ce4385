/*
 * Reads the refresh token and channel from a login response JSON; missing keys give empty strings.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * Token that a one-key login gets from the server, exchanged afterwards for the account session.
 */
public class AuthInfo {
    private final String refreshToken;
    private final String channel;

    AuthInfo(JSONObject json) {
        refreshToken = json.optString("refresh_token");
        channel = json.optString("channel");
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getChannel() {
        return channel;
    }
}
