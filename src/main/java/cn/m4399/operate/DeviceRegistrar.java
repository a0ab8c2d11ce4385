/*
 * Sends the device and game details once per call through the SDK's HTTP client and logs the
 * reply's code and message. Nothing is retried or stored, so a failed registration shows only in
 * the log.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.os.Build;

import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

/**
 * Registers this device with the platform once setup is done: device id, model, system and the
 * game's package and version. The reply is only logged.
 */
class DeviceRegistrar {
    void register(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", AppContext2.get().getDeviceId());
        params.put("model", Build.MODEL);
        params.put("os", "android " + Build.VERSION.RELEASE);
        params.put("package", activity.getPackageName());
        // The value sent is the numeric version code, not the version name.
        params.put("version", String.valueOf(AppUtils.getVersionCode()));
        params.put("game_key", OperateEnv.get().getOptions().getGameKey());

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/device-register.html");
        client.params(params);
        // CouponReceiveResult serves as the parser because it accepts any JSON body.
        client.request(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                Logger.info("Device register: %d, %s", response.getCode(), response.getMessage());
            }
        });
    }
}
