// Stand-in for Pangle's ad loader (an ad platform, not rebuilt): no network. The platform knows the code
// ids it issues (digits only); loading one gives a reward video at once (loaded, then cached), any other
// id fails as unknown. Callbacks come on the calling thread.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    private static final int ERROR_UNKNOWN_CODE_ID = 40006;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * Pangle itself requests the ad over the network and calls back later, not within this call.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (slot.codeId == null || !slot.codeId.matches("\\d+")) {
            listener.onError(ERROR_UNKNOWN_CODE_ID, "unknown codeId " + slot.codeId);
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId, slot.userId);
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }
}
