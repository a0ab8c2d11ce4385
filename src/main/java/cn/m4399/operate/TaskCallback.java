/*
 * The task's outcome arrives as a Response holding a code, a message and typed data.
 */
package cn.m4399.operate;

/** Start, progress (bytes done, total) and result of a background task. */
public interface TaskCallback<T> {
    void onStart();

    void onProgress(long... progress);

    void onResult(Response<T> result);
}
