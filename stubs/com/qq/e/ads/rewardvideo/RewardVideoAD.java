// Stand-in for Tencent GDT's reward video (an ad platform, not rebuilt): no network and no screen.
// The platform knows the position ids it issues (digits only); loading one fills at once, any other id
// fails as unknown. Showing a loaded, unshown ad plays it through: show, expose, complete, reward, close.
// Callbacks come on the calling thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private static final int ERROR_UNKNOWN_POS_ID = 4001;
    private static final int ERROR_NOT_LOADED = 4002;

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (posId == null || !posId.matches("\\d+")) {
            loaded = false;
            listener.onError(new AdError(ERROR_UNKNOWN_POS_ID, "unknown posId " + posId));
            return;
        }
        loaded = true;
        shown = false;
        listener.onADLoad();
        listener.onVideoCached();
    }

    /**
     * The ad never expires here, so this stays true until the next failed load; GDT's isValid also
     * turns false once a loaded ad has expired.
     */
    public boolean isValid() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) {
            listener.onError(new AdError(ERROR_NOT_LOADED, "no loaded ad to show"));
            return;
        }
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        Map<String, Object> reward = new HashMap<>();
        // The trans id is made locally from the pos id and the clock; GDT's comes from its
        // servers, which use it for server-side reward verification.
        reward.put("transId", posId + ":" + System.currentTimeMillis());
        listener.onReward(reward);
        listener.onADClose();
    }
}
