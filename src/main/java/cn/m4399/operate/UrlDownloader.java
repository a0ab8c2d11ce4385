/*
 * Tracks one URL's download through the system DownloadManager. The constructor picks a default
 * file in the app's external downloads folder. query refreshes status and file path from the
 * installed package or from the manager's records, and start enqueues a new download to the
 * current file path. Status and path are only as fresh as the last query or start call.
 */
package cn.m4399.operate;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * One file download through the system DownloadManager, found again by its URL.
 */
public class UrlDownloader {
    private final String url;
    private final String packageName;
    private int status;
    private String filepath;

    UrlDownloader(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
        // Example: a URL ending in /game.apk saves as game.apk; a URL with no path segment uses
        // the package name plus ".apk".
        String name = Uri.parse(url).getLastPathSegment();
        filepath = new File(AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                name == null ? packageName + ".apk" : name).getAbsolutePath();
    }

    static DownloadManager manager() {
        return (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 0 when the package is already installed, else the status of the latest download of the
     * URL, or -1 when there is none.
     */
    public int getStatus() {
        return status;
    }

    UrlDownloader query() {
        // Reset first so a URL with no matching record reports -1 rather than a stale status.
        status = -1;
        if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
            status = 0;
            return this;
        }
        Cursor c = manager().query(new DownloadManager.Query());
        try {
            // Scans every record the manager returns; when several match the URL, the last one in
            // cursor order sets status and path.
            while (c != null && c.moveToNext()) {
                if (url.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                    status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // A record without a local URI keeps the previous path.
                    if (local != null) {
                        filepath = Uri.parse(local).getPath();
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getFilepath() {
        return filepath;
    }

    public void start() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(filepath)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager().enqueue(request);
        // Set here without asking the manager, so the status reads pending until the next query.
        status = DownloadManager.STATUS_PENDING;
    }
}
