/*
 * One static call turns a key and a plain value into encrypted Base64 text. With no IV involved,
 * the same key and value always give the same output.
 */
package cn.m4399.operate;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a sensitive request parameter (phone, name, id number) with a key shared with the
 * server: Base64 of AES-128/ECB over the value, the AES key being the MD5 of {@code key}.
 */
public class ParamSigner {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String sign(String key, String value) {
        try {
            // MD5 yields 16 bytes whatever the length of key, which makes the SecretKeySpec an
            // AES-128 key.
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            // NO_WRAP keeps the Base64 on one line with no newline, so it can go into a request
            // parameter as it is.
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null key or value, is rethrown unchecked, so callers never
            // receive a null result.
            throw new IllegalStateException(e);
        }
    }
}
