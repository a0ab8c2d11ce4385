/*
 * A callback for the one-key login steps other than the login itself.
 */
package cn.m4399.operate;

/**
 * Result of a one-key login service step (init, support check): code 0 is success.
 */
public interface LoginListener {
    void onResult(long code, String msg);
}
