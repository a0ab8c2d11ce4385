/*
 * Adapts the com.bytedance openadsdk reward video SDK. doLoad checks that both SDK classes are
 * present, creates a TTAdNative from the activity, and calls requestAd. requestAd builds an ad
 * slot and loads with a new TouTiaoLoadListener. That listener stores the loaded ad in ttRewardAd
 * for showAd, and after a close TouTiaoCloseTask calls requestAd again.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.error.AdErrors;

import adsdk.common.base.util.ClassUtils;

public class TouTiaoRewardAd extends BaseRewardAd {

    /**
     * Package-private so TouTiaoLoadListener can store the loaded ad. Nothing in this adapter
     * resets it to null.
     */
    TTRewardVideoAd ttRewardAd ;
    /**
     * Created in doLoad; requestAd relies on doLoad having run first, including for reloads from
     * the close task.
     */
    private TTAdNative ttAdNative = null;

    @Override
    protected void doLoad() {
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video",
                    AdErrors.message("com.bytedance.sdk.openadsdk.TTAdManager")));
            return;
        }
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video",
                    AdErrors.message("com.bytedance.sdk.openadsdk.TTAdNative")));
            return;
        }
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        requestAd(adInfo);
    }

    void requestAd(PlatformPosition adInfo) {
        // The image size, express view size and user id are fixed, so every request, including
        // reloads, sends the same slot apart from the code id.
        int expectImageWidth = 1080;
        int expectImageHeight = 1920;

        float expressViewWidth = 500;
        float expressViewHeight = 500;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(expectImageWidth, expectImageHeight)
                .setUserID("user123")  //用户id
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TouTiaoLoadListener(this,adInfo));
    }

    @Override
    public void showAd(Activity activity, PlatformPosition adInfo) {
        // Plays the most recently loaded ad; before any load callback has run, the call fails with
        // not ready.
        if (ttRewardAd != null) {
            ttRewardAd.showRewardVideoAd(activity);
        } else {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", "AD not ready now!"));
        }
    }
}
