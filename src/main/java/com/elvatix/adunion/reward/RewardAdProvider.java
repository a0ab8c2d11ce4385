/*
 * One platform's reward video: loadAd prepares the video of an entry and reports to the listener,
 * and showAd displays it for that entry.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.listener.VideoAdListener;

/**
 * One ad platform's reward video.
 */
public interface RewardAdProvider {

    void loadAd(Activity activity, PlatformPosition adInfo, VideoAdListener adListener);

    void showAd(Activity activity, PlatformPosition adInfo);
}
