/*
 * Sends the HTTP requests for the SMS dialog and reports back through the SmsVerifyView interface.
 * verifyCode brackets its request with showLoading and hideLoading, and on status 200 builds a
 * CaptchaResult. requestCaptcha shows no loading. On 200 it tells the view the captcha is ready;
 * otherwise it passes the server's "config" object on.
 */
package cn.m4399.operate.account.verify;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.ParamSigner;
import cn.m4399.operate.Response;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.support.network.HttpClient;

import org.json.JSONObject;

class SmsVerifyPresenter {

    private final SmsVerifyView view;

    SmsVerifyPresenter(SmsVerifyView view) {
        this.view = view;
    }

    void verifyCode(final String code, final String phone) {
        view.showLoading();

        HttpClient httpClient = HttpClient.create();
        httpClient.url("https://api.example/openapiv2/oauth-doPhoneValidate.html");
        httpClient.param("device", AppContext
                .getInstance().deviceInfo());
        // The phone is sent through ParamSigner with a fixed key, not as plain text.
        httpClient.param("phone", ParamSigner.sign("TiXOU", phone));
        httpClient.param("sms_code", code);

        httpClient.execute(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                // The result carries phone, code, type "1" and the server message. The dialog
                // reads "message" from it to show a toast.
                if (response.code() == 200) {
                    CaptchaResult result = new CaptchaResult();
                    result.set("phone", phone);
                    result.set("sms_code", code);
                    result.set("type", "1"); // 短信类型
                    result.set("message", response.message());
                    view.onVerifySuccess(result);
                } else {
                    view.showError(response.message());
                }
                // Runs after either branch, so loading is always closed. On success the view may
                // already have closed it.
                view.hideLoading();
            }
        });
    }

    /**
     * The typed phone is signed. The second argument only selects the device info sent with the
     * request.
     */
    void requestCaptcha(final String phone, String abId) {
        HttpClient httpClient = HttpClient.create();
        httpClient.url("https://api.example/openapiv2/oauth-captcha.html");
        httpClient.param("device", AppContext
                .getInstance().abDeviceInfo(abId));
        httpClient.param("phone", ParamSigner.sign("TiXOU", phone));
        httpClient.execute(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                if (response.code() == 200) {
                    view.onCaptchaReady();
                } else {
                    // A null config is handled by the view, which then shows nothing.
                    view.showConfigDialog(response.data().json().optJSONObject("config"));
                }
            }
        });
    }

    /**
     * Implemented by the dialog. Every method is called from HTTP callbacks.
     */
    public interface SmsVerifyView {

        void showLoading();

        void showConfigDialog(JSONObject config);

        void hideLoading();

        void onVerifySuccess(CaptchaResult result);

        void onCaptchaReady();

        void showError(String message);
    }
}
