/*
 * Only onError must be implemented, and it receives every outcome with its code, message and data;
 * onStart and onProgress do nothing by default.
 */
package cn.m4399.operate;

/** Start, progress and outcome of an upgrade step (check, download, merge, install). */
public abstract class UpdateCallback<T> {
    public void onStart() {
    }

    /** Download: bytes done and total; merge and install: the step (4 merging, 5 ready to install). */
    public void onProgress(long... progress) {
    }

    /** The outcome, success included (200 for a check, 0 for a download). */
    public abstract void onError(int code, String message, T data);
}
