/*
 * Loads a URL into a NetworkImageView with a Volley image request on the shared queue. Callers
 * chain the setters and end with into, which stamps the view with the URL, shows the placeholder
 * and queues the request. The reply callbacks compare the view's URL with the one they were made
 * for, so a view reused for another URL ignores older replies. The error image covers both an
 * empty URL and a failed load.
 */
package cn.m4399.operate.support.network;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.m4399.operate.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an image from a URL into a {@link NetworkImageView} through the SDK's queue: the
 * placeholder first, then the image passed through the transformers, or the error image.
 */
public class ImageRequest {
    /** Turns the loaded image into the drawable to show (e.g. a rounded one). */
    public interface Transformer {
        Drawable transform(BitmapDrawable source);
    }

    private final int retries;
    private String url;
    private final Map<String, String> headers = new HashMap<>();
    private int placeholder;
    private int error;
    /**
     * Starts as an empty array so into can loop without a null check; setTransformers keeps that
     * true.
     */
    private Transformer[] transformers = new Transformer[0];

    private ImageRequest(int retries) {
        this.retries = retries;
    }

    /** A request tried up to {@code retries} more times on failure. */
    public static ImageRequest create(int retries) {
        return new ImageRequest(retries);
    }

    public ImageRequest setUrl(String url) { this.url = url; return this; }
    public ImageRequest setHeader(String key, String value) { headers.put(key, value); return this; }
    public ImageRequest setPlaceholder(int drawableId) { this.placeholder = drawableId; return this; }
    public ImageRequest setError(int drawableId) { this.error = drawableId; return this; }

    public ImageRequest setTransformers(Transformer[] transformers) {
        this.transformers = transformers == null ? new Transformer[0] : transformers;
        return this;
    }

    public void into(final NetworkImageView view) {
        final String target = url;
        // Stamped before any early return, so even an empty URL stops a reply still in flight for
        // the view's previous URL from being shown.
        view.url = target;
        if (placeholder != 0) view.setImageResource(placeholder);
        if (target == null || target.isEmpty()) {
            if (error != 0) view.setImageResource(error);
            return;
        }
        NetworkManager.ensureQueue();
        // A max width and height of 0 ask Volley to decode the bitmap at full size; the view then
        // fits it with CENTER_INSIDE.
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(target,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (!target.equals(view.url)) return;
                        Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                        // Transformers run in order, each on the previous one's output, but only
                        // while that output is still a BitmapDrawable. Once one returns another
                        // drawable type, the rest are skipped.
                        for (Transformer transformer : transformers) {
                            if (drawable instanceof BitmapDrawable) drawable = transformer.transform((BitmapDrawable) drawable);
                        }
                        view.setImageDrawable(drawable);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Logger.debug("Image %s failed: %s", target, e);
                        if (error != 0 && target.equals(view.url)) view.setImageResource(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every header added with setHeader is sent with the request.
                return headers;
            }
        };
        // Takes the current timeout from the shared policy and the retry count from this request;
        // a backoff multiplier of 1 keeps the same timeout on each retry.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                NetworkManager.retryPolicy.getCurrentTimeout(), retries, 1f));
        NetworkManager.queue.add(request);
    }
}
