/*
 * Static resource lookup by name. identifier turns a name and a type into an id, and every typed
 * alias goes through it, so a missing name gives 0 and logs a warning. Value getters then read
 * that id from the app's Resources. string and lookup fall back to the name or text itself when no
 * such string exists, so callers can pass either a key or literal text.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Looks resources up by name in the app's package (getIdentifier). Several name families are in
 * use across the SDK; the short aliases below all resolve through {@link #identifier}.
 */
public class Res {

    public static Context context() {
        return AppContext.getContext();
    }

    public static Resources getResources() {
        return context().getResources();
    }

    /** Resource id of {@code name} of the given type, 0 when there is none. */
    public static int identifier(String name, String type) {
        Context context = context();
        // No context or no name gives 0 without a log, so calls made before the context is set
        // return 0 instead of throwing.
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 when the app's package has no such resource.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            Logger.warn("Resource %s/%s not found", type, name);
        }
        return id;
    }

    // ---- ids of views
    public static int id(String name) { return identifier(name, "id"); }
    public static int viewId(String name) { return id(name); }
    public static int getId(String name) { return id(name); }
    public static int getViewId(String name) { return id(name); }

    // ---- strings
    public static int stringId(String name) { return identifier(name, "string"); }
    public static int getStringId(String name) { return stringId(name); }

    /** The string named {@code name}; the name itself when there is no such string. */
    public static String string(String name) {
        int id = stringId(name);
        // Falls back to the name, so a missing string gives the key text rather than an exception.
        return id == 0 ? name : getResources().getString(id);
    }

    public static String string(int id) { return getResources().getString(id); }
    public static String getString(int id) { return string(id); }
    public static String getString(String name) { return string(name); }
    public static String text(int id) { return string(id); }

    /** The string named {@code nameOrText} when it is a resource name, else the text itself. */
    public static String lookup(String nameOrText) {
        Context context = context();
        // Unlike identifier, this lookup logs nothing when nothing is found, since literal text is
        // expected input here.
        int id = context == null || nameOrText == null ? 0
                : context.getResources().getIdentifier(nameOrText, "string", context.getPackageName());
        // For example, a resource name gives its localized text, a sentence that matches no name
        // comes back unchanged, and null gives null.
        return id == 0 ? nameOrText : string(id);
    }

    public static String text(String nameOrText) { return lookup(nameOrText); }
    public static String getText(String nameOrText) { return lookup(nameOrText); }

    /**
     * The format may be a resource name or literal text; lookup resolves it first and
     * String.format fills it.
     */
    public static String format(String format, Object... args) { return String.format(lookup(format), args); }
    /**
     * Uses the format overload of getString, so the arguments go into the resource's placeholders.
     */
    public static String format(int id, Object... args) { return getResources().getString(id, args); }
    public static String formatString(int id, Object... args) { return format(id, args); }

    // ---- colours: color()/colorId() give the id, getColor() the colour value
    public static int color(String name) { return identifier(name, "color"); }
    public static int colorId(String name) { return color(name); }
    /**
     * Takes a resource id, not a name; getColor(String) passes the id found by name, which is 0
     * when the colour is missing.
     */
    public static int getColor(int id) { return getResources().getColor(id); }
    public static int getColor(String name) { return getColor(color(name)); }

    // ---- dimensions
    public static int dimen(String name) { return identifier(name, "dimen"); }
    public static int dimenId(String name) { return dimen(name); }
    public static int getDimenId(String name) { return dimen(name); }

    public static int dp(float dp) {
        // Adds 0.5 before the int cast to round to the nearest pixel. For example, 10 dp at
        // density 1.5 gives 15 px, and 3 dp gives 4.5 + 0.5, cast to 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Widens the int to float and uses the same rounding as dp.
     */
    public static int dip(int dp) { return dp(dp); }

    public static int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The current pixel width from the display metrics; width and height swap when the
        // orientation changes.
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    // ---- drawables, layouts, styles, anims
    public static int drawable(String name) { return identifier(name, "drawable"); }
    public static int drawableId(String name) { return drawable(name); }
    /**
     * Takes an id; to load a drawable by name, pair it with drawable(name).
     */
    public static Drawable loadDrawable(int id) { return getResources().getDrawable(id); }

    public static int layout(String name) { return identifier(name, "layout"); }
    public static int layoutId(String name) { return layout(name); }
    public static int getLayoutId(String name) { return layout(name); }

    public static int style(String name) { return identifier(name, "style"); }
    public static int styleId(String name) { return style(name); }
    public static int getStyleId(String name) { return style(name); }

    public static int anim(String name) { return identifier(name, "anim"); }
    public static int animId(String name) { return anim(name); }
    public static int getAnimId(String name) { return anim(name); }
}
