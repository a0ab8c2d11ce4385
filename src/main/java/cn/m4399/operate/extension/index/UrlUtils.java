/*
 * Appends one query parameter to a URL. It adds '?' when the URL has none, adds nothing when the
 * URL already ends in '?' or '&', and adds '&' otherwise, e.g. "a?x=1" plus "y=2" gives
 * "a?x=1&y=2".
 */
package cn.m4399.operate.extension.index;

public class UrlUtils {
    public static String appendQuery(String path, String param) {
        StringBuilder sb = new StringBuilder(path);
        if (path.indexOf('?') == -1) {
            sb.append('?').append(param);
        } else {
            if (path.endsWith("&") || path.endsWith("?")) {
                sb.append(param);
            } else {
                sb.append('&').append(param);
            }
        }

        return sb.toString();
    }
}
