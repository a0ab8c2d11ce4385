/*
 * Holds the operator SDK's pre-login result, parsed from its JSON reply. It keeps the code and
 * message, the mobile and access code from resultData, and an expiry computed from the reply's
 * expires seconds. isValid requires code 0 and an unexpired time.
 */
package cn.m4399.operate.account.onekey.wo;

import org.json.JSONException;
import org.json.JSONObject;

class PreLoginStatus {
    /**
     * Default kept only when the JSON cannot be parsed; otherwise optLong overwrites it, with 0 if
     * the key is missing.
     */
    long resultCode = 80104L;
    String resultMsg;
    String accessCode;
    String mobile;
    private String traceId;
    String operatorType;
    private long expireTime;

    static PreLoginStatus parse(String json) {
        PreLoginStatus status = new PreLoginStatus();

        try {
            JSONObject jo = new JSONObject(json);

            status.resultCode = jo.optLong("resultCode");
            status.resultMsg = jo.optString("resultMsg");
            status.traceId = jo.optString("traceId");
            status.operatorType = jo.optString("operatorType");

            JSONObject resultData = jo.optJSONObject("resultData");
            if (resultData != null) {
                status.accessCode = resultData.optString("accessCode");
                status.mobile = resultData.optString("mobile");

                // expires is in seconds and defaults to 180, e.g. 180 puts expiry 180000 ms after
                // parsing. Without resultData the expiry stays 0, so isValid is false.
                long expires = resultData.optLong("expires", 180);
                status.expireTime = System.currentTimeMillis() + expires * 1000;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the default code stays and the exception message becomes
            // resultMsg.
            status.resultMsg = e.getMessage();
        }

        return status;
    }

    @Override
    public String toString() {
        return "WoPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", traceId='" + traceId + '\'' +
                ", operatorType='" + operatorType + '\'' +
                '}';
    }

    boolean isValid() {
        return resultCode == 0 && System.currentTimeMillis() < expireTime;
    }
}
