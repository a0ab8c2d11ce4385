/*
 * Collects small text helpers. One checks that every text in an array is non-empty, and two format
 * through resources or String.format. Another builds a styled text from a %s template, and the
 * last copies plain text to the system clipboard through the application context.
 */
package cn.m4399.operate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Pair;

/**
 * Checks on groups of texts, formatting, styled formatting and the clipboard.
 */
public class ArrayUtils {

    public static boolean allNotEmpty(CharSequence[] texts) {
        for (CharSequence t : texts) {
            // TextUtils.isEmpty treats null entries as empty; an empty array passes as all
            // non-empty.
            if (TextUtils.isEmpty(t)) return false;
        }
        return true;
    }

    public static boolean isNotEmpty(CharSequence[] texts) {
        return allNotEmpty(texts);
    }

    public static String format(int stringId, Object[] args) {
        return Res.format(stringId, args);
    }

    public static String format(String format, Object[] args) {
        return String.format(format, args);
    }

    /**
     * Replaces each "%s" of {@code format}, in order, with the text of a pair styled by its
     * character styles.
     */
    @SafeVarargs
    public static CharSequence spanFormat(String format, Pair<CharSequence, CharacterStyle[]>... args) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int from = 0;
        for (Pair<CharSequence, CharacterStyle[]> arg : args) {
            // Each pair takes the next %s; pairs beyond the last %s are ignored, and leftover %s
            // stay as literal text. For example, "%s of %s" with one pair yields the styled text
            // followed by " of %s".
            int at = format.indexOf("%s", from);
            if (at < 0) break;
            sb.append(format, from, at);
            int start = sb.length();
            sb.append(arg.first);
            if (arg.second != null) {
                for (CharacterStyle style : arg.second) {
                    // CharacterStyle.wrap gives each range its own span object, because setting
                    // one span object twice on a text moves it instead of adding it.
                    sb.setSpan(CharacterStyle.wrap(style), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Skips the two characters of %s, so the next search starts after it.
            from = at + 2;
        }
        sb.append(format, from, format.length());
        return sb;
    }

    @SafeVarargs
    public static CharSequence styled(String format, Pair<CharSequence, CharacterStyle[]>... args) {
        return spanFormat(format, args);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is only the clip's label; the copied content is the text argument.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
