/*
 * Tests FullScreenHtmlFragment as a dialog. Given a URL, it shows at full window width, loads that
 * URL into its WebView, shows the builder's title, and its return button dismisses it. Given text
 * that is not a URL, it loads the text as data instead. setUp gives AppContext the application
 * context before any dialog is built.
 */
package cn.m4399.operate.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.BaseDialog;

/** Job C4: the full-screen HTML dialog showing a privacy or protocol page. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenHtmlFragmentTest {

    @Before
    public void setUp() {
        // The SDK's start has given it the application context.
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsThePageFullScreenWithItsTitleAndBackCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setTitle("隐私协议");
        FullScreenHtmlFragment dialog =
                new FullScreenHtmlFragment(activity, "https://m.example/privacy.html", builder);
        dialog.show();
        // Runs pending main-looper work so posted steps finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // Only the width is checked for full screen; the height is not.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        WebView web = (WebView) dialog.findViewById(Res.id("m4399_native_webview"));
        // The URL reaches loadUrl unchanged.
        assertEquals("https://m.example/privacy.html", shadowOf(web).getLastLoadedUrl());
        TextView title = (TextView) dialog.findViewById(Res.id("m4399_nav_title"));
        assertEquals("隐私协议", title.getText().toString());

        // performClick runs the listener at once, so no idling is needed before the next check.
        dialog.findViewById(Res.id("m4399_nav_return")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textThatIsNotAUrlIsShownAsHtml() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenHtmlFragment dialog = new FullScreenHtmlFragment(activity,
                "<p>协议内容</p>", new BaseDialog.DialogBuilder());
        dialog.show();

        WebView web = (WebView) dialog.findViewById(Res.id("m4399_native_webview"));
        // The text goes to loadDataWithBaseURL, not loadUrl; only its data is compared, not the
        // base URL or MIME type.
        assertEquals("<p>协议内容</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
