/*
 * Builds the one-key login sign from the access token, client id, package name and username,
 * always in that order. packageName reads the running app's package through AppContext, and a null
 * username is signed as an empty value.
 */
package cn.m4399.operate;

/**
 * The sign of the one-key login request: MD5 of its parameters joined by "&".
 */
public class SignUtils {
    public static String packageName() {
        return AppContext.getContext().getPackageName();
    }

    public static String sign(String accessToken, String clientId, String packageName, String username) {
        return FileDigest.digest("accessToken=" + accessToken + "&clientId=" + clientId
                + "&packageName=" + packageName + "&username=" + (username == null ? "" : username));
    }
}
