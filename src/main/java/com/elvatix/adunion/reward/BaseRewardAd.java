/*
 * Base class for the reward video platform adapters. loadAd points the stat-reporting dispatcher
 * at the caller's listener and stores the activity and position for subclasses. It then either
 * fails at once on a position error or hands off to the subclass's doLoad.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.core.platform.BasePlatformAd;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.VideoAdListener;

public abstract class BaseRewardAd extends BasePlatformAd implements RewardAdProvider {

    protected Activity activity;
    protected PlatformPosition adInfo;

    // stat reporting enabled for platform-level callbacks
    protected RewardCallbackDispatcher listener = new RewardCallbackDispatcher(true);

    @Override
    public void loadAd(Activity activity, PlatformPosition adInfo, VideoAdListener adListener) {
        listener.setDelegate(adListener);
        listener.setAdPosition(adInfo);

        this.adInfo = adInfo;
        this.activity = activity;

        // A position that already carries an error fails through the caller's listener directly,
        // not through the dispatcher, so no fail stat is sent and doLoad is never reached.
        if (hasError(adInfo.errorMsg)) {
            adListener.onVideoAdFailed(AdErrors.message(adInfo.errorMsg));
            return;
        }

        doLoad();
    }

    protected abstract void doLoad();

}
