/*
 * Computes MD5 with the platform's MessageDigest, reading files in 8 KB chunks, and writes the
 * bytes as two-digit lower-case hex. verify combines the two to check a file against an expected
 * digest.
 */
package cn.m4399.operate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex, of texts and of files.
 */
public class FileDigest {

    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            // The JDK requires MD5 and UTF-8 support, so a failure here is rethrown unchecked
            // rather than returned as a value.
            throw new IllegalStateException(e);
        }
    }

    /** The file's MD5; "" when it can't be read. */
    public static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            Logger.warn(e);
            return "";
        } finally {
            FileIO.close(in);
        }
    }

    /** Whether the file at {@code path} exists and has the MD5 {@code expected} (any case). */
    public static boolean verify(String path, String expected) {
        File f = new File(path);
        // A null expected digest, or a path that isn't a regular file, gives false before anything
        // is read.
        return expected != null && f.isFile() && expected.equalsIgnoreCase(md5(f));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned, so -1 prints as "ff" rather than
            // sign-extended, and %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
