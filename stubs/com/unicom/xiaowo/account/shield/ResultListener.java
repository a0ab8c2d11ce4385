package com.unicom.xiaowo.account.shield;

/**
 * Stand-in for China Unicom's one-key login SDK ("account shield"): the listener that gets the
 * pre-login result as JSON.
 */
public interface ResultListener {
    void onResult(String resultOfJson);
}
