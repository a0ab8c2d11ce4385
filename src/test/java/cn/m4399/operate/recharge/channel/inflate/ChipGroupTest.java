/*
 * Builds a ChipGroup of three TextViews, each at least 100 wide and tagged with its own anonymous
 * ChipItem. The group is laid out at an exact width of 240, and the third chip must wrap to a
 * lower row. A tap on the second chip must reach the listener with position 1, mark only that
 * child selected and make its tag the group's selection.
 */
package cn.m4399.operate.recharge.channel.inflate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R16: chips wrap into rows; a tap tells the listener and selects the chip. */
@RunWith(RobolectricTestRunner.class)
public class ChipGroupTest {

    @Test
    public void r16_chipsWrapAndATapSelects() {
        ChipGroup group = new ChipGroup(RuntimeEnvironment.getApplication());
        final ChipItem[] items = new ChipItem[3];
        for (int i = 0; i < 3; i++) {
            TextView chip = new TextView(group.getContext());
            chip.setMinWidth(100);
            items[i] = new ChipItem() {
            };
            chip.setTag(items[i]);
            group.addView(chip);
        }
        // With chips at least 100 wide, two fit in 240 (200), but three would need 300, so the
        // third must start a row below.
        int width = 240;
        // A raw height spec of 0 is UNSPECIFIED with size 0, so the group picks its own height
        // from its rows.
        group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        group.layout(0, 0, width, group.getMeasuredHeight());
        assertEquals(group.getChildAt(0).getTop(), group.getChildAt(1).getTop());
        assertTrue(group.getChildAt(2).getTop() > group.getChildAt(1).getTop());

        final int[] tapped = {-1};
        group.setItemClickListener(new ChipGroup.OnChipClickListener() {
            @Override
            public void onItemClick(ChipGroup g, View child, int position) {
                tapped[0] = position;
            }
        });
        group.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertTrue(group.getChildAt(1).isSelected());
        assertFalse(group.getChildAt(0).isSelected());
        // getSelection returns the ChipItem tag of the selected child, not the view.
        assertSame(items[1], group.getSelection());
    }
}
