/*
 * TextView that shows html text with justified lines and sends every link tap to one callback
 * instead of opening the link. setStyledText does all of the styling in one call and turns each
 * URLSpan into a ClickableSpan that reports the span's href. The callback is read at tap time, so
 * it can be set before or after the text.
 */
package cn.m4399.operate.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

/**
 * Justified html text whose links (a labels) go to one listener with their href. An empty text
 * hides the view.
 */
public class AlignTextView extends TextView {
    /**
     * Read when a link is tapped, not when the text is set; while it is null, a tap does nothing.
     */
    private Callback<String> labelListener;

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color       a colour, or a colour resource id
     * @param lineSpacing extra space between lines, in dp
     * @param sizeSp      text size in sp
     */
    public void setStyledText(String text, int color, float lineSpacing, int sizeSp) {
        // Nothing else is touched in this case, so the text and style from any earlier call remain
        // set while the view is hidden.
        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setTextColor(resolveColor(color));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // Converts dp to pixels: lineSpacing 3 on a screen of density 2 adds 6 px between lines;
        // the multiplier 1f keeps the font's own spacing.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpacing,
                getResources().getDisplayMetrics()), 1f);
        // Justification exists only on API 26 and later; older devices show the lines
        // left-aligned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        // A mutable copy is needed because the spans found below are removed and replaced in
        // place.
        SpannableStringBuilder styled = new SpannableStringBuilder(Html.fromHtml(text));
        // Each link keeps its start and end, but its span is swapped, so a tap reports
        // link.getURL() to the callback instead of opening a browser.
        for (final URLSpan link : styled.getSpans(0, styled.length(), URLSpan.class)) {
            int start = styled.getSpanStart(link);
            int end = styled.getSpanEnd(link);
            styled.removeSpan(link);
            styled.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (labelListener != null) {
                        labelListener.onResult(new Response<String>(Response.SUCCESS, link.getURL()));
                    }
                }
            }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(styled);
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnALabelClick(Callback<String> listener) {
        labelListener = listener;
    }

    /**
     * Treats the value as a resource id when its top byte is 0x7f, the app's resource package
     * byte: 0x7f050012 is looked up, while 0xff333333 is used as a colour. A colour whose alpha is
     * 0x7f is also tried as an id, and it comes back unchanged when no resource with that id
     * exists.
     */
    private int resolveColor(int color) {
        if ((color >>> 24) == 0x7f) {
            try {
                return getResources().getColor(color);
            } catch (Resources.NotFoundException e) {
                return color;
            }
        }
        return color;
    }
}
