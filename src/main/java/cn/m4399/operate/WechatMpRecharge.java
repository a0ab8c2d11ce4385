package cn.m4399.operate;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.recharge.status.WechatMpFragment;
import cn.m4399.operate.support.app.AbsActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

class WechatMpRecharge extends RechargeHandler {
    @Override
    protected void doPay(FragmentActivity activity, JSONObject orderInfo,
            Callback<PayStatus> callback) {
        final Response<PayStatus> illegalResponse = new Response<>(3, false,
                Res.string("m4399_pay_status_failed_details_e_data"));
        MpArgs mpArgs = new MpArgs(orderInfo);

        // On both launch paths the callback is not called here; only invalid input reports through
        // it directly.
        if (mpArgs.useOpenSdk) {
            if (!mpArgs.hasRequiredArgs()) {
                callback.onResult(illegalResponse);
                return;
            }

            Logger.info("[recharge] recharge use OpenSDK....");
            launchMiniProgram(activity, mpArgs);
            showProcessingStatus(activity);
        } else if (mpArgs.isSchemeUrl()) {
            Logger.info("[recharge] recharge use scheme ....");
            openScheme(activity, mpArgs.scheme, callback);
            showProcessingStatus(activity);
        } else {
            callback.onResult(illegalResponse);
        }
    }

    private void showProcessingStatus(FragmentActivity activity) {
        PayStatus status = getStatus();
        // Code 2 and the processing details text go into the shared status; the activity must be
        // an AbsActivity, otherwise the cast below throws.
        status.setCode(2);
        status.setDetailsRes(Res.stringId("m4399_pay_status_processing_details"));
        ((AbsActivity) activity).startFragment(new WechatMpFragment(), false);
    }

    void launchMiniProgram(Activity activity, MpArgs args) {
        Logger.verbose("****** %s", args);
        // The API is created with the app id sent by the server, not with one from local config.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, args.appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = args.ghId; // 填小程序原始id
        req.path = args.path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // envVersion is the 0, 1 or 2 value mapped in MpArgs.
        req.miniprogramType = args.envVersion;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    private static class MpArgs {
        final boolean useOpenSdk;

        String appId;

        String ghId; // 小程序的原始 ID

        String path; // 小程序 path

        int envVersion; // 小程序的版本

        String scheme; // scheme

        MpArgs(JSONObject urlObj) {
            // is_client_jump: 0 使用 scheme, 1 使用微信开放平台
            this.useOpenSdk = urlObj.optInt("is_client_jump") == 1;
            if (this.useOpenSdk) {
                this.appId = urlObj.optString("client_appid");
                this.ghId = urlObj.optString("gn_appid");
                this.path = urlObj.optString("url");
                // 小程序的环境版本: 0: 正式版, 1: 开发版 2: 体验版
                String env = urlObj.optString("env_version", "0");
                if (env.equals("release")) {
                    this.envVersion = 0;
                } else if (env.equals("develop")) {
                    this.envVersion = 1;
                } else if (env.equals("trial")) {
                    this.envVersion = 2;
                } else {
                    this.envVersion = 0;
                }
            } else {
                this.scheme = urlObj.optString("url", "");
            }
        }

        boolean hasRequiredArgs() {
            // optString gives "" for missing keys, so any absent field among app id, ghId and path
            // fails this check.
            return ArrayUtils.allNotEmpty(new CharSequence[]{this.appId, this.ghId, this.path});
        }

        boolean isSchemeUrl() {
            return scheme != null && scheme.startsWith("weixin://");
        }

        @Override
        public String toString() {
            return "MpArgs{" +
                    "useOpenSDK=" + useOpenSdk +
                    ", scheme='" + scheme + '\'' +
                    ", path='" + path + '\'' +
                    ", appId='" + appId + '\'' +
                    ", ghId='" + ghId + '\'' +
                    ", env=" + envVersion +
                    '}';
        }
    }
}
