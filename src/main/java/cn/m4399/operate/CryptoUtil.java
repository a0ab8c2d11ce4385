/*
 * Callers fetch the key once with getKey and pass it to encrypt or decrypt. The stored secret
 * keeps the key stable across runs, so text encrypted earlier still decrypts while the prefs entry
 * and the package name stay the same.
 */
package cn.m4399.operate;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC encryption of short texts: the result is Base64 of a random IV followed by the
 * cipher text. The key is derived from the app's package name and a random secret made on the
 * first run and kept in the app's private prefs.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    static final String KEY_SECRET = "key_crypto_secret";

    public static SecretKey getKey() throws Exception {
        String secret = Prefs.getString(KEY_SECRET, "");
        // An empty value means no secret has been saved yet, so 16 random bytes are made and
        // stored as Base64. If the prefs entry is cleared, a new key is made and older cipher
        // texts no longer decrypt.
        if (secret.isEmpty()) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            secret = Base64.encodeToString(raw, Base64.NO_WRAP);
            Prefs.putString(KEY_SECRET, secret);
        }
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(AppContext.getContext().getPackageName().getBytes(UTF8));
        byte[] digest = sha.digest(secret.getBytes(UTF8));
        // Only the first 16 of the 32 digest bytes are used, which gives an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(SecretKey key, String plain) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV on each call means the same text encrypts to a different result every
        // time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(plain.getBytes(UTF8));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(SecretKey key, String encoded) throws Exception {
        byte[] all = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV and the rest is cipher text, the layout encrypt
        // writes. Input shorter than 16 bytes, or with bad padding, throws.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), UTF8);
    }
}
