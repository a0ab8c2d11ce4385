/*
 * Handles the TouTiao result of one load request. On load it hands the ad to the adapter and
 * attaches an interaction listener; on cache it reports loaded; on error it reports failed. It
 * keeps the adapter and position so the interaction listener and close task can reach them later.
 */
package com.elvatix.adunion.reward;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.error.AdErrors;

import adsdk.common.base.util.LogUtils;

class TouTiaoLoadListener implements TTAdNative.RewardVideoAdListener {
    final TouTiaoRewardAd rewardAd;
    final PlatformPosition adInfo;

    TouTiaoLoadListener(TouTiaoRewardAd rewardAd, PlatformPosition adInfo){
        this.rewardAd = rewardAd;
        this.adInfo = adInfo;
    }

    @Override
    public void onError(int code, String message) {
        rewardAd.listener.onVideoAdFailed(AdErrors.adCodeMessage("Reward Video", code, message));
    }

    /**
     * The no-argument cache callback sends nothing; loaded comes from the overload that receives
     * the ad.
     */
    @Override
    public void onRewardVideoCached() {}

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        LogUtils.debug("video", "onRewardVideoCached");
        rewardAd.listener.onVideoAdLoaded();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // ttRewardAd is set here, before the cache callback signals loaded, so showAd can find it
        // as soon as the load callback has run.
        rewardAd.ttRewardAd = ad;
        ad.setRewardAdInteractionListener(new TouTiaoInteractionListener(this));
    }
}
