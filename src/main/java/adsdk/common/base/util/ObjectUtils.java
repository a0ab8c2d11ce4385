/*
 * Null check: true for any non-null object.
 */
package adsdk.common.base.util;

public class ObjectUtils {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
