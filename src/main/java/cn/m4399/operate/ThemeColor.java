/*
 * Reads the default state of a text view's link colour list as one colour int.
 */
package cn.m4399.operate;

import android.widget.TextView;

/**
 * The theme's link colour of a text view.
 */
public class ThemeColor {
    public static int of(TextView view) {
        return view.getLinkTextColors().getDefaultColor();
    }
}
