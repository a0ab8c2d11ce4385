/*
 * Turns TouTiao playback callbacks into events on the adapter's dispatcher, reaching the adapter
 * through the load listener that created this object. Show, bar click and video error map to
 * shown, clicked and failed. Close forwards the event and then posts a TouTiaoCloseTask to reload.
 */
package com.elvatix.adunion.reward;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.error.AdErrors;

import adsdk.common.base.util.ThreadUtils;

class TouTiaoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final TouTiaoLoadListener loadListener;

    TouTiaoInteractionListener(TouTiaoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    //视频广告展示回调
    @Override
    public void onAdShow() {
        loadListener.rewardAd.listener.onVideoAdShow();
    }

    //广告关闭
    @Override
    public void onAdClose() {
        loadListener.rewardAd.listener.onVideoAdClosed();

        ThreadUtils.runOnMainThread(new TouTiaoCloseTask(this));
    }

    //视频广告的点击事件回调
    @Override
    public void onAdVideoBarClick() {
        loadListener.rewardAd.listener.onVideoAdClicked();
    }

    @Override
    public void onVideoComplete() {
    }

    //视频广告播放失败回调
    @Override
    public void onVideoError() {
        loadListener.rewardAd.listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", "Video Error"));
    }

    //视频广告校验奖励回调
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }

    //视频广告跳过回调
    @Override
    public void onSkippedVideo() {
    }

    //奖励发放
    @Override
    public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo)  {
        // Complete is sent only for a verified reward arrival. onVideoComplete and onRewardVerify
        // send nothing, so playback that ends without a verified reward never reports complete.
        if (rewardVerify) loadListener.rewardAd.listener.onVideoAdComplete();
    }
}
