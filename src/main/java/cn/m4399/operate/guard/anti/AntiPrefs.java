/*
 * Stores one integer count per user in a private shared-preferences file, keyed by the uid string.
 * Every accessor returns 0 or does nothing when no app context is available. Writes go through
 * apply, so they are saved asynchronously.
 */
package cn.m4399.operate.guard.anti;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.AppContext;

final class AntiPrefs {
    static int getCount(String uid) {
        SharedPreferences prefs = getPrefs();
        if (null == prefs) return 0;

        return prefs.getInt(uid, 0);
    }

    private static SharedPreferences getPrefs() {
        Context context = AppContext.getContext();
        return null == context ? null :
                context.getSharedPreferences("sdk_anti_module", Context.MODE_PRIVATE);
    }

    /**
     * Adds val to the current count; a missing key starts from 0, so the first call stores val.
     */
    static void addCount(String uid, int val) {
        SharedPreferences prefs = getPrefs();
        if (null == prefs) return;

        int duration = prefs.getInt(uid, 0);
        prefs.edit().putInt(uid, duration + val).apply();
    }

    static void setCount(String uid, int val) {
        SharedPreferences prefs = getPrefs();
        if (null == prefs) return;

        prefs.edit().putInt(uid, val).apply();
    }

    static void clearAll() {
        SharedPreferences prefs = getPrefs();
        if (null == prefs) return;

        prefs.edit().clear().apply();
    }
}
