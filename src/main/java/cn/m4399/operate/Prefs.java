/*
 * Static wrapper over SharedPreferences. Every getter and setter reopens the m4399_operate file
 * through openPrefs, using the context that AppContext holds, and every write is saved with apply.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences ("m4399_operate"), and other named preference files.
 */
public class Prefs {
    static final String NAME = "m4399_operate";

    public static SharedPreferences openPrefs(String name) {
        // Depends on AppContext already having a context; private mode keeps the file readable
        // only by this app.
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return openPrefs(NAME);
    }

    public static String getString(String key, String def) { return prefs().getString(key, def); }
    public static boolean getBoolean(String key, boolean def) { return prefs().getBoolean(key, def); }
    public static int getInt(String key, int def) { return prefs().getInt(key, def); }

    /**
     * apply updates memory at once and writes to disk in the background, so a read straight
     * afterwards already sees the new value.
     */
    public static void putString(String key, String value) { prefs().edit().putString(key, value).apply(); }
    public static void putBoolean(String key, boolean value) { prefs().edit().putBoolean(key, value).apply(); }
    public static void putInt(String key, int value) { prefs().edit().putInt(key, value).apply(); }

    /**
     * These overloads pick putString or putBoolean by the type of the argument.
     */
    public static void put(String key, String value) { putString(key, value); }
    public static void put(String key, boolean value) { putBoolean(key, value); }

    public static void remove(String key) { prefs().edit().remove(key).apply(); }
}
