/*
 * The callbacks of one reward-video position, from load through show, click, completion and close;
 * a failure carries a readable message.
 */
package com.elvatix.adunion.listener;

/**
 * Events of one reward-video position. The ad union hands them to the app on the main thread.
 */
public interface VideoAdListener {

    void onVideoAdFailed(String errorMsg);

    void onVideoAdShow();

    void onVideoAdLoaded();

    void onVideoAdClosed();

    /** The video was watched to the end: the reward is due. */
    void onVideoAdComplete();

    void onVideoAdClicked();
}
