/*
 * JS bridge object for the complaint page: when the page reports a submitted complaint, the
 * listener is run on the main thread.
 */
package cn.m4399.operate.extension.index;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

/**
 * JS object "CommitComplaintsSuccess" of the complaint page: the page calls onCommitSuccess()
 * once the complaint is submitted; the listener runs on the main thread.
 */
@Keep
public class ComplaintsJSHandler {
    /**
     * Bound to the main looper so the listener can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onCommitSuccess() {
        // JavascriptInterface calls arrive on a WebView background thread, hence the post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, so one cleared in the meantime is
                // skipped.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public interface Listener {
        void onSuccess();
    }
}
