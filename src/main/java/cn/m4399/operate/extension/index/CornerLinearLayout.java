/*
 * Linear layout whose top corners are rounded in portrait and whose left corners are rounded in
 * landscape, with a radius of 10 dp. On Lollipop and later it rounds through a view outline and
 * adds elevation, padding and a small offset. Older versions clip the canvas to a rounded path
 * built from cornerRadii and the size saved in onMeasure. setOutlineDisabled skips both.
 */
package cn.m4399.operate.extension.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;

public class CornerLinearLayout extends LinearLayout {
    /**
     * Path.addRoundRect reads these as x and y radius pairs, so each corner fills two slots.
     */
    private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0}; // top-left, top-right, bottom-right, bottom-left
    private final int cornerRadius = DialogUtils.dpToPx(10);
    /**
     * Read once in the constructor, so a later rotation does not change which corners are rounded.
     */
    private final boolean isPortrait;
    private int measuredWidth, measuredHeight;
    private boolean outlineDisabled;

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        isPortrait = DialogUtils.isPortrait();
        if (isPortrait) {
            setCornerRadii(cornerRadius, cornerRadius, 0, 0);
        } else {
            setCornerRadii(cornerRadius, 0, 0, cornerRadius);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!outlineDisabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is extended one radius past the edge that should stay
                        // square, so those rounded corners fall outside the view. For example, a
                        // portrait height of 800 becomes 800 + radius, and only the top corners
                        // show rounding.
                        int width = isPortrait ? view.getWidth() : view.getWidth() + cornerRadius;
                        int height = isPortrait ? view.getHeight() + cornerRadius : view.getHeight();
                        outline.setRoundRect(0, 0, width, height, cornerRadius);
                    }
                });
                setClipToOutline(true);

                boolean forceLandscape = OperateEnv.get().getOptions().isLandscape();
                int space = Res.dp(6.0F);
                // When the SDK forces landscape, the 6 dp offset goes downward with no padding;
                // otherwise the view gets 6 dp of right padding and shifts 6 dp to the right.
                setPadding(0, 0, forceLandscape ? 0 : space, 0);
                setElevation(space);
                setTranslationY(forceLandscape ? space : 0);
                setTranslationX(forceLandscape ? 0 : space);
                setTranslationZ(Res.dp(4.0F));
            } else {
                int x = getScrollX();
                int y = getScrollY();
                Path rrPath = new Path();
                // Pre-Lollipop path: the rounded rectangle is offset by the scroll position, so
                // the clip follows the visible area while scrolled.
                rrPath.addRoundRect(
                        new RectF(0, y, x + measuredWidth, y + measuredHeight),
                        cornerRadii, Path.Direction.CW);
                canvas.clipPath(rrPath);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setOutlineDisabled(boolean disable) {
        this.outlineDisabled = disable;
    }

    private void setCornerRadii(float tl, float tr, float br, float bl) {
        cornerRadii[0] = tl;
        cornerRadii[1] = tl;
        cornerRadii[2] = tr;
        cornerRadii[3] = tr;
        cornerRadii[4] = br;
        cornerRadii[5] = br;
        cornerRadii[6] = bl;
        cornerRadii[7] = bl;
    }
}
