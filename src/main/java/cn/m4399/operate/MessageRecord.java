/*
 * Answers whether a message id is among the current user's read ids.
 */
package cn.m4399.operate;

import android.text.TextUtils;

/**
 * Ids of the messages the user has read, kept in the SDK's prefs per user. An empty id (no
 * message) counts as read.
 */
public class MessageRecord {
    private static final String KEY_READ = "key_message_read_";

    public boolean isRead(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return true;
        }
        String read = Prefs.getString(KEY_READ + AppContext2.get().getUser().uid, "");
        // Commas at both ends stop partial matches: with read "12,345" and id "34", the code tests
        // ",12,345," for ",34," and gives false.
        return ("," + read + ",").contains("," + msgId + ",");
    }
}
