/*
 * Submits a real name and ID number for verification and then refreshes the login state.
 * submitVerification first checks the ID locally. A valid ID that belongs to a minor, while
 * checking is enabled, turns checking off and detours through a server confirmation prompt
 * (RealNameWindow and RealNameCheckCallback). Any other input is sent, with both values signed, to
 * the real-name endpoint under a loading dialog. A successful reply updates the user's ID fields
 * and re-verifies the account, which may finish login and dismiss the guest dialog. A failed reply
 * shows the guest dialog again. IdInfoResult decides success and parses the ID fields.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.ParamSigner;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.LoginCodes;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RealNameVerifier {

    /**
     * Re-verifies the current user after a successful submission. A result that asks for relogin
     * only shows its message as a toast and leaves the guest dialog open; any other result clears
     * the login cache and dismisses the dialog.
     */
    private static void verifyAccountState(final GuestAuthDialog dialog) {
        AppContext2.getInstance()
                .getLoginService()
                .verifyAccount(
                        AppContext2.getInstance().getUserInfo(),
                        false,
                        false,
                        new Callback<HeartbeatResult>() {
                            @Override
                            public void onResult(Response<HeartbeatResult> r) {
                                if (LoginCodes.shouldRelogin(r)) {
                                    ToastUtils.show(r.getMessage());
                                    return;
                                }

                                // Runs on every result that does not ask for relogin. Finishing
                                // the login additionally needs a valid code.
                                AppContext2.getInstance().getLoginService().clearCache();
                                if (LoginCodes.isValidCode(r)) LoginCodes.finishLogin();

                                dialog.dismiss();
                            }
                        });
    }

    /**
     * The caller's callback receives the server response whether or not it succeeded, but it is
     * not called on the minor detour. dialogInterface may be null.
     */
    static void submitVerification(
            final Activity activity,
            final String realName,
            final String idNumber,
            final GuestAuthDialog guestDialog,
            final DialogInterface dialogInterface,
            final Callback<IdInfoResult> callback) {
        // isMinor already includes the enabled flag, so turning the flag off before the detour
        // makes the next call with the same ID skip this branch. For example, the fallback in
        // RealNameCheckCallback then reaches the network request.
        if (isValidIdCard(idNumber) && isMinor(idNumber)) {
            AppContext2.getInstance().realNameConfig.setCheckEnabled(false);
            startVerification(activity, realName, idNumber, guestDialog, callback);
            return;
        }

        // The loading dialog stays up until the response arrives and is dismissed first thing in
        // the response handler.
        final Dialog progressDialog =
                LoadingDialog.create(activity, Res.getString("m4399_ope_loading"));
        progressDialog.show();
        final UserInfo user = AppContext2.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("device", AppContext2.getInstance().getDeviceId());
        params.put("state", user.state);
        // Both personal values are signed with ParamSigner before they are sent, not placed in the
        // request as plain text.
        params.put("real_name", ParamSigner.sign("YOUR_REAL_NAME_KEY", realName));
        params.put("id_serial", ParamSigner.sign("YOUR_ID_SERIAL_KEY", idNumber));

        HttpClient client = HttpClient.getInstance();
        // The url and params are set on the client before request is called.
        client.setUrl("https://api.sdk.example/openapiv2/oauth-realname.html");
        client.setParams(params);
        Callback<IdInfoResult> verifyCallback =
                new Callback<IdInfoResult>() {
                    @Override
                    public void onResult(Response<IdInfoResult> r) {
                        progressDialog.dismiss();

                        // On success the user's ID state is updated before the account check, so
                        // verifyAccount sees the new values.
                        if (r.isSuccess()) {
                            IdInfoResult info = r.getData();
                            user.updateIdInfo(
                                    info.idcardState,
                                    info.idChecked,
                                    info.idcardEditable,
                                    info.validateState);
                            verifyAccountState(guestDialog);
                        } else {
                            // On failure the guest dialog is shown again so the user can correct
                            // the input.
                            guestDialog.show();
                        }

                        callback.onResult(r);
                        if (dialogInterface != null) dialogInterface.dismiss();
                    }
                };
        client.request(IdInfoResult.class, verifyCallback);
    }

    /**
     * Builds the date of the 18th birthday by adding 18 to the year digits and then adding the
     * month and day digits. For example, a birth date of 20100315 gives 20280315. The result is
     * true only when now is not after that date and checking is still enabled. Any parsing error
     * returns false, which means no check.
     */
    private static boolean isMinor(String idNumber) {
        boolean toCheck;
        try {
            // 第 7 至 10 位为出生年份
            String birthday = idNumber.substring(6, 10);
            int adultAge = 18;
            // 构造成 19821010
            birthday =
                    String.valueOf(Integer.parseInt(birthday) + adultAge) + idNumber.substring(10, 14);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date adultDate = sdf.parse(birthday);
            Date now = new Date();

            // adultDate is the start of the 18th birthday, so someone is a minor at any moment
            // before that day begins.
            toCheck = !now.after(adultDate);
            toCheck = toCheck && AppContext2.getInstance().realNameConfig.isCheckEnabled();
        } catch (Exception e) { // 异常，不检查
            e.printStackTrace();
            return false;
        }
        return toCheck;
    }

    private static void startVerification(
            Activity activity,
            String realName,
            String idNumber,
            GuestAuthDialog guestDialog,
            Callback<IdInfoResult> callback) {
        RealNameWindow.requestOkLabel(
                new RealNameCheckCallback(activity, realName, idNumber, guestDialog, callback));
    }

    /**
     * Anything shorter than 18 characters is rejected before the pattern is tried. The pattern
     * fixes the first digit to 1-9, the year prefix to 18, 19 or 20, the month to 01-12 and the
     * day to the listed forms.
     */
    private static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() < 18) return false;

        // 符合15位或18位身份证的 ↓ 18 位
        String regex =
                "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))"
                        + "(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|"
                        // 15 位
                        + "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";

        boolean valid = idCard.matches(regex);
        // 18 位中校验码校验
        if (valid && idCard.length() == 18) {
            try {
                char[] charArray = idCard.toCharArray();
                // 前 17 位的加权因子
                int[] idCardWi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                // 这是除以 11 后，可能产生的 11 位余数、验证码，也就是说，如果出现余数为 k，那
                // 么对应的验证码就是 Y
                String[] idCardY = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                int idCardWiSum = 0;
                // The pattern has already ensured the first 17 characters are digits, so parseInt
                // here only ever sees 0-9.
                for (int i = 0; i < 17; i++) {
                    idCardWiSum += Integer.parseInt(String.valueOf(charArray[i])) * idCardWi[i];
                }

                // 最后一位为校验位
                char idCardLast = charArray[17];

                // The remainder, from 0 to 10, indexes the check-code table. For example, a
                // weighted sum of 189 gives 189 % 11 = 2, so the last character must be X or x;
                // the comparison ignores case.
                int idCardMod = idCardWiSum % 11;
                return idCardY[idCardMod].toUpperCase()
                        .equals(String.valueOf(idCardLast).toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return valid;
    }

    /**
     * Response type for the real-name request. The fields stay at 0 or false when a key is
     * missing, because optInt and optBoolean fall back to those values.
     */
    public static class IdInfoResult implements JsonParser {

        private boolean idChecked;
        private int idcardState;
        private boolean idcardEditable;
        private int validateState;

        @Override
        public boolean isSuccess(int original, JSONObject object) {
            JSONObject result = object.optJSONObject("result");
            return object.optInt("code") == 200
                    && result != null
                    && result.optJSONObject("id_info") != null;
        }

        @Override
        public void parse(JSONObject json) {
            // parse returns without change when it gets null or a json without id_info, leaving
            // the default field values in place.
            if (json == null) return;

            JSONObject idInfo = json.optJSONObject("id_info");
            if (idInfo == null) return;

            this.idcardState = idInfo.optInt("idcard_state");
            this.idChecked = idInfo.optBoolean("id_checked_real");
            this.idcardEditable = idInfo.optBoolean("idcard_editable");
            this.validateState = idInfo.optInt("validateState");
        }
    }
}
