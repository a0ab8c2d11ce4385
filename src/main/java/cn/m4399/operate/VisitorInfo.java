/*
 * Extends DialogInfo with a positive and a negative button, read from the "positive" and
 * "negative" objects of the same JSON; the text getters return each button's text field.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The tip dialog shown to a visitor, with two buttons.
 */
public class VisitorInfo extends DialogInfo {
    private final ButtonInfo positive;
    private final ButtonInfo negative;

    public VisitorInfo(JSONObject o) {
        super(o);
        positive = new ButtonInfo(o.optJSONObject("positive"));
        negative = new ButtonInfo(o.optJSONObject("negative"));
    }

    public String getPositiveText() {
        return positive.text;
    }

    public String getNegativeText() {
        return negative.text;
    }

    public ButtonInfo getPositiveButton() {
        return positive;
    }

    public ButtonInfo getNegativeButton() {
        return negative;
    }
}
