/*
 * Checks that SecureStorage writes values encrypted, both into a named prefs file and into a JSON
 * file read through FileIO, and decrypts them back. The context is set on AppContext before any
 * storage call, since the file-based methods take no context argument.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K5: encrypted key/value storage, in prefs and in a JSON file. */
@RunWith(RobolectricTestRunner.class)
public class CoreStorageTest {

    @Test
    public void k5_valuesAreKeptEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);

        SecureStorage.writeEncryptedPref(context, "secure_prefs", "token", "s3cret-token");
        String stored = PrefsStore.getString(context, "secure_prefs", "token", "");
        // The raw stored string is non-empty and does not contain the plain text, so the pref
        // holds ciphertext rather than the value.
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("s3cret-token"));
        assertEquals("s3cret-token", SecureStorage.readEncryptedPref(context, "secure_prefs", "token"));

        SecureStorage.writeFileConfig("config.json", "uid", "10086");
        // A second key in the same file, with a non-ASCII value, checks that writes merge into the
        // file's JSON and survive the cipher round trip; an unknown key reads as null.
        SecureStorage.writeFileConfig("config.json", "name", "玩家");
        assertFalse(FileIO.readFile("config.json").contains("10086"));
        assertEquals("10086", SecureStorage.readFileConfig("config.json", "uid"));
        assertEquals("玩家", SecureStorage.readFileConfig("config.json", "name"));
        assertNull(SecureStorage.readFileConfig("config.json", "missing"));
    }

    @Test
    public void k5_roundTripThroughAFreshRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        SecureStorage.writeFileConfig("fresh.json", "k", "v1");
        // A fresh read: the file's text alone, decrypted with the key rebuilt from the prefs.
        String cipher = new org.json.JSONObject(FileIO.readFile("fresh.json")).getString("k");
        // The key comes from CryptoUtil.getKey() alone, so this passes only if the file value was
        // encrypted with that same key.
        assertEquals("v1", CryptoUtil.decrypt(CryptoUtil.getKey(), cipher));
        assertTrue(FileIO.file("fresh.json").isFile());
    }
}
