/*
 * Wraps one SharedPreferences file: reads go straight to it, while puts share one lazily created
 * editor until apply writes them asynchronously and drops that editor.
 */
package cn.m4399.operate;

import android.content.SharedPreferences;

/**
 * A named key/value file: edits are collected and kept on {@link #apply()}.
 */
public class KeyValueStore {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static KeyValueStore open(String name) {
        return new KeyValueStore(Prefs.openPrefs(name));
    }

    /**
     * Sees only applied values, so a put that has not yet been applied is not returned here.
     */
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public KeyValueStore put(String key, String value) {
        if (editor == null) editor = prefs.edit();
        editor.putString(key, value);
        return this;
    }

    /**
     * Does nothing when nothing was put since the last apply.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
