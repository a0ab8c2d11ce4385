/*
 * A modal dialog that loads a url in a full-screen black theme with no title bar at match-parent
 * width, then adjusts itself for the navigation bar once its views exist.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.view.WindowManager;

import cn.m4399.operate.NavigationBarHelper;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.HtmlDialog;

public class FullScreenHtmlFragment extends HtmlDialog {
    public FullScreenHtmlFragment(Activity activity, String url, BaseDialog.DialogBuilder builder) {
        super(activity, url, 0, fullScreen(builder));

        setOwnerActivity(activity);
    }

    // Configures the builder before it is handed to the base dialog
    private static BaseDialog.DialogBuilder fullScreen(BaseDialog.DialogBuilder builder) {
        // Runs inside the super call's arguments, the only place a constructor can act before its
        // super call. The caller's builder object is modified in place.
        builder.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.setLayout(Res.layout("m4399_ope_support_fragment_html"));
        builder.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        builder.setModal(true);
        return builder;
    }

    @Override
    protected void initView() {
        super.initView();

        // Called after super.initView so the base dialog's views already exist when the navigation
        // bar handling is applied.
        NavigationBarHelper.applyTo(this);
    }
}
