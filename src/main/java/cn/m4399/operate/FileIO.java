/*
 * Resolves names against the app's private files directory unless they are absolute, and reads or
 * writes whole files as UTF-8 text. Failures are logged and become "" or false instead of being
 * thrown. Every stream is closed in a finally block through close.
 */
package cn.m4399.operate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Text files: a relative name is a file of the app's private files directory.
 */
public class FileIO {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static File file(String name) {
        File f = new File(name);
        // "cache/a.txt" resolves to cache/a.txt inside the files directory, while "/sdcard/a.txt"
        // is used as given.
        return f.isAbsolute() ? f : new File(AppContext.getContext().getFilesDir(), name);
    }

    /** The file's text; "" when it can't be read. */
    public static String readFile(String name) {
        File f = file(name);
        if (!f.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            Logger.warn(e);
            return "";
        } finally {
            close(in);
        }
    }

    public static boolean writeFile(String name, String content) {
        File f = file(name);
        File dir = f.getParentFile();
        // Missing parent directories are created first; if that fails, the write stops and returns
        // false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new content replaces the old
            // instead of being appended.
            out = new FileOutputStream(f);
            out.write(content.getBytes(UTF8));
            return true;
        } catch (Exception e) {
            Logger.warn(e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Accepts null and ignores errors, so it can run in finally even when opening the stream
     * failed.
     */
    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
