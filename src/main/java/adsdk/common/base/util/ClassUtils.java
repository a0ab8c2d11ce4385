/*
 * Tells whether a class can be found by this class's loader.
 */
package adsdk.common.base.util;

public class ClassUtils {

    /** True when the class (an ad platform's SDK) is not in the app. */
    public static boolean isClassMissing(String className) {
        try {
            // Passing false skips static initialisation, so probing runs none of the class's code.
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
