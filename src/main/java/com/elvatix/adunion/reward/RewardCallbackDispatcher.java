/*
 * Relays reward video events to a delegate VideoAdListener. Each event is logged, and the delegate
 * call is posted to the main thread and skipped when no delegate is set. With stat reporting on,
 * fail, show and click are reported, and close is reported only when no completion came before it.
 * The rewarded flag is set by complete and cleared by every close, so it covers one playback.
 */
package com.elvatix.adunion.reward;

import com.elvatix.adunion.ad.base.BaseAdListener;
import com.elvatix.adunion.core.stat.StatReporter;
import com.elvatix.adunion.listener.VideoAdListener;

import adsdk.common.base.util.LogUtils;
import adsdk.common.base.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardCallbackDispatcher extends BaseAdListener implements VideoAdListener {

    private VideoAdListener delegate;

    /**
     * Set on complete; read and then cleared on close.
     */
    protected AtomicBoolean rewarded = new AtomicBoolean(false);

    public RewardCallbackDispatcher() {
    }

    public RewardCallbackDispatcher(boolean statEnabled) {
        super(statEnabled);
    }

    public void setDelegate(VideoAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onVideoAdFailed(final String errorMsg) {
        LogUtils.debug("auexample-reward-video", errorMsg);
        if (statEnabled) {
            StatReporter.reportFail(adPosition, "5");
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onVideoAdFailed(errorMsg);
            }
        });
    }

    @Override
    public void onVideoAdShow() {
        LogUtils.debug("auexample-reward-video", "video ad show");
        if (statEnabled) {
            StatReporter.reportShow(adPosition, "5");
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onVideoAdShow();
            }
        });
    }

    @Override
    public void onVideoAdLoaded() {
        LogUtils.debug("auexample-reward-video", "video ad loaded");
        // Loaded and complete send no stat, unlike fail, show and click.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onVideoAdLoaded();
            }
        });
    }

    @Override
    public void onVideoAdComplete() {
        LogUtils.debug("auexample-reward-video", "video ad complete");
        rewarded.set(true);

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onVideoAdComplete();
            }
        });
    }

    @Override
    public void onVideoAdClicked() {
        LogUtils.debug("auexample-reward-video", "video ad clicked");
        if (statEnabled) {
            StatReporter.reportClick(adPosition, "5");
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onVideoAdClicked();
            }
        });
    }

    @Override
    public void onVideoAdClosed() {
        LogUtils.debug("auexample-reward-video", "video ad closed");
        // A complete followed by a close sends no close stat. A close with no complete since the
        // last close sends one, if stats are on.
        if (!rewarded.get() && statEnabled) {
            StatReporter.reportClose(adPosition, "5");
        }

        // Cleared on every close so the next playback starts unrewarded.
        rewarded.set(false);

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onVideoAdClosed();
            }
        });
    }
}
