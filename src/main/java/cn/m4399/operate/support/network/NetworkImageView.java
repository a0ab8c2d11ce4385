/*
 * An ImageView that keeps, in the package-private url field, the last URL that ImageRequest.into
 * aimed at it. The reply callbacks compare against that URL to drop stale images.
 */
package cn.m4399.operate.support.network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view filled from the network by {@link ImageRequest#into(NetworkImageView)}; it
 * remembers the URL it shows so a late reply for an older URL is dropped.
 */
public class NetworkImageView extends ImageView {
    String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return url;
    }
}
