// Stand-in for Mintegral's reward-video handler (an ad platform, not rebuilt): no network and no screen.
// The platform knows the unit ids it issues (digits only); loading one fills at once, any other id
// fails as unknown. Showing a loaded video plays it through: show, complete, end card, close (with the
// reward). Callbacks come on the calling thread.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean loaded;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Mintegral loads over the network and reports success later; here the result is reported
     * before load returns.
     */
    public void load() {
        if (ids.unitId == null || !ids.unitId.matches("\\d+")) {
            loaded = false;
            listener.onVideoLoadFail(ids, "unknown unitId " + ids.unitId);
            return;
        }
        loaded = true;
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    public void show(String rewardId) {
        if (!loaded) {
            listener.onShowFail(ids, "no loaded video to show");
            return;
        }
        loaded = false;
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onEndcardShow(ids);
        // completeView is always true here; Mintegral sets it from whether the user watched long
        // enough to earn the reward.
        listener.onAdClose(ids, new RewardInfo(true, rewardId));
    }
}
