/*
 * Wraps the reward video of one position. The constructor looks up the position set by init and
 * starts loading at once, keeping the activity for show; isReady and show pass through to the
 * manager.
 */
package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.listener.VideoAdListener;
import com.elvatix.adunion.reward.RewardAdManager;

/**
 * A reward video of one position: it starts loading when made (after {@link AdUnionSdk#init}); events
 * reach the listener on the main thread.
 */
public class RewardVideoAd {

    private final Activity activity;
    private final RewardAdManager manager;

    public RewardVideoAd(Activity activity, String posId, VideoAdListener listener) {
        this.activity = activity;
        manager = new RewardAdManager(AdUnionSdk.getPositionConfig(posId));
        manager.startLoad(activity, listener);
    }

    public boolean isReady() {
        return manager.isLoaded();
    }

    public void show() {
        manager.showAd(activity);
    }
}
