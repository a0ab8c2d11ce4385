/*
 * Holds the setup options that InitParams copies when LoginFlow.init runs, so later changes to
 * this object are not seen.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * How a one-key login service is set up: the context and whether it may show UI.
 */
public class LoginRequest {
    boolean silent;
    Context context;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
