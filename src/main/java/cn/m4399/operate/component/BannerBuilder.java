/*
 * Shows a floating banner view as a sub-window of the current activity, one banner at a time
 * across the whole process. The static anyShowing flag is the gate: show adds the window and sets
 * the flag, or, while another banner is up, parks the builder in BannerQueue. dismissNow removes
 * the window, clears the flag and shows the next queued builder. Chained setters fill a
 * WindowManager.LayoutParams that show completes with type, flags, token and position, and show
 * can slide the window in through slideBanner. The countdown helpers rewrite the negative button's
 * text once a second and finally dismiss the banner.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.NavigationBarHelper;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;

/**
 * A banner that will be shown over the screen.
 * Currently we only display a banner per time.
 */
public class BannerBuilder {
    /**
     * Shared by every instance. It is true from a successful addView in show until dismissNow, and
     * while it is true any other show goes to the queue.
     */
    private static boolean anyShowing;
    /**
     * Holds the last value passed to show by any instance; dismissNow reuses it to present the
     * next queued banner.
     */
    private static boolean slideIn;
    /**
     * Built by the constructor, changed by the setters and completed by show just before addView;
     * slideBanner also moves x in place.
     */
    private final WindowManager.LayoutParams params;
    /**
     * Per-instance flag that makes a repeated dismissNow a no-op and lets delayed dismiss tasks
     * skip a banner that is already gone.
     */
    private boolean showing;
    /**
     * Set by dismissAfter. dismissNow reads it to schedule a 5000 ms dismiss when this builder is
     * shown from the queue, and show reads it to skip the default left margin.
     */
    private boolean autoDismiss;
    /**
     * Taken from the current activity in show; dismissNow and slideBanner rely on it being set
     * there first.
     */
    private WindowManager windowManager;
    private View bannerView;

    /**
     * Defaults are wrap-content size, anchored top and end, with the library's banner animation
     * style; everything else a window needs is filled in by show.
     */
    private BannerBuilder() {
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.END | Gravity.TOP;
        params.windowAnimations = Res.style("m4399AnimBanner");
    }

    public static BannerBuilder create() {
        return new BannerBuilder();
    }

    public BannerBuilder setView(View view) {
        bannerView = view;
        return this;
    }

    public BannerBuilder setAnimations(int resId) {
        params.windowAnimations = resId;
        return this;
    }

    public BannerBuilder setX(int x) {
        params.x = x;
        return this;
    }

    public BannerBuilder setGravity(int gravity) {
        params.gravity = gravity;
        return this;
    }

    /**
     * Removes this banner's window, releases the one-at-a-time gate and hands the slot to the
     * oldest queued banner, if there is one.
     */
    public BannerBuilder dismissNow() {
        if (!showing) { // Already dismissed?
            return this;
        }
        // Release the window
        if (null != windowManager && null != bannerView) {
            try {
                windowManager.removeView(bannerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both flags are cleared before polling so that next.show below sees anyShowing false and
        // adds its window instead of re-enqueuing itself.
        anyShowing = false;
        showing = false;

        // Show up the banner in the queue
        final BannerBuilder next = BannerQueue.getInstance().poll();
        if (null != next) {
            // If the activity is no longer alive, next.show returns without adding a window, and
            // next has already left the queue.
            next.show(slideIn);

            if (next.autoDismiss) {   // to dismiss the shown banner
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Skips the dismiss when the banner was already closed in the
                                // meantime by a click or a countdown.
                                if (next.showing) {
                                    next.dismissNow();
                                }
                            }
                        },
                        5000);
            }
        }
        return this;
    }

    public BannerBuilder setWidth(int width) {
        params.width = width;
        return this;
    }

    /**
     * Set the click listener for the positive action.
     */
    public BannerBuilder setPositiveListener(View.OnClickListener listener) {
        setActionListener(Res.id("m4399_ope_id_banner_action_positive"), listener);
        return this;
    }

    /**
     * Unlike the other setters, this returns nothing. An empty spanned keeps the button's layout
     * text, and the button is made visible either way.
     */
    public void setPositiveAction(Spanned spanned, View.OnClickListener clickListener) {
        if (bannerView != null) {
            TextView positiveView = bannerView.findViewById(Res.id("m4399_ope_id_banner_action_positive"));
            if (positiveView != null) {
                if (!TextUtils.isEmpty(spanned)) {
                    positiveView.setText(spanned);
                }
                positiveView.setOnClickListener(clickListener);
                positiveView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires setView first, since bannerView is used without a null check. text is a format
     * string that receives the whole seconds left and is rendered as HTML. With millis 3000 the
     * label shows 3, then 2 after one second and 1 after two; the third tick posts a dismiss one
     * second later, so the banner closes about four seconds in. With millis under 1000, seconds is
     * 0, the tick changes nothing, and only a click closes the banner.
     */
    public BannerBuilder setNegativeCountdown(final String text, long millis) {
        final TextView negativeView = bannerView.findViewById(Res.id("m4399_ope_id_banner_action_negative"));
        if (null == negativeView) {
            return this;
        }

        if (millis > 0) {
            final long seconds = millis / 1000;
            String msg = String.format(text, seconds);
            negativeView.setText(Html.fromHtml(msg));
            final Runnable runnable = new Runnable() {
                long remaining = seconds;

                @Override
                public void run() {
                    // remaining is decremented before formatting, so the label counts down to 1
                    // and never shows 0.
                    if (remaining > 1) {  // to dismiss
                        String msg = String.format(text, --remaining);
                        negativeView.setText(Html.fromHtml(msg));
                        negativeView.postDelayed(this, 1000);
                    } else if (remaining == 1) {
                        negativeView.removeCallbacks(this);
                        dismissDelayed(1000);
                    }
                }
            };
            // Posted through the view so that removeCallbacks on the same view can cancel the
            // pending tick.
            negativeView.postDelayed(runnable, 1000);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling the pending tick stops further label updates and keeps a later
                    // dismissDelayed from being scheduled.
                    negativeView.removeCallbacks(runnable);
                    dismissNow();
                }
            });
        } else {
            // With no countdown the text is set as it is, neither formatted nor parsed as HTML.
            negativeView.setText(text);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNow();
                }
            });
        }
        return this;
    }

    public BannerBuilder dismissAfter(long millis) {
        autoDismiss = true;
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        show(false);
                    }
                },
                millis);
        return this;
    }

    /**
     * Set the click listener for UI components.
     */
    public BannerBuilder setActionListener(int viewId, View.OnClickListener listener) {
        if (null != bannerView) {
            View view = bannerView.findViewById(viewId);
            if (null != view) {
                view.setOnClickListener(listener);
            }
        }
        return this;
    }

    /**
     * Runs the same one-second countdown as setNegativeCountdown, with the label built from the
     * m4399_ope_close_count resource through Res.format. It also requires setView first.
     */
    public BannerBuilder setNegativeCloseCounter(long millis, final boolean countClose) {
        final TextView negativeView = bannerView.findViewById(Res.id("m4399_ope_id_banner_action_negative"));
        if (null != negativeView) {
            final long seconds = millis / 1000;
            String msg = Res.format(Res.string("m4399_ope_close_count"), seconds);
            negativeView.setText(msg);

            final Runnable runnable = new Runnable() {
                long remaining = seconds;

                @Override
                public void run() {
                    if (remaining > 1) {  // to dismiss
                        String msg = Res.format(Res.string("m4399_ope_close_count"), --remaining);
                        negativeView.setText(msg);
                        negativeView.postDelayed(this, 1000);
                    } else if (remaining == 1) {
                        negativeView.removeCallbacks(this);
                        dismissDelayed(1000);
                    }
                }
            };
            negativeView.postDelayed(runnable, 1000);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When countClose is set, each click raises the KEY_CLOSE_COUNTER preference
                    // by one until it reaches 3, after which it stays at 3.
                    if (countClose && Prefs.getInt("KEY_CLOSE_COUNTER", 0) < 3) {
                        Prefs.putInt("KEY_CLOSE_COUNTER", Prefs.getInt("KEY_CLOSE_COUNTER", 0) + 1);
                    }
                    negativeView.removeCallbacks(runnable);
                    dismissNow();
                }
            });
        }
        return this;
    }

    /**
     * Either adds the banner's window now or queues it behind the banner already showing. It
     * returns early with nothing added when there is no view or the current activity is not alive.
     * Any exception from the window manager is printed and leaves both flags false, so the gate
     * stays open.
     */
    public BannerBuilder show(boolean slideIn) {
        try {
            // Stored before the early returns, so even a banner that is queued or skipped changes
            // the slide mode that dismissNow later uses.
            BannerBuilder.slideIn = slideIn;
            Activity activity = AppContext2.instance().currentActivity();
            if (null == bannerView || !ActivityUtils.isAlive(activity)) {
                return this;
            }

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (anyShowing) {   // Show banner one by one, so put it in the queue.
                BannerQueue.getInstance().enqueue(this);
                return this;
            }

            if (null != windowManager) {
                // The window is a sub-window tied to the activity window through its decor view
                // token. It is not focusable, so input focus stays with the activity, and it may
                // extend past the screen, which the off-screen slide start needs.
                params.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                params.format = PixelFormat.TRANSLUCENT;
                params.token = activity.getWindow().getDecorView().getWindowToken();

                final int bannerWidth = activity.getResources()
                        .getDimensionPixelOffset(Res.dimen("m4399_ope_banner_width"));
                // An x of 0 means no explicit offset, so a default margin is applied, except for
                // auto-dismissing banners.
                if (0 == params.x && !autoDismiss) {
                    params.x = activity.getResources()
                            .getDimensionPixelOffset(Res.dimen("m4399_ope_banner_margin_left"));
                }
                // Remembered before x is overwritten for the slide, so slideBanner knows where to
                // stop.
                final int finalX = params.x;
                if (slideIn) {
                    params.x = -bannerWidth; // Start off screen for the slide-in.
                }
                int marginTop = activity.getResources()
                        .getDimensionPixelOffset(Res.dimen("m4399_ope_banner_margin_left"));
                // The same margin dimension is used vertically. When the avoid-navigation-bar
                // option is on and NavigationBarHelper reports a non-zero mode, the bar's height
                // is added.
                params.y = OperateEnv.instance().options().avoidNavigationBar()
                        && NavigationBarHelper.mode() != 0
                        ? marginTop + NavigationBarHelper.height(activity) : marginTop;
                // The timestamp makes each window title distinct.
                params.setTitle("BannerNotification:" + System.currentTimeMillis());
                windowManager.addView(bannerView, params);
                if (slideIn) {
                    slideBanner(bannerWidth, finalX);
                }

                // The flags are set only after addView succeeded; an exception skips them.
                anyShowing = true;
                showing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Posts to the main looper, so dismissNow runs on the UI thread whichever thread calls this.
     */
    public BannerBuilder dismissDelayed(long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dismissNow();
                    }
                },
                millis);
        return this;
    }

    /**
     * The queue is emptied first so that dismissNow finds nothing to show next and every pending
     * banner is discarded.
     */
    public void hideAll() {
        BannerQueue.getInstance().clear();
        dismissNow();
    }

    /**
     * Moves the window from its off-screen start to finalX in steps of one eighth of bannerWidth
     * every 20 ms, after a first 10 ms delay. With bannerWidth 400 starting at -400, x goes -350,
     * -300 and so on to -50, then reaches 0, which is replaced by finalX: eight updates in about
     * 150 ms. The Handler binds to the calling thread's looper, so this must run on a looper
     * thread such as the one calling show.
     */
    private void slideBanner(final int bannerWidth, final int finalX) {
        final Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        params.x += bannerWidth / 8;
                        // Once x reaches -1 or more it is set to finalX exactly, wherever the step
                        // landed.
                        params.x = params.x >= -1 ? finalX : params.x;
                        try {
                            windowManager.updateViewLayout(bannerView, params);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // Another tick is posted only while x is still below -1; after the snap
                        // the loop ends.
                        if (params.x < -1) {
                            handler.postDelayed(this, 20);
                        } else {
                            handler.removeCallbacks(this);
                        }
                    }
                },
                10);
    }
}
