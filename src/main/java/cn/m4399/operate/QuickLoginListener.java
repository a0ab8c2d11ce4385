/*
 * A single-method callback that receives a long result code, a message and the AuthInfo.
 */
package cn.m4399.operate;

/**
 * Result of a one-key login: code 0 with the account's refresh token, else the failure code.
 */
public interface QuickLoginListener {
    void onResult(long code, String msg, AuthInfo data);
}
