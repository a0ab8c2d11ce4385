/*
 * Reads a string from, or writes a batch of strings to, a named private preference file of the
 * context that is passed in.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Named preference files of a given context.
 */
public class PrefsStore {
    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putStrings(Context context, String file, Map<String, String> pairs) {
        // All pairs go through one editor and one apply, so the batch is saved together; an empty
        // map saves no change.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
