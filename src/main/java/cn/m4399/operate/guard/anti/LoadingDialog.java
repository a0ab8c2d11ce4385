/*
 * Loading dialog that dims its window by the configured amount, restarts a progress spinner on
 * every focus change and passes touch-down events to an optional listener. When config.duration is
 * nonzero, the constructor starts a countdown that calls the callback once with success after that
 * duration has passed. Dismissal is delayed by 800 ms and then stops the countdown before closing
 * the dialog.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.m4399.operate.Callback;
import cn.m4399.operate.CountdownTimer;
import cn.m4399.operate.LoadingConfig;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.support.component.progress.ProgressSpinner;

class LoadingDialog extends cn.m4399.operate.support.app.LoadingDialog {
    private final LoadingConfig config;

    private CountdownTimer timer;
    private CountdownTimer.TickListener timerListener;
    private ImageView progressView;
    private TouchListener touchListener;

    LoadingDialog(Activity activity, LoadingConfig c, Callback<Void> callback) {
        super(activity, c.message);
        config = c;

        // start countdown
        startCountdown(callback);
    }

    /**
     * Stops the timer, removes the listener and nulls both fields, so a second call does nothing
     * and the callback can no longer fire.
     */
    private void cancelTimer() {
        if (null != timer && null != timerListener) {
            timer.stop();
            timer.removeListener(timerListener);
            timer = null;
            timerListener = null;
        }
    }

    @Override
    public void dismiss() {
        // Dismiss after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
                LoadingDialog.super.dismiss();
            }
        }, 800);
    }

    @Override
    protected void initView() {
        // The progress view found here is the one that onWindowFocusChanged spins.
        progressView = findViewById(Res.id("m4399_id_iv_cpb"));
        setDimAmount(config.dimAmount);
    }

    /**
     * Passes touch-down events to the touch listener.
     *
     * @param event The touch event
     * @return The result of the default handling
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != touchListener) {
                touchListener.onTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gain and loss of focus, restarting the spinner each time.
        ProgressSpinner.start(progressView, Res.getColor(Res.color("m4399_color_progress")), 0);
    }

    private void setDimAmount(float amount) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = amount;
        window.setAttributes(params);
    }

    /**
     * Returns this so that the call can be chained after construction.
     */
    public LoadingDialog setTouchListener(TouchListener listener) {
        touchListener = listener;
        return this;
    }

    private void startCountdown(final Callback<Void> callback) {
        // A duration of 0 turns the countdown off, and the null check on timer prevents a second
        // countdown from starting.
        if (timer == null && config.duration != 0) {
            timer = new CountdownTimer(1);

            timerListener = new CountdownTimer.TickListener(config.duration) {
                @Override
                public void onTick(boolean isPrinted, long total, long passed, long remained) {
                    // On the first tick where passed reaches duration, the timer is cancelled
                    // before the callback runs, so the callback fires only once.
                    if (passed >= duration) {
                        cancelTimer();
                        callback.onResult(Response.SUCCESS);
                    }
                }
            };
            timer.addListener(timerListener);
            timer.start();
        }
    }
}
