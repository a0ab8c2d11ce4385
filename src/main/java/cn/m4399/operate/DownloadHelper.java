/*
 * Every entry point leads to enqueue. It asks the downloader for the current state of the URL and
 * starts a download only when that state allows it.
 */
package cn.m4399.operate;

import android.webkit.DownloadListener;

/**
 * Starts a download of a URL unless one is running or done; a web page's downloads come here.
 */
public class DownloadHelper implements DownloadListener {

    public static UrlDownloader forUrl(String url, String packageName) {
        return new UrlDownloader(url, packageName).query();
    }

    public void enqueue(String url, String packageName) {
        handleState(forUrl(url, packageName));
    }

    protected void handleState(UrlDownloader task) {
        int status = task.getStatus();
        // Only a status of 0, running or successful leaves the task alone; any other
        // DownloadManager status, such as pending, paused or failed, starts it again.
        if (status != 0 && status != android.app.DownloadManager.STATUS_RUNNING
                && status != android.app.DownloadManager.STATUS_SUCCESSFUL) {
            task.start();
        }
    }

    public void download(String url) {
        // Downloads started by a web page carry no package name.
        enqueue(url, null);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        download(url);
    }
}
