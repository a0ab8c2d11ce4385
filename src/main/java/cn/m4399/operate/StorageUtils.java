/*
 * Tells whether external storage is mounted with read and write access.
 */
package cn.m4399.operate;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
