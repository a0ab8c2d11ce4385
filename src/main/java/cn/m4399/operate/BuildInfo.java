/*
 * Reports the platform's SDK level, read once when the class loads, and the type name of the
 * active network connection, falling back to "none" whenever no connection is up.
 */
package cn.m4399.operate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Facts about the device build and its network.
 */
public class BuildInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    /** "wifi", "mobile", another network's type name, or "none". */
    public static String networkType() {
        try {
            // Everything runs inside the try, so a failing context lookup or service call also
            // ends in "none" rather than an exception.
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getTypeName().toUpperCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
