package cn.m4399.operate.recharge.coupon;

import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

/**
 * The coupon that a paid order earns: type 1 can be received, type 2 is already the user's.
 */
public class CouponDetail implements JsonParser {
    public String id;
    public int couponType;
    public String tips;
    public String quota;
    public String minRecharge;
    public String expireTime;

    @Override
    public boolean isSuccess(int httpCode, JSONObject response) {
        JsonChecker checker = new JsonChecker();
        checker.expect(200, "code");
        checker.setDataKey("result");
        return checker.check(response);
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        id = result.optString("id");
        couponType = result.optInt("type");
        tips = result.optString("tips");
        quota = result.optString("quota");
        minRecharge = result.optString("min_recharge");
        expireTime = result.optString("expire_time");
    }
}
