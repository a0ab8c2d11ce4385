/*
 * The whole body is fetched into memory before any byte is written, so progress covers only the
 * write to disk. onPreExecute, onProgressUpdate and onPostExecute run on the main thread and
 * forward to the callback, which is told of the start, then each block written, then the result.
 */
package cn.m4399.operate;

import android.os.AsyncTask;

import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a file, run as {@code executeOnExecutor(executor, url, dir, fileName)}: the file is
 * fetched through the SDK's queue and written to dir/fileName in blocks, each block reported as
 * progress (bytes written, total). Result code 0 when the file is written; otherwise the fetch's
 * code, or 3 when the file can't be written.
 */
public class DownloadTask extends AsyncTask<String, Long, Response<Void>> {
    private static final int BLOCK = 64 * 1024;
    private final TaskCallback<Void> callback;

    public DownloadTask(TaskCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Response<Void> doInBackground(String... args) {
        HttpResponse reply = HttpClient.create().url(args[0]).execute();
        if (!reply.isSuccess()) {
            Logger.warn("Download failed: %s, %s", args[0], reply);
            return new Response<>(reply.getCode(), false,
                    Res.format(Res.string("m4399_download_error_fetch"), reply.getCode()));
        }
        byte[] data = reply.getData();
        File file = new File(args[1], args[2]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An empty body skips the loop, which leaves an empty file and sends no progress.
            for (int done = 0; done < data.length; ) {
                // Each write is at most one 64 KB block. A 150000-byte body is written as 65536,
                // 65536 and 18928 bytes, reporting 65536, 131072 and 150000 of 150000.
                int n = Math.min(BLOCK, data.length - done);
                out.write(data, done, n);
                done += n;
                publishProgress((long) done, (long) data.length);
            }
        } catch (IOException e) {
            Logger.warn("Download not written: %s", e);
            // The partly written file is removed, so no truncated file is left at the target path.
            file.delete();
            return new Response<>(3, false, Res.string("m4399_download_error_io"));
        }
        return new Response<>(0, true, "");
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        callback.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Response<Void> result) {
        callback.onResult(result);
    }
}
