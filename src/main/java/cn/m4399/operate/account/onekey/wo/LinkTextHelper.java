/*
 * Turns parts of a TextView's text into clickable links. setLinkText builds a spannable in which
 * each LinkSpec's text is located in the full text and covered by a span that calls that spec's
 * listener. It then enables link movement and a transparent highlight. Links are drawn without
 * underline, in the theme colour of the view.
 */
package cn.m4399.operate.account.onekey.wo;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ThemeColor;

class LinkTextHelper {
    private final TextView textView;

    LinkTextHelper(TextView tv) {
        textView = tv;
    }

    private SpannableStringBuilder buildSpannable(String totalText, LinkSpec... links) {
        try {
            SpannableStringBuilder spb = new SpannableStringBuilder(totalText);
            for (LinkSpec linkSpec : links) {
                // Only the first occurrence is linked; e.g. in "Agree to A and B" the link "B"
                // covers 15 to 16. A missing text gives -1, setSpan throws, and the catch returns
                // the whole text with no links at all.
                int start = totalText.indexOf(linkSpec.text);
                spb.setSpan(createClickSpan(linkSpec.listener), start,
                        start + linkSpec.text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return spb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableStringBuilder(totalText);
    }

    void setLinkText(String totalText, LinkSpec... links) {
        textView.setText(buildSpannable(totalText, links));
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    static LinkSpec createLink(String text, View.OnClickListener listener) {
        return new LinkSpec(text, listener);
    }

    static class LinkSpec {
        String text;
        View.OnClickListener listener;

        LinkSpec(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    private ClickableSpan createClickSpan(final View.OnClickListener listener) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                // Colour is looked up from the view on every draw, so it follows the view's
                // current theme colour.
                ds.setColor(ThemeColor.of(textView));
            }
        };
    }
}
