/*
 * start puts a new instance of this drawable into an image view and spins the whole view with an
 * endless rotate animation; the drawable itself only paints a fixed arc. The stroke paint is set
 * once in the constructor, and afterwards only setAlpha and setColorFilter change it.
 */
package cn.m4399.operate.support.component.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A turning three-quarter ring drawn in an image view while something loads.
 */
public class ProgressSpinner extends Drawable {
    private static final int DEFAULT_COLOR = 0xFF54BA3D;
    /**
     * Anti-aliased so the curved stroke has smooth edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ProgressSpinner(int color, float strokeWidth) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps round off the two ends of the open arc.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public static void start(ImageView view) {
        start(view, DEFAULT_COLOR, 0);
    }

    /**
     * @param strokeWidth the ring's width in pixels; 0 for 3 dp
     */
    public static void start(ImageView view, int color, int strokeWidth) {
        if (view == null) {
            return;
        }
        // Example: with density 2.0 and strokeWidth 0, the ring is 3 * 2.0 = 6 px wide; a negative
        // width also falls back to 3 dp.
        float width = strokeWidth > 0 ? strokeWidth : 3 * view.getResources().getDisplayMetrics().density;
        view.setImageDrawable(new ProgressSpinner(color, width));
        // The pivot sits at half the view's width and height so the view turns in place, one turn
        // per 1000 ms, repeated forever at constant speed.
        RotateAnimation turn = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        view.startAnimation(turn);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF ring = new RectF(getBounds());
        // Inset by half the stroke so the line stays inside the bounds: 48 px bounds with a 6 px
        // stroke draw the arc on the rect from 3 to 45.
        float inset = paint.getStrokeWidth() / 2;
        ring.inset(inset, inset);
        // Starts at three o'clock and sweeps 270 degrees clockwise, leaving a quarter open;
        // useCenter false draws only the rim, not a wedge.
        canvas.drawArc(ring, 0, 270, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the ring is painted and the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
