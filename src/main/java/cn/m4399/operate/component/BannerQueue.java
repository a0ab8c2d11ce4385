/*
 * Holds, in arrival order, the banners that called show while another banner was on screen.
 * BannerBuilder.show adds to it, dismissNow takes the oldest and hideAll empties it.
 */
package cn.m4399.operate.component;

import java.util.LinkedList;
import java.util.Queue;

public class BannerQueue {
    private static final BannerQueue INSTANCE = new BannerQueue();
    private final Queue<BannerBuilder> queue = new LinkedList<>();

    public static BannerQueue getInstance() {
        return INSTANCE;
    }

    void clear() {
        queue.clear();
    }

    BannerBuilder poll() {
        return queue.poll();
    }

    private void offer(BannerBuilder banner) {
        queue.offer(banner);
    }

    /**
     * A null banner is ignored.
     */
    void enqueue(BannerBuilder banner) {
        if (null != banner) {
            getInstance().offer(banner);
        }
    }
}
