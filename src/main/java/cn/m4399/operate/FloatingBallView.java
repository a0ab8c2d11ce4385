/*
 * Draws the close target that appears at the bottom of the screen while the floating ball is
 * dragged: a translucent rounded bar with an icon and a text that switch to an active look once
 * the ball is over it. The view sits in its own window added through WindowManager; show adds it,
 * hide removes it and onScreenChanged moves it when the screen size changes. It ignores touches
 * itself: the caller feeds ball positions into checkCloseArea, which flips inCloseArea and
 * redraws, and reads the result back through isInCloseArea. Sizes are set once from display
 * density in initStyle.
 */
package cn.m4399.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("ViewConstructor")
class FloatingBallView extends View implements FloatingController.ScreenChangeListener {
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final FloatingStyle style;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final Context context;

    private int screenWidth;
    private int screenHeight;

    private boolean attached;
    private boolean inCloseArea;

    FloatingBallView(Context context) {
        super(context);
        this.context = context;
        style = new FloatingStyle();
        initStyle();

        layoutParams = WindowUtils.createLayoutParams(context);
        // Touches pass through this window to whatever lies behind it; whether the ball is over
        // the area is decided only from the coordinates given to checkCloseArea.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Kept up to date by onScreenChanged; both the window placement and the hit test use these
        // values.
        Pair<Integer, Integer> screenSize = WindowUtils.getScreenSize(context);
        screenWidth = screenSize.first;
        screenHeight = screenSize.second;

        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is set only here, so initStyle must have run before.
        paint.setTextSize(style.sizes.textSize);
    }

    private void initStyle() {
        final float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        final float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                context.getResources().getDisplayMetrics());

        style.colors.normalColor = Color.WHITE;
        style.colors.activeColor = Color.parseColor("#ff9515");

        // With density 2 the bar is 100 px high and 600 px wide, sits 20 px above the bottom, and
        // the ball test offset is 60 px.
        style.sizes.areaHeight = (int) (50 * density);
        style.sizes.areaWidth = (int) (300 * density);
        style.sizes.bottomMargin = (int) (10 * density);
        style.sizes.textSize = (int) (13 * scaledDensity);
        style.sizes.edgeMargin = (int) (30 * density);

        style.labels.closeText = Res.text(Res.string("m4399_ope_fab_close_area_content"));
        style.labels.closeTextIn = Res.text(Res.string("m4399_ope_fab_close_area_content_in"));
        style.labels.normalIcon = Res.loadDrawable(Res.drawable("m4399_ope_ball_rubbish"));
        style.labels.activeIcon = Res.loadDrawable(Res.drawable("m4399_ope_ball_rubbish_in"));
    }

    void show() {
        showOrUpdate(false);
    }

    @Override
    public void onScreenChanged(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // While detached the new size is only stored and used by the next show.
        if (attached) {
            showOrUpdate(true);
        }
    }

    boolean isInCloseArea() {
        return inCloseArea;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw ball area
        paint.setColor(Color.BLACK);
        paint.setAlpha(80); // About 30%
        // Half the height as corner radius gives fully rounded ends.
        int rectCorner = style.sizes.areaHeight >> 1;
        int areaWidth = style.sizes.areaWidth;
        rect.set((getWidth() - areaWidth) / 2f, 0, (getWidth() + areaWidth) / 2f, getHeight());
        canvas.drawRoundRect(rect, rectCorner, rectCorner, paint);
        paint.setAlpha(255);

        // Center the baseline in the center of the 'rect'.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting the mean of ascent and descent centres the text vertically; ascent is
        // negative, so this moves the baseline below the middle.
        int baseline = (int) ((getHeight() / 2) - ((fontMetrics.descent + fontMetrics.ascent) / 2));

        int iconSize = style.sizes.textSize;
        int imageTop = (getHeight() / 2) - (iconSize / 2);
        int imageBottom = (getHeight() / 2) + (iconSize / 2);

        Drawable closeIcon;
        String content;
        int color;

        final FloatingStyle.CloseLabels labels = style.labels;
        closeIcon = inCloseArea ? labels.activeIcon : labels.normalIcon;
        content = inCloseArea ? labels.closeTextIn : labels.closeText;
        color = inCloseArea ? style.colors.activeColor : style.colors.normalColor;

        paint.setColor(color);
        // The text centre is moved right by half the icon size to leave room for the icon on its
        // left.
        canvas.drawText(content, (iconSize + getWidth()) >> 1, baseline, paint);

        // margin is where the text would start if it were centred without the shift; the icon's
        // right edge is placed there.
        int margin = getWidth() / 2 - (int) paint.measureText(content) / 2;
        // Put icon to the front of text.
        closeIcon.setBounds(margin - iconSize, imageTop, margin, imageBottom);
        closeIcon.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Width is forced to the screen width and height to the bar height, reusing the width's
        // mode for both.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(screenWidth, mode),
                MeasureSpec.makeMeasureSpec(style.sizes.areaHeight, mode));
    }

    /**
     * Check if the ball is in the close area.
     */
    void checkCloseArea(int ballX, int ballY) {
        final FloatingStyle.BallSizes sizes = style.sizes;
        // The ball position is offset by edgeMargin in both axes before testing. E.g. on a
        // 1080x1920 screen at density 2, with the view 100 px high, the area spans x 240..840 and
        // y 1800..1900; a ball at (500, 1790) tests as (560, 1850) and is inside.
        final int ballRight = ballX + style.sizes.edgeMargin;
        final int ballBottom = ballY + style.sizes.edgeMargin;

        final int areaLeft = (screenWidth - sizes.areaWidth) / 2;
        final int areaRight = (screenWidth + sizes.areaWidth) / 2;
        final int areaTop = screenHeight - getHeight() - sizes.bottomMargin;
        final int areaBottom = screenHeight - sizes.bottomMargin;

        boolean inArea = ballRight > areaLeft && ballRight < areaRight
                && ballBottom > areaTop && ballBottom < areaBottom;
        // Redraws only when the state flips, not on every move.
        if (inArea != inCloseArea) {
            inCloseArea = inArea;
            invalidate();
        }
    }

    void hide() {
        if (!attached) {
            return;
        }

        // Cleared before removal, so a second hide returns at once even if the removal throws.
        attached = false;
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOrUpdate(boolean immediately) {
        // A plain show while attached does nothing; onScreenChanged passes true to move an
        // attached view.
        if (attached && !immediately) {
            return;
        }

        layoutParams.x = 0;
        // Places the window so its bottom is bottomMargin above the screen bottom, e.g. 1920 - 100
        // - 20 = 1800.
        layoutParams.y = screenHeight - style.sizes.areaHeight - style.sizes.bottomMargin;
        if (!attached) {
            attached = true;
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class FloatingStyle {
        final BallColors colors = new BallColors();
        final BallSizes sizes = new BallSizes();
        final CloseLabels labels = new CloseLabels();

        class BallColors {
            /**
             * Normal text color
             */
            int normalColor;

            /**
             * Text color when touching the ball
             */
            int activeColor;
        }

        /**
         * All units are pixel.
         */
        class BallSizes {
            int areaHeight;

            int areaWidth;

            int textSize;

            /**
             * Gap between the bar and the screen bottom, used both for window placement and for
             * the hit test.
             */
            int bottomMargin;

            // Offset added to the ball position when testing the close area.
            int edgeMargin;
        }

        class CloseLabels {
            Drawable normalIcon;

            Drawable activeIcon;

            String closeText;

            String closeTextIn; // Touching the close area.
        }
    }
}
