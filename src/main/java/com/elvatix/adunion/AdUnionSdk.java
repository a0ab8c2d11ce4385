/*
 * Loads the ad positions from the bundled raw JSON resource and publishes them for lookup by
 * position id. init reads and checks the file and parses every position. It replaces the shared
 * map only after all of that succeeds, so a failed init leaves earlier positions in place and
 * readers never see a half-built map. On every path, init calls the listener exactly once, on the
 * calling thread.
 */
package com.elvatix.adunion;

import android.app.Activity;
import android.content.res.Resources;

import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.core.model.PositionConfig;
import com.elvatix.adunion.listener.InitListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adsdk.common.base.util.LogUtils;

/**
 * The ad union's init entry. The app's positions ship with it in res/raw/adunion_positions.json:
 * its app id, and for each position id the platform entries in the order they are tried.
 */
public class AdUnionSdk {

    private static final String SETTINGS = "adunion_positions";

    /**
     * Volatile and swapped as a whole, so getPositionConfig on another thread sees either the old
     * map or the complete new one.
     */
    private static volatile Map<String, PositionConfig> positions;

    public static void init(Activity activity, String appId, boolean debug, InitListener listener) {
        LogUtils.setDebug(debug);
        Map<String, PositionConfig> known;
        try {
            JSONObject settings = readSettings(activity);
            // getString throws when appId is missing, and the catch reports that as unreadable
            // settings.
            if (!settings.getString("appId").equals(appId)) {
                listener.onFailed("unknown ad app id: " + appId);
                return;
            }
            known = parsePositions(settings.getJSONObject("positions"));
        } catch (Exception e) {
            listener.onFailed("ad settings unreadable: " + e.getMessage());
            return;
        }
        positions = known;
        listener.onSucceed();
    }

    /** The position's settings, or null before init or for an unknown position id. */
    public static PositionConfig getPositionConfig(String posId) {
        Map<String, PositionConfig> map = positions;
        return map == null ? null : map.get(posId);
    }

    private static JSONObject readSettings(Activity activity) throws Exception {
        Resources res = activity.getResources();
        // getIdentifier returns 0 when the resource is absent; openRawResource then throws
        // Resources.NotFoundException, which init reports as a failure.
        int id = res.getIdentifier(SETTINGS, "raw", activity.getPackageName());
        InputStream in = res.openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    private static Map<String, PositionConfig> parsePositions(JSONObject json) throws Exception {
        Map<String, PositionConfig> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String posId = it.next();
            JSONObject position = json.getJSONObject(posId);
            JSONArray entries = position.getJSONArray("platforms");
            List<PlatformPosition> platforms = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // platformType is required. A missing codeId or placementId becomes an empty
                // string, and PlatformPosition then flags the empty codeId with an error message.
                platforms.add(new PlatformPosition(entry.getString("platformType"),
                        entry.optString("codeId"), entry.optString("placementId")));
            }
            // Example: a position with three platform entries and no maxFailCount gets 3, which
            // allows one failure per entry.
            map.put(posId, new PositionConfig(posId, platforms, position.optInt("maxFailCount", platforms.size())));
        }
        return map;
    }
}
