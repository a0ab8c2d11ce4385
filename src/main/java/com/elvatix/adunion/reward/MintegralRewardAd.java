/*
 * Adapts the com.mbridge reward video SDK through a single MBRewardVideoHandler per adapter
 * instance. doLoad creates the handler once, installs a new anonymous listener on each call and
 * then loads. Video load success maps to loaded, load and show errors both map to failed, and
 * video completion maps to complete. On close the adapter reloads on the main thread and reports a
 * request stat. showAd checks the SDK class again and shows through the handler when one exists.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.core.stat.StatReporter;
import com.elvatix.adunion.error.AdErrors;

import adsdk.common.base.util.ClassUtils;
import adsdk.common.base.util.ObjectUtils;
import adsdk.common.base.util.ThreadUtils;

public class MintegralRewardAd extends BaseRewardAd implements RewardAdProvider {

    private MBRewardVideoHandler mbRewardHandler;

    @Override
    protected void doLoad() {
        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBRewardVideoHandler")) {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video",
                    AdErrors.message("com.mbridge.msdk.out.MBRewardVideoHandler")));
            return;
        }

        // The handler is built only on the first doLoad, so later loads on this instance keep the
        // placement and code ids it was first built with.
        if (mbRewardHandler == null) {
            mbRewardHandler = new MBRewardVideoHandler(activity, adInfo.placementId, adInfo.codeId);
        }

        // Each doLoad replaces the handler's listener, so only the most recent anonymous listener
        // forwards events.
        mbRewardHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds ids) {

            }

            // Loaded is sent on video load success, not on onLoadSuccess above.
            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                listener.onVideoAdLoaded();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String errorMSG) {
                listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", errorMSG));
            }

            @Override
            public void onAdShow(MBridgeIds ids) {
                listener.onVideoAdShow();
            }

            // A show failure takes the same failed path as a load failure, so the manager's
            // wrapper counts it toward failCount and may call loadNext.
            @Override
            public void onShowFail(MBridgeIds ids, String errorMSG) {
                listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", errorMSG));
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                listener.onVideoAdClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                listener.onVideoAdComplete();
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {

            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                // Close is forwarded first; the reload is then posted to the main thread and also
                // reports a request stat.
                listener.onVideoAdClosed();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mbRewardHandler != null) {
                            mbRewardHandler.load();
                            StatReporter.reportRequest(adInfo, "");
                        }
                    }
                });
            }
        });

        mbRewardHandler.load();
    }

    @Override
    public void showAd(Activity activity, PlatformPosition adInfo) {
        // The class check is repeated because showAd can be called without any doLoad having run.
        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBRewardVideoHandler")) {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video",
                    AdErrors.message("com.mbridge.msdk.out.MBRewardVideoHandler")));
            return;
        }

        // A non-null handler only means doLoad got past the class check, not that a video finished
        // loading.
        if (ObjectUtils.isNotNull(mbRewardHandler)) {
            mbRewardHandler.show("1");
        } else {
            listener.onVideoAdFailed(AdErrors.adMessage("Reward Video", "AD not ready now!"));
        }
    }

}
