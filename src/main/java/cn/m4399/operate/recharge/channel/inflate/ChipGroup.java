/*
 * A ViewGroup that places children left to right and wraps them into rows, with 12dp horizontal
 * and 10dp vertical gaps, and tracks one selected child. onMeasure and onLayout wrap in the same
 * way, and each takes its row height from a child's own measured height. setItemClickListener puts
 * a click handler on every current child. A click first notifies the listener and then updates the
 * selection, whose ChipItem is read from the child's tag.
 */
package cn.m4399.operate.recharge.channel.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ChipGroup extends ViewGroup {
    private final float horizontalSpacing;
    private final float verticalSpacing;
    private final float extraHeight;
    private OnChipClickListener itemClickListener;
    /**
     * Stays null until a child other than the last one is clicked.
     */
    private ChipItem selection;

    public ChipGroup(Context context) {
        this(context, null);
    }

    public ChipGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipGroup(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dp values are converted to pixels once, with the display metrics at construction.
        horizontalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        verticalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        extraHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
    }

    private void setSelected(View selected) {
        // Walks from the last child down. Clicking the last child returns before any other child
        // is changed, so the previous selection and selected states remain.
        for (int end = getChildCount() - 1, i = end; i > -1; i--) {
            View child = getChildAt(i);
            if (selected == child) {
                // The last child never gets selected.
                if (i == end) {
                    return;
                }

                child.setSelected(true);
                // The clicked child's tag must be a ChipItem, or this cast throws.
                selection = (ChipItem) selected.getTag();
            } else {
                child.setSelected(false);
            }
        }
    }

    public ChipItem getSelection() {
        return selection;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int row = 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int right = x + childWidth;
            if (right > width) {
                x = getPaddingLeft();
                right = x + childWidth;
                row += 1;
            }

            // The bottom edge comes from the row number and this child's height. Row 2 with a
            // height of 40 and spacing of 10 gives a bottom of 90 and a top of 50.
            int bottom = row * childHeight + (row - 1) * (int) verticalSpacing;
            child.layout(right - childWidth, bottom - childHeight, right, bottom);

            // The next child starts one horizontal gap after this one's right edge.
            x = (int) (right + horizontalSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap the chips into rows within the usable width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int usableWidth = width - getPaddingLeft() - getPaddingRight();

        int realHeight = 0;
        for (int m = getChildCount(), i = 0, row = 1, elapsedX = 0; i < m; i++) {
            View child = getChildAt(i);
            // Ask for a measure of it
            child.measure(0, 0);

            // Chips to be measured
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            elapsedX = elapsedX + childWidth;
            if (elapsedX > usableWidth) {
                // Wrapping puts this child at the start of a new row. With a usable width of 300,
                // 100-wide chips and a 12px gap, the third chip reaches 324, which exceeds 300, so
                // it moves to row 2 and elapsedX becomes 100.
                elapsedX = childWidth;
                row += 1;
            }

            elapsedX = (int) (elapsedX + horizontalSpacing);
            // Recomputed for each child, so the final height uses the last child's height.
            realHeight = childHeight * row + (row - 1) * (int) verticalSpacing;
        }

        // The 2dp extra height is added below the last row.
        setMeasuredDimension(width, realHeight + (int) extraHeight);
    }

    public void setItemClickListener(OnChipClickListener listener) {
        itemClickListener = listener;
        // Only the children present now get handlers. Children added later need another call.
        bindClickListeners();
    }

    private void bindClickListeners() {
        for (int i = 0, m = getChildCount(); i < m; i++) {
            final View child = getChildAt(i);
            final int position = i;

            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before setSelected, so getSelection inside it still
                    // returns the previous item.
                    itemClickListener.onItemClick(ChipGroup.this, child, position);
                    setSelected(child);
                }
            });
        }
    }

    public interface OnChipClickListener {
        void onItemClick(final ChipGroup group, final View child, final int position);
    }
}
