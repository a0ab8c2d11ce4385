// Stand-in for Mintegral's reward info given on close (ad platform stand-in, see MBRewardVideoHandler).
package com.mbridge.msdk.out;

public class RewardInfo {
    public final boolean completeView;
    public final String rewardId;

    public RewardInfo(boolean completeView, String rewardId) {
        this.completeView = completeView;
        this.rewardId = rewardId;
    }
}
