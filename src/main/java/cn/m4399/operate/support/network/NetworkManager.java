/*
 * Owns the single Volley queue that requests share, plus the retry settings they copy. install
 * swaps in a fresh queue over a given Network. ensureQueue builds the default queue lazily and
 * leaves an installed one alone.
 */
package cn.m4399.operate.support.network;

import cn.m4399.operate.AppContext;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

/**
 * Holds the SDK's Volley queue. A host (or a test) may hand in its own {@link Network} with
 * {@link #install(Network)} before the first request; otherwise the first request builds the
 * default HTTP queue.
 */
public class NetworkManager {
    public static RequestQueue queue;
    /**
     * A 10-second timeout, one retry and no growth of the timeout between tries.
     */
    public static RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1f);

    /** Replaces the queue with one over {@code network}. */
    public static synchronized void install(Network network) {
        if (queue != null) {
            queue.stop();
        }
        // Uses no cache and two network dispatcher threads; the old queue is stopped first so its
        // threads end.
        queue = new RequestQueue(new NoCache(), network, 2);
        queue.start();
    }

    /** Builds the default queue when none was installed. */
    static synchronized void ensureQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.getContext());
        }
    }
}
