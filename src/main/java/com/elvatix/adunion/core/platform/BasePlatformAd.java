/*
 * The common base of platform ad objects, providing the check for a flagged position entry.
 */
package com.elvatix.adunion.core.platform;

import android.text.TextUtils;

/**
 * Base of every platform's ad object.
 */
public abstract class BasePlatformAd {

    /** A position entry that carries an error message is not loaded. */
    protected boolean hasError(String errorMsg) {
        // True for any message that is neither null nor empty.
        return !TextUtils.isEmpty(errorMsg);
    }
}
