/*
 * Runs loading for one reward position. startLoad sets up a dispatcher for the app and asks the
 * base manager for a target platform. loadPosition then creates that platform's adapter and loads
 * it with an inner listener that relays events. Each failure clears state and increments
 * failCount; the app hears of it only at maxFailCount, otherwise loadNext is called. showAd plays
 * whichever adapter loadPosition created last.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.ad.base.BaseAdManager;
import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.core.model.PositionConfig;
import com.elvatix.adunion.core.stat.StatReporter;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.VideoAdListener;

import adsdk.common.base.util.LoadLogger;

import java.lang.ref.WeakReference;

/**
 * reward video ad manager
 */

public class RewardAdManager extends BaseAdManager  {

    private static final String logTag = "";

    /**
     * The activity is held weakly; if it has been collected by the time loadPosition runs, the
     * load fails.
     */
    private WeakReference<Activity> activityRef;

    protected RewardAdProvider currentAd;

    private RewardCallbackDispatcher callback;

    private PlatformPosition adInfo;

    public RewardAdManager(PositionConfig config) {
        super(config);
    }

    public void startLoad(Activity activity, VideoAdListener adListener){
        activityRef = new WeakReference<>(activity);
        // Each startLoad builds a new dispatcher with the no-arg constructor, unlike the adapters'
        // own dispatchers, which are built with stat reporting on.
        callback = new RewardCallbackDispatcher();
        callback.setDelegate(adListener);

        if (config == null) {
            callback.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }

        if (findTargetPlatform()) {
            this.loadPosition(currentPosition);
        } else {
            callback.onVideoAdFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadPosition(final PlatformPosition info) {
        callback.setAdPosition(info);

        adInfo = info;
        // The adapter and adInfo are replaced on every loadPosition, including retries through
        // loadNext.
        currentAd = RewardAdFactory.getInstance().createAd(info);
        if (currentAd == null) {
            callback.onVideoAdFailed(AdErrors.unsupportedPlatform(info.platformType));
            return;
        }

        // The request stat is reported only after an adapter was created, before the activity
        // check.
        StatReporter.reportRequest(info, "");
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            currentAd.loadAd(activity,info, new VideoAdListener() {
                @Override
                public void onVideoAdFailed(String errorMsg) {
                    clearState();
                    failCount++;

                    LoadLogger.logFailure(logTag, failCount, currentPosition, info, errorMsg);
                    // With maxFailCount 3, the first and second failures call loadNext; the third
                    // passes the error to the app and resets the count to 0.
                    if (failCount >= maxFailCount) {
                        callback.onVideoAdFailed(errorMsg);
                        failCount = 0;
                    }else {
                        loadNext();
                    }
                }

                @Override
                public void onVideoAdShow() {
                    callback.onVideoAdShow();
                }

                @Override
                public void onVideoAdLoaded() {

                    markLoaded();

                    callback.onVideoAdLoaded();
                    // A success resets the count, so failures from earlier rounds do not carry
                    // into the next load.
                    failCount = 0;

                    LoadLogger.logSuccess(logTag, info);
                }

                @Override
                public void onVideoAdClosed() {
                    clearState();
                    callback.onVideoAdClosed();
                }

                @Override
                public void onVideoAdComplete() {
                    callback.onVideoAdComplete();
                }

                @Override
                public void onVideoAdClicked() {
                    callback.onVideoAdClicked();
                }
            });
        }else {
            // Reached when startLoad never stored an activity or the stored one has been
            // collected.
            callback.onVideoAdFailed("The parameter cannot be null");
        }
    }

    /**
     * Uses the adInfo from the last loadPosition. An adapter that exists here may not have
     * finished loading; each adapter checks readiness itself.
     */
    public void showAd(Activity activity) {
        if (currentAd != null) {
            currentAd.showAd(activity,adInfo);
        }else {
            callback.onVideoAdFailed("AD not ready now!");
        }
    }

}
