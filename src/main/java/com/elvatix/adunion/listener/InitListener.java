/*
 * The callback of AdUnionSdk.init: one success, or one failure with its reason.
 */
package com.elvatix.adunion.listener;

/**
 * Result of {@link com.elvatix.adunion.AdUnionSdk#init}.
 */
public interface InitListener {

    void onSucceed();

    void onFailed(String msg);
}
