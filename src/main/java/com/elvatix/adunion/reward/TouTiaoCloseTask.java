/*
 * Main-thread task run after a TouTiao reward ad closes. It requests a new ad for the same
 * position through the adapter and reports a request stat for it.
 */
package com.elvatix.adunion.reward;

import com.elvatix.adunion.core.stat.StatReporter;

class TouTiaoCloseTask implements Runnable {
    final TouTiaoInteractionListener interactionListener;

    TouTiaoCloseTask(TouTiaoInteractionListener interactionListener){
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        TouTiaoLoadListener loadListener = interactionListener.loadListener;
        loadListener.rewardAd.requestAd(loadListener.adInfo);
        StatReporter.reportRequest(loadListener.adInfo, "");
    }
}
