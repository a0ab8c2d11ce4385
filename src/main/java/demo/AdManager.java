/*
 * Wraps an operations SDK and an ad SDK behind static methods. initOperateSdk stores the activity
 * and starts the operations SDK. initAdSdk starts the ad SDK and, on success, creates the first
 * reward video. showVideoAd plays that video or reports an error to the script side through
 * JSBridge. All state is static, so every caller shares the stored activity and the current video
 * ad, and initOperateSdk has to run before initAdSdk because the ad calls pass the activity it
 * stores.
 */
package demo;

import android.app.Activity;
import android.util.Log;

public class AdManager {

    private static String operateAppId = "YOUR_OPERATE_APP_ID";
    /**
     * Set only by initOperateSdk and null until then; the ad SDK init and every RewardVideoAd
     * receive this value.
     */
    private static Activity activity;
    private static String TAG = "FtnnManager";

    private static String adUnionAppId = "YOUR_VIDEO_AD_ID";
    private static String adUnionInitId = "YOUR_AD_APP_ID";

    private static com.elvatix.adunion.RewardVideoAd videoAd;

    /**
     * Set when the showing ad reports completion, then read and cleared when it closes. Because it
     * is static, one flag serves every ad that loadVideoAd creates.
     */
    private static boolean rewardGranted;

    //初始化运营SDK
    public static void initOperateSdk(Activity myActivity) {
        activity = myActivity;
        cn.m4399.operate.GameInfo.Builder gameInfo = new cn.m4399.operate.GameInfo.Builder(activity);
        gameInfo.setGameKey(operateAppId);
        gameInfo.setOrientation(1);
        gameInfo.setDebug(true);

        cn.m4399.operate.OperateCenter.init(activity, gameInfo.build(), new cn.m4399.operate.InitListener() {
            @Override
            public void onInitFinished() {

            }
        });
    }

    //初始化广告SDK，成功后加载视频广告
    public static void initAdSdk(){
        com.elvatix.adunion.listener.InitListener initListener = new com.elvatix.adunion.listener.InitListener() {
            @Override
            public void onSucceed() {
                Log.d(TAG, "InitAdSdk  onSucceed");
                loadVideoAd();
            }

            @Override
            public void onFailed(String s) {
                Log.d(TAG, s);
            }
        };

        // On success it loads the first video ad; on failure it only logs, and playRewardVideo
        // then answers JS with the error callback.
        com.elvatix.adunion.AdUnionSdk.init(activity, adUnionInitId, false, initListener);
    }

    //显示视频广告
    public static void showVideoAd(){
            // No ad ready: JS gets the error callback, and after init a new ad loads.
            if (videoAd != null && videoAd.isReady()) {
                videoAd.show();
        } else {
            JSBridge.onRewardVideoErrorToTs();
            if (videoAd != null) loadVideoAd();
        }
    }

    /**
     * Creates a fresh RewardVideoAd and replaces videoAd with it. The listener turns a load
     * failure into the JS error callback, and turns a close into either the close callback or the
     * error callback depending on rewardGranted.
     */
    private static void loadVideoAd() {
        videoAd = new com.elvatix.adunion.RewardVideoAd(activity, adUnionAppId, new com.elvatix.adunion.listener.VideoAdListener() {
            @Override
            public void onVideoAdFailed(String msg) {
                Log.d(TAG, msg);
                JSBridge.onRewardVideoErrorToTs();
            }

            @Override
            public void onVideoAdShow() {
                Log.d(TAG, "VideoAd onVideoAdShow");
            }

            @Override
            public void onVideoAdLoaded() {
                Log.d(TAG, "VideoAd loaded");
            }

            @Override
            public void onVideoAdClosed() {
                Log.d(TAG, "VideoAd closed");

                // Only a video that reached onVideoAdComplete before closing counts as rewarded. A
                // video closed early still has the flag false, so JS gets the error callback.
                if (rewardGranted) {
                    JSBridge.onRewardVideoCloseToTs();
                } else {
                    JSBridge.onRewardVideoErrorToTs();
                }
                rewardGranted = false;
            }

            @Override
            public void onVideoAdComplete() {
                Log.d(TAG, "VideoAd complete");
                // The next ad starts loading right at completion, so videoAd already points at the
                // new ad while this one is still on screen.
                loadVideoAd();
                rewardGranted = true;
            }

            @Override
            public void onVideoAdClicked() {
                Log.d(TAG, "VideoAd clicked");
            }
        });
    }
}
