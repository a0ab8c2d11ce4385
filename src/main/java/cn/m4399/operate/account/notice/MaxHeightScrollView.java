/*
 * Caps the scroll view's measured height at a dimension resource. When that dimension is positive,
 * the parent's height spec is replaced by AT_MOST that value, so short content keeps its own
 * height and taller content scrolls.
 */
package cn.m4399.operate.account.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import cn.m4399.operate.Res;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Read during construction; a zero or negative value turns the cap off and the parent's spec
     * is used unchanged.
     */
    private final int maxHeight = getResources()
            .getDimensionPixelOffset(Res.dimen("m4399_ope_notice_dialog_scroll_height"));

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whenever the cap applies, the parent's own height spec is discarded, even an EXACTLY
        // spec smaller than the cap.
        super.onMeasure(widthMeasureSpec,
                maxHeight > 0
                        ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                        : heightMeasureSpec);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
