/*
 * Wraps one JSON account entry for display through its title and avatar, and hands its username to
 * LoginFlow when chosen.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * One of the accounts bound to a phone; choosing it logs that account in.
 */
public class Account {
    private final String username;
    private final String title;
    private final String avatarUrl;

    Account(JSONObject json) {
        username = json.optString("username");
        // Falls back to the username when the JSON has no "nick"; other missing keys give empty
        // strings from optString.
        title = json.optString("nick", username);
        avatarUrl = json.optString("avatar");
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void login() {
        LoginFlow.loginWithUsername(username);
    }
}
