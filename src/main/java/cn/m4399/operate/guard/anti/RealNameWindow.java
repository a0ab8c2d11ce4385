/*
 * Fetches server labels for the real-name flow from one label endpoint, choosing which label by
 * the key parameter. showRealNameWindow requests the window label and, on success, opens a
 * GuestAuthDialog showing the notice text, with a close button that dismisses it. requestOkLabel
 * fetches the confirmation label that RealNameCheckCallback turns into a dialog. Each request
 * sends the device id, the user's state and the key.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.ActionNotice;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.RealNameTips;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class RealNameWindow {

    public static void showRealNameWindow(final Activity activity) {
        requestWindowLabel(new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> r) {
                // requestWindowLabel forwards only code-200 responses, and the dialog opens only
                // when that response also counts as successful. Nothing is shown otherwise.
                if (r.isSuccess()) {
                    ActionNotice actionNotice = new ActionNotice();
                    actionNotice.setText(r.getData().getNoticeText());
                    GuestAuthDialog guestAuthDialog = new GuestAuthDialog(activity, actionNotice);
                    // The close listener dismisses the dialog, which is then discarded rather than
                    // kept for reuse.
                    guestAuthDialog.setCloseListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guestAuthDialog.dismiss();
                                }
                            });
                    guestAuthDialog.show();
                }
            }
        });
    }

    /**
     * Every response is forwarded unchanged, including failures. The callback is the one that
     * decides between the confirmation dialog and the fallback submission.
     */
    static void requestOkLabel(final Callback<RealNameTips> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", AppContext2.getInstance().getDeviceId());
        params.put("state", AppContext2.getInstance().getUserInfo().state);
        params.put("key", "sdk_smrz_window_ok");

        HttpClient client = HttpClient.getInstance();
        client.setUrl("https://api.sdk.example/openapiv2/label-index.html");
        client.setParams(params);
        client.request(
                RealNameTips.class,
                new Callback<RealNameTips>() {
                    @Override
                    public void onResult(Response<RealNameTips> response) {
                        callback.onResult(response);
                    }
                });
    }

    private static void requestWindowLabel(final Callback<CouponReceiveResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", AppContext2.getInstance().getDeviceId());
        params.put("state", AppContext2.getInstance().getUserInfo().state);
        params.put("key", "sdk_smrz_window_v2");

        HttpClient client = HttpClient.getInstance();
        client.setUrl("https://api.sdk.example/openapiv2/label-index.html");
        client.setParams(params);
        // As in requestOkLabel, the url and params are set on the client before the request is
        // made.
        client.request(
                CouponReceiveResult.class,
                new Callback<CouponReceiveResult>() {
                    @Override
                    public void onResult(Response<CouponReceiveResult> r) {
                        // Responses with any other code are not passed on; the user sees the
                        // server message as a toast instead.
                        if (r.getCode() == 200) {
                            callback.onResult(r);
                            return;
                        }
                        ToastUtils.show(r.getMessage());
                    }
                });
    }
}
