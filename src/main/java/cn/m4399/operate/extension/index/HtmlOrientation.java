/*
 * Opens an HTML page in the orientation its URL asks for. openLandscape strips a landscape marker
 * from the URL and records it in a static flag. If the requested orientation matches the SDK's
 * configured orientation, this fragment is launched in OperateActivity and locks that orientation;
 * otherwise the page opens in a full-screen dialog. onDestroy restores the configured orientation.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.component.FullScreenHtmlFragment;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.HtmlFragment;

public class HtmlOrientation extends HtmlFullScreenFragment {
    private static boolean landscape;

    public static void openLandscape(Activity activity, CharSequence title, String url,
                                     String flagToLandscape) {
        // With flag "ori" and URL "page?a=1&ori=landscape", the marker is "&ori=landscape", so
        // landscape becomes true and the page loads "page?a=1". The title must be a String at
        // runtime because of the cast below.
        landscape = url.contains(landscapeParam(flagToLandscape));
        url = url.replace(landscapeParam(flagToLandscape), "");

        launchPage(activity, (String) title, url);
    }

    @Override
    protected void applyOrientation() {
        super.applyOrientation();
        if (landscape) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        setOrientation(OperateEnv.get().getOptions().getOrientation());
        super.onDestroy();
    }

    private static String landscapeParam(String paramKey) {
        return "&" + paramKey + "=landscape";
    }

    private static void launchPage(Activity activity, String title, String url) {
        boolean envLandscape = OperateEnv.get().getOptions().isLandscape();
        // True when the requested and configured orientations agree, both landscape or both
        // portrait.
        boolean isLegalOrientation = envLandscape && landscape
                || !envLandscape && !landscape;
        if (isLegalOrientation) {
            HtmlFragment.Builder builder = HtmlFragment.newBuilder();
            builder.setFragment(HtmlOrientation.class);
            builder.setUrl(url);
            builder.setTitle(title);
            builder.start(activity, OperateActivity.class);
        } else {
            // 页面方向与当前屏幕方向不一致时，改用对话框打开
            BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
            builder.setTitle(title);
            new FullScreenHtmlFragment(activity, url, builder).show();
        }
    }
}
