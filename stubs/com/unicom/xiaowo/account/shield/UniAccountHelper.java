/*
 * Access codes are kept in this process's memory with no time limit, although 180 seconds is
 * reported as their expiry, and setSimNumber drops them all.
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for China Unicom's one-key login SDK ("account shield"). It plays the carrier: the
 * device's SIM number is set with {@link #setSimNumber}; a pre-login answers on the main thread
 * with a masked number and an access code, which the carrier's server side
 * ({@link #phoneOfAccessCode}) resolves to the number again.
 */
public class UniAccountHelper {
    private static final UniAccountHelper instance = new UniAccountHelper();
    private final Map<String, String> accessCodes = new HashMap<>();
    private String appId;
    private String simNumber;

    public static UniAccountHelper getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret) {
        this.appId = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) ? null : appId;
    }

    /** The number of the Unicom SIM in the device, or null when there is none. */
    public void setSimNumber(String number) {
        simNumber = number;
        accessCodes.clear();
    }

    public String phoneOfAccessCode(String accessCode) {
        return accessCodes.get(accessCode);
    }

    /**
     * timeoutMs is ignored and the answer is posted at once, whereas the carrier SDK waits on the
     * network up to that timeout.
     */
    public void login(int timeoutMs, final ResultListener listener) {
        final JSONObject json = new JSONObject();
        try {
            if (appId == null) {
                json.put("resultCode", 1).put("resultMsg", "sdk not initialised");
            } else if (simNumber == null) {
                json.put("resultCode", 2).put("resultMsg", "no unicom sim or mobile data");
            } else {
                String code = UUID.randomUUID().toString();
                accessCodes.put(code, simNumber);
                json.put("resultCode", 0).put("resultMsg", "success")
                        .put("traceId", UUID.randomUUID().toString()).put("operatorType", "CU")
                        .put("resultData", new JSONObject().put("accessCode", code).put("expires", 180)
                                .put("mobile", simNumber.substring(0, 3) + "****" + simNumber.substring(7)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(json.toString());
            }
        });
    }
}
