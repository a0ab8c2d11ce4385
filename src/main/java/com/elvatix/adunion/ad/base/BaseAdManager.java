/*
 * Keeps the load bookkeeping for one position. Subclasses implement loadPosition and drive the
 * walk through findTargetPlatform and loadNext, counting failures against maxFailCount. They flag
 * a ready ad with markLoaded and clear it with clearState.
 */
package com.elvatix.adunion.ad.base;

import com.elvatix.adunion.core.model.PlatformPosition;
import com.elvatix.adunion.core.model.PositionConfig;

/**
 * Walks a position's platform entries in order: a failed load goes on to the next entry (after the
 * last, back to the first) until maxFailCount loads have failed.
 */
public abstract class BaseAdManager {

    protected PositionConfig config;
    protected PlatformPosition currentPosition;
    protected int failCount;
    /**
     * Copied from the config; it stays 0 when the config is null.
     */
    protected int maxFailCount;

    /**
     * Starts at -1 so that a first loadNext without findTargetPlatform begins at entry 0.
     */
    private int currentIndex = -1;
    /**
     * Volatile so that a flag set on a platform callback thread is seen by isLoaded on another
     * thread.
     */
    private volatile boolean loaded;

    public BaseAdManager(PositionConfig config) {
        this.config = config;
        if (config != null) {
            maxFailCount = config.maxFailCount;
        }
    }

    protected abstract void loadPosition(PlatformPosition position);

    /** Picks the first platform entry; false when the position has none. */
    protected boolean findTargetPlatform() {
        if (config.platforms == null || config.platforms.isEmpty()) {
            return false;
        }
        currentIndex = 0;
        currentPosition = config.platforms.get(0);
        return true;
    }

    protected void loadNext() {
        // Example: with 3 entries, index 2 wraps to 0.
        currentIndex = (currentIndex + 1) % config.platforms.size();
        currentPosition = config.platforms.get(currentIndex);
        loadPosition(currentPosition);
    }

    protected void markLoaded() {
        loaded = true;
    }

    protected void clearState() {
        loaded = false;
    }

    /** A video is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }
}
