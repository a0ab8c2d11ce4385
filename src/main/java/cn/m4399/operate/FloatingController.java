/*
 * One shared instance ties the ball to the user and to the current activity. Login and logout
 * arrive through update, and resumed activities through the lifecycle callback that attach
 * registers; both go through setVisible. Showing adds an image view to the window manager of the
 * current activity, and every way out goes through hide, which removes it. Nothing follows the
 * user until attach runs.
 */
package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.m4399.operate.extension.index.UserCenterFragment;
import cn.m4399.operate.support.component.ActivityLifecycleAdapter;

import java.util.Observable;
import java.util.Observer;

/**
 * The floating ball over the game: shown while a user is logged in; a tap opens the user center;
 * a drag shows the close strip ({@link FloatingBallView}) and a drop on it hides the ball.
 */
public class FloatingController implements Observer {
    public interface ScreenChangeListener {
        void onScreenChanged(int screenWidth, int screenHeight);
    }

    private static final FloatingController INSTANCE = new FloatingController();

    /**
     * The activity whose window holds the ball; null while the ball is hidden.
     */
    private Activity activity;
    private ImageView ball;
    private WindowManager.LayoutParams params;
    private FloatingBallView closeArea;
    private boolean shown;
    /** Asked to show while no activity was active (e.g. a login page finishing): shown on the next resumed one. */
    private boolean pending;

    public static FloatingController getInstance() {
        return INSTANCE;
    }

    /**
     * Follows the user: the ball shows on login and hides on logout; an activity back on top gets the
     * ball that found none active, or whose activity finished under it.
     */
    public void attach() {
        AppContext2.get().addUserObserver(this);
        ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Precedence makes this pending || (shown && activity inactive): the ball
                // reappears for a request that found no active activity, or moves off an activity
                // that is no longer active.
                if (pending || shown && !ActivityUtils.isActive(activity)) {
                    setVisible(true);
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof UserInfo) {
            setVisible(((UserInfo) arg).isLogin());
        }
    }

    public void setVisible(boolean visible) {
        Activity current = AppContext2.get().getActivity();
        // Set only when a show request finds no active activity; a hide request or a show on an
        // active activity clears it.
        pending = visible && !ActivityUtils.isActive(current);
        // The login check runs here again, so a resume after logout doesn't bring the ball back
        // even when pending was set.
        if (visible && ActivityUtils.isActive(current) && AppContext2.get().getUser().isLogin()) {
            show(current);
        } else {
            hide();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** The ball's place on the screen; (0, 0) while it isn't shown. */
    public Pair<Integer, Integer> getPosition() {
        // After hide the params keep their old values, so the shown flag decides and (0, 0) is
        // reported.
        return shown ? Pair.create(params.x, params.y) : Pair.create(0, 0);
    }

    /** A tap on the ball, e.g. passed on by a dialog over it: opens the user center. */
    public void performClick() {
        if (shown) {
            openUserCenter();
        }
    }

    private void show(Activity current) {
        // Showing again on the same activity does nothing; on another activity the old ball is
        // removed first, so there is never more than one ball.
        if (shown && current == activity) {
            return;
        }
        hide();
        activity = current;
        closeArea = new FloatingBallView(current);
        // On a configuration change such as rotation, the ball passes the new screen size to the
        // close strip.
        ball = new ImageView(current) {
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                Pair<Integer, Integer> size = WindowUtils.getScreenSize(getContext());
                closeArea.onScreenChanged(size.first, size.second);
            }
        };
        ball.setImageResource(Res.drawable("m4399_ope_fab_ball"));
        ball.setOnTouchListener(new BallTouchListener());
        params = WindowUtils.createLayoutParams(current);
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = params.height = Res.dp(48);
        params.x = 0;
        // Starts at the left edge, a third of the way down: on a 1920-pixel-high screen, y is 640.
        params.y = WindowUtils.getScreenSize(current).second / 3;
        windowManager().addView(ball, params);
        shown = true;
    }

    private void hide() {
        // Makes a second hide harmless, since closeArea and ball are only set while the ball is
        // shown.
        if (!shown) {
            return;
        }
        shown = false;
        closeArea.hide();
        try {
            // A failing removal is only logged, so the fields below are still cleared.
            windowManager().removeViewImmediate(ball);
        } catch (Exception e) {
            Logger.warn(e);
        }
        ball = null;
        activity = null;
    }

    private WindowManager windowManager() {
        return (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
    }

    private void openUserCenter() {
        // The activity is saved before hide clears the field, because the user center opens on it.
        Activity owner = activity;
        String url = AppContext2.get().getConfig().userCenter.url;
        hide();
        UserCenterFragment.open(owner, url);
    }

    private class BallTouchListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // A move becomes a drag only past the system touch slop, and anything smaller
                    // is still a tap on release: with a slop of 16 px, a move of 9 and 12 px
                    // (distance 15) stays a tap.
                    if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                        closeArea.show();
                    }
                    if (dragging) {
                        // The ball moves by the finger's offset: a start of (0, 640) and a move of
                        // (120, -40) place it at (120, 600).
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager().updateViewLayout(ball, params);
                        closeArea.checkCloseArea(params.x, params.y);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        openUserCenter();
                    } else {
                        closeArea.hide();
                        // A drop inside the close strip hides the ball until the next login or
                        // show request; anywhere else, the ball stays where it was dropped.
                        if (closeArea.isInCloseArea()) {
                            hide();
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
