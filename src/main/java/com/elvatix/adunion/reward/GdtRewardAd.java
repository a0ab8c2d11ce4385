/*
 * Adapts the com.qq.e reward video SDK, with this class as the SDK listener. doLoad creates and
 * loads a RewardVideoAD, and the SDK callbacks become dispatcher events: cached means loaded,
 * expose means shown and reward means complete. After a close it requests a fresh ad on the main
 * thread. showAd plays only an ad that exists, is still valid and has not been shown.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.core.stat.StatReporter;
import com.elvatix.adunion.error.AdErrors;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import adsdk.common.base.util.ClassUtils;
import adsdk.common.base.util.ThreadUtils;

import java.util.Map;

public class GdtRewardAd extends BaseRewardAd implements RewardVideoADListener {

    private RewardVideoAD rewardVideoAd;

    @Override
    public void onADLoad() {
    }

    @Override
    public void onVideoCached() {
        // Loaded is signalled only once the video is cached; onADLoad above sends nothing.
        listener.onVideoAdLoaded();
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
        listener.onVideoAdShow();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        listener.onVideoAdComplete();
    }

    @Override
    public void onADClick() {
        listener.onVideoAdClicked();
    }

    @Override
    public void onError(AdError adError) {
        if (adError != null) {
            listener.onVideoAdFailed(AdErrors.adCodeMessage("Reward Video", adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            // A null SDK error still produces a failure, so the failure path runs either way.
            listener.onVideoAdFailed("no ad filling");
        }
    }

    @Override
    public void onADClose() {
        listener.onVideoAdClosed();
        // The reload runs on the main thread and is skipped if doLoad never created an ad. Each
        // reload also reports a request stat for the stored position.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.loadAD();
                    StatReporter.reportRequest(adInfo, "");
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity, PlatformPosition adInfo) {
        if (rewardVideoAd == null) {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", "AD not ready now!"));
            return;
        }

        if (!rewardVideoAd.isValid()) {
            // An invalid ad fails with an empty detail text.
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", ""));
            return;
        }

        // If the ad has already been shown, the call does nothing and sends no callback.
        if (!rewardVideoAd.hasShown()) {  //加上判断广告是否已经播放，避免重复播放。
            rewardVideoAd.showAD(activity);
        }
    }

    @Override
    protected void doLoad() {
        // If the SDK is not on the classpath, the load fails through the dispatcher instead of
        // reaching the constructor.
        if (ClassUtils.isClassMissing("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video",
                    AdErrors.message("com.qq.e.ads.rewardvideo.RewardVideoAD")));
            return;
        }
        rewardVideoAd = new RewardVideoAD(activity, adInfo.codeId, this);
        rewardVideoAd.loadAD();
    }

}
