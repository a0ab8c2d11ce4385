/*
 * Fetches a tips string for a label key from the server and passes it to the callback. The
 * callback is called only when the response is successful and its code is 200; on failure it is
 * never called.
 */
package cn.m4399.operate.account.verify;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.Response;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.support.network.HttpClient;

public class TipsRequester {

    static void fetchLabelTips(String label, final Callback<String> callback) {
        HttpClient httpClient = HttpClient.create();
        httpClient.url("https://api.example/openapiv2/label-index.html");
        httpClient.param("device", AppContext.getInstance().deviceInfo());
        httpClient.param("key", label);
        httpClient.execute(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                // Both the success flag and code 200 are required. A missing "tips" field yields
                // an empty string.
                if (response.isSuccess()
                        && response.code() == 200) {
                    // Send the tips
                    callback.onResult(new Response<String>(Response.SUCCESS,
                            response.data().json().optString("tips")));
                }
            }
        });
    }
}
