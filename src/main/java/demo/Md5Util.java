/*
 * Hashes a string to a 32-character lowercase hex MD5, returning an empty string if the algorithm
 * is unavailable.
 */
package demo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String password) {
        try {
            MessageDigest instance = MessageDigest.getInstance("md5");
            byte[] digest = instance.digest(password.getBytes());
            StringBuffer sBuffer = new StringBuffer();
            for (byte b : digest) {
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                // toHexString drops leading zeros, so a byte 0x0a becomes "a" and is padded to
                // "0a" to keep two digits per byte.
                if (i < 0x10 && i >= 0) {
                    hexString = "0" + hexString;
                }
                sBuffer.append(hexString);
            }
            return sBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
