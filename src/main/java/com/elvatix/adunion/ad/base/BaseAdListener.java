/*
 * Holds state shared by the platform listeners: the entry whose events they hear, set through
 * setAdPosition, and a statistics flag that is off by default.
 */
package com.elvatix.adunion.ad.base;

import com.elvatix.adunion.core.model.PlatformPosition;

/**
 * Base of the ad listeners: the position whose events it hears, and whether those events are reported
 * to {@link com.elvatix.adunion.core.stat.StatReporter}.
 */
public abstract class BaseAdListener {

    protected boolean statEnabled;
    protected PlatformPosition adPosition;

    public BaseAdListener() {
        this(false);
    }

    public BaseAdListener(boolean statEnabled) {
        this.statEnabled = statEnabled;
    }

    public void setAdPosition(PlatformPosition adPosition) {
        this.adPosition = adPosition;
    }
}
