// Stand-in for Pangle's loaded reward video (ad platform stand-in, see TTAdNative): no screen. It can be
// shown once, playing through show, complete, reward verify, reward arrived, close; a second show
// reports a video error. Callbacks come on the calling thread. The platform's server verifies each
// reward, unless a test's own call sets rejectRewards.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public static boolean rejectRewards;

    private final String codeId;
    private final String userId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(String codeId, String userId) {
        this.codeId = codeId;
        this.userId = userId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No full-screen ad is opened and the activity is ignored; Pangle shows the video in its own
     * screen and calls back as the user watches.
     */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            listener.onVideoError();
            return;
        }
        shown = true;
        listener.onAdShow();
        listener.onVideoComplete();
        // The reward amount 1 and name "reward" are fixed here, while Pangle reports the amount
        // and name set up for the code id on its platform.
        listener.onRewardVerify(!rejectRewards, 1, "reward", 0, "");
        Bundle extra = new Bundle();
        extra.putString("codeId", codeId);
        extra.putString("userId", userId);
        listener.onRewardArrived(!rejectRewards, 0, extra);
        listener.onAdClose();
    }
}
