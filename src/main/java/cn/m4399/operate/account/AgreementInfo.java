/*
 * Parses the agreement label response. isSuccess accepts the JSON only when JsonChecker finds code
 * 200 with data under result, and parse copies content, tips and each button's name and func. When
 * btn_ok or btn_cancel is absent, that button's name and func stay null, and AgreementDialog hides
 * that button.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

class AgreementInfo implements JsonParser {
    String content;
    String tips;
    String okName;
    String okFunc;
    String cancelName;
    String cancelFunc;

    @Override
    public boolean isSuccess(int code, JSONObject response) {
        JsonChecker checker = new JsonChecker();
        checker.expect(200, "code");
        checker.setDataKey("result");
        return checker.check(response);
    }

    @Override
    public void parse(JSONObject response) {
        content = response.optString("content");
        tips = response.optString("tips");
        JSONObject btnOK = response.optJSONObject("btn_ok");
        okName = btnOK == null ? null : btnOK.optString("name");
        okFunc = btnOK == null ? null : btnOK.optString("func");
        JSONObject btnCancel = response.optJSONObject("btn_cancel");
        cancelName = btnCancel == null ? null : btnCancel.optString("name");
        cancelFunc = btnCancel == null ? null : btnCancel.optString("func");
    }
}
