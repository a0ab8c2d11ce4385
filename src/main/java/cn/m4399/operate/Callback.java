/*
 * Single-method listener through which asynchronous work hands back its Response, typed by the
 * payload T.
 */
package cn.m4399.operate;

/**
 * Receives the result of an asynchronous operation.
 */
public interface Callback<T> {
    void onResult(Response<T> response);
}
