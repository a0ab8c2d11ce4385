/*
 * Full-screen web page that adds, on top of HtmlFragment, the orientation hook, the optional
 * navigation bar and the exit animation hook. The orientation is applied in onCreate, before any
 * view exists. The bar's back button goes through onBackPressed, so subclasses that change back
 * handling change the bar too. applyExitAnimation runs after the base close.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.NavBar;

/**
 * A full-screen web page with the navigation bar of its layout (title, back).
 */
public class HtmlFullScreenFragment extends HtmlFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so a subclass override can set the orientation before the page is laid
        // out.
        applyOrientation();
    }

    @Override
    protected void initView() {
        // A layout without a navigation bar is allowed; it then has no title and no back button.
        View bar = findView(Res.id("m4399_navigation_bar"));
        if (bar != null) {
            new NavBar(bar).setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed rather than closing directly, so a subclass
                    // override such as close-on-back applies to this button as well.
                    onBackPressed();
                }
            }).setTitle(getTitle());
        }
    }

    /**
     * Sets the screen orientation the page needs; the activity's own by default.
     */
    protected void applyOrientation() {
    }

    /**
     * Default false, so setupActivity leaves the activity window's background as it is.
     */
    protected boolean isTranslucent() {
        return false;
    }

    /**
     * Lets the game show through the activity when the page is translucent.
     */
    protected void setupActivity(Activity activity) {
        if (activity != null && isTranslucent()) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Runs as the page closes the activity, to set its exit animation.
     */
    public void applyExitAnimation() {
    }

    @Override
    public void close() {
        // The animation hook runs after the base close, where an exit transition set for a
        // finishing activity takes effect.
        super.close();
        applyExitAnimation();
    }

    public void setScreenOrientation(int orientation) { setOrientation(orientation); }
}
