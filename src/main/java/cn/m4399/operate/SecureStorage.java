/*
 * Stores string values encrypted with CryptoUtil's key, either in a preferences store named by
 * filename or in a JSON file that maps keys to encrypted values. Readers return null for bad
 * arguments, missing or empty values and any failure. Writers swallow all errors. File access is
 * synchronized on the class, so these methods never interleave a read with the read-modify-write
 * of the JSON file.
 */
package cn.m4399.operate;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecureStorage {

    public static String readEncryptedPref(Context context, String filename, String key) {
        if (context == null || StringUtils.isEmpty(filename) || StringUtils.isEmpty(key)) {
            return null;
        }

        String encryptvalue;
        try {
            // The default "" makes a missing key and an empty stored value both return null before
            // any decryption.
            encryptvalue = PrefsStore.getString(context, filename, key, "");
            if (StringUtils.isEmpty(encryptvalue)) {
                return null;
            }
            return CryptoUtil.decrypt(CryptoUtil.getKey(), encryptvalue);
        } catch (Throwable e) {
        }
        return null;
    }

    public static String readFileConfig(String filename, String key) {
        synchronized (SecureStorage.class) {
            if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(key)) {
                return null;
            }
            try {
                String content = FileIO.readFile(filename);
                if (!StringUtils.isEmpty(content)) {
                    JSONObject json = new JSONObject(content);
                    // A missing key throws a JSONException here, which is caught and yields null.
                    String value = json.getString(key);
                    if (StringUtils.isEmpty(value)) {
                        return null;
                    }
                    return CryptoUtil.decrypt(CryptoUtil.getKey(), value);
                }
            } catch (Throwable e) {
            }
            return null;
        }
    }

    public static void writeEncryptedPref(Context context, String filename, String key, String value) {
        if (!StringUtils.isEmpty(filename) && !StringUtils.isEmpty(key) && context != null) {
            try {
                value = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
                Map<String, String> pairs = new HashMap<String, String>();
                pairs.put(key, value);
                // Writes a single-entry map, so only this key is touched in the store.
                PrefsStore.putStrings(context, filename, pairs);
            } catch (Throwable e) {
            }
        }
    }

    public static void writeFileConfig(String filename, String key, String value) {
        synchronized (SecureStorage.class) {
            if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(key)) {
                return;
            }
            try {
                String content = FileIO.readFile(filename);
                JSONObject configObj;
                // Existing content is kept and updated, e.g. a file holding key a still holds a
                // after writing key b; content that does not parse as JSON is replaced by a fresh
                // object, dropping its keys.
                if (StringUtils.isNotEmpty(content)) {
                    try {
                        configObj = new JSONObject(content);
                    } catch (Exception e) {
                        configObj = new JSONObject();
                    }
                } else {
                    configObj = new JSONObject();
                }
                value = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
                configObj.put(key, value);
                content = configObj.toString();
                FileIO.writeFile(filename, content);

                try {
                    // Clears any system property named after the file, right after the new content
                    // is written.
                    System.clearProperty(filename);
                } catch (Throwable e) {
                }

                // Delete the copy kept on external storage
                if (!StorageUtils.isExternalMounted()) {
                    return;
                }
                String folder = "." + "SystemConfig";
                try {
                    if (StorageUtils.isExternalMounted()) {
                        // The copy lives in the ".SystemConfig" folder under the external storage
                        // root, under the same file name, and is deleted after every successful
                        // write.
                        File copy = new File(Environment.getExternalStorageDirectory(), folder + File.separator + filename);
                        if (copy.exists() && copy.isFile()) {
                            copy.delete();
                        }
                    }
                } catch (Exception e) {
                }
            } catch (Throwable e) {
            }
        }
    }
}
