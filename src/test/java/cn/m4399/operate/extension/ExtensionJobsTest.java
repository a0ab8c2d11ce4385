/*
 * Drives banners, action-link routing, customer service pages, the user center and its settings
 * through SDK entry points against the stub server. setUp loads a config with service and coupon
 * URLs, then logs in an account with a live session. nextPage finds the pages the SDK opens: it
 * takes the next started intent and hosts it in an OperateActivity. latestDialog finds dialogs by
 * polling for the newest showing one of a class. js and jsOnBridge imitate page scripts by calling
 * the WebView's registered JavaScript objects by reflection, on the main thread or on a thread of
 * their own. shows and click search a view tree by text.
 */
package cn.m4399.operate.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.BannerBuilder;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.coupon.CouponListDialog;
import cn.m4399.operate.coupon.CouponPopup;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.extension.ics.FeedbackFragment;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.extension.index.HtmlOrientation;
import cn.m4399.operate.extension.index.ReportViolationDialog;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.extension.index.UserCenterFragment;
import cn.m4399.operate.extension.index.WebPageDialog;
import cn.m4399.operate.extension.person.BindIdCardFragment;
import cn.m4399.operate.extension.person.UserCenterSettingDialog;
import cn.m4399.operate.extension.person.UserSettingHelper;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.CouponEndpoints;
import cn.m4399.operate.stub.ExtensionEndpoints;
import cn.m4399.operate.stub.GuardEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Jobs C1–C3 and X1–X16: banners, action links, customer service, user center and settings. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionJobsTest {
    /**
     * Prefix for the page URLs put into the config and passed as script arguments.
     */
    private static final String PAGES = "https://m.api.example/openapiv2/";
    /**
     * Joined with a simple class name for Class.forName lookups.
     */
    private static final String PERSON = "cn.m4399.operate.extension.person.";
    private StubServer server;
    /**
     * The controller is kept, not only the activity, so bindIdCardPage can pause and resume the
     * game.
     */
    private org.robolectric.android.controller.ActivityController<FragmentActivity> gameController;
    private FragmentActivity game;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.install();
        gameController = Robolectric.buildActivity(FragmentActivity.class).setup();
        game = gameController.get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(game).setGameKey("YOUR_OPERATE_APP_ID").build());
        // The stub's config is edited before loadConfig fetches it: service enabled with a URL,
        // and a coupon URL.
        CoreEndpoints.config(server).put("service", new JSONObject().put("enabled", true).put("url", PAGES + "service.html"))
                .put("coupon", new JSONObject().put("url", PAGES + "coupons.html"));
        TestServer.Capture<Void> config = new TestServer.Capture<>();
        AppContext2.get().loadConfig(game, config);
        // Fails setUp when the config load does not succeed.
        assertTrue(config.await().isSuccess());
        user = new UserInfo();
        // The value addAccount returns becomes the user's uid.
        user.uid = AccountEndpoints.addAccount("player", "pass1234", "13800001234");
        user.state = AccountEndpoints.openSession("player");
        AppContext2.get().setUser(user);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static and replaced by every nextPage call; holds the last hosted page so bindIdCardPage can
     * drive its lifecycle.
     */
    private static org.robolectric.android.controller.ActivityController<OperateActivity> host;

    /** The page that the last started OperateActivity hosts. */
    private static Fragment nextPage() {
        final Intent[] intent = new Intent[1];
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call consumes an intent, so successive nextPage calls return pages in the
                // order they were started.
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        host = Robolectric.buildActivity(OperateActivity.class, intent[0]).setup();
        // Idles so the fragment transaction is committed before the container is searched.
        idle();
        return host.get().getSupportFragmentManager().findFragmentById(Res.id("m4399_fragment_container"));
    }

    private static WebView web(View root) {
        return (WebView) root.findViewById(Res.id("m4399_native_webview"));
    }

    private static Dialog latestDialog(final Class<?> type) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both tests are needed: a dialog of the type may exist before it is showing, or
                // another one may be on top.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Calls a method of a JS object as the page script does. */
    private static Object js(WebView web, String name, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(name);
        // Takes the first public method with that name and argument count, so overloads with equal
        // counts are not told apart; boxed arguments such as 2 unbox to int parameters.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // A public method of a non-public class would fail with IllegalAccessException
                // without this.
                m.setAccessible(true);
                Object result = m.invoke(target, args);
                // Idles so work the method posts to the main thread has run before the caller
                // checks it.
                idle();
                return result;
            }
        }
        // No method had that name and argument count.
        throw new NoSuchMethodException(method);
    }

    private static boolean shows(View v, String text) {
        // Matches any TextView, buttons included, whose text contains the string; the search goes
        // depth-first.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean click(View v, String text) {
        // Needs an exact match and returns performClick's result, which is false for a view with
        // no click listener, so the search then moves on to later views.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private UserCenterFragment openUserCenter() {
        // The float window must be attached and visible before performClick; the click starts the
        // user-center page, and the cast fails if another fragment is hosted.
        AppContext2.get().getFloatWindow().attach();
        AppContext2.get().getFloatWindow().setVisible(true);
        AppContext2.get().getFloatWindow().performClick();
        return (UserCenterFragment) nextPage();
    }

    private static void installGameCenter(String version) {
        PackageInfo gc = new PackageInfo();
        gc.packageName = "com.m4399.gamecenter";
        gc.versionName = version;
        // The package carries only a name and a versionName.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gc);
    }

    private java.util.List<View> windows() {
        // Views currently added to the window manager, read through its shadow; the banner tests
        // check these windows.
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    // C1: one banner at a time; the next shows when the first is dismissed
    @Test
    public void bannersQueue() {
        TextView one = new TextView(game);
        TextView two = new TextView(game);
        BannerBuilder first = BannerBuilder.create().setView(one).show(false);
        // The second banner is shown while the first is still up, so it waits rather than getting
        // a window.
        BannerBuilder.create().setView(two).show(false);
        assertTrue(windows().contains(one));
        assertFalse(windows().contains(two));
        // dismissNow brings in the queued banner at once, with no idling.
        first.dismissNow();
        assertTrue(windows().contains(two));
    }

    // C2: action urls by prefix
    @Test
    public void actionUrlsRoute() {
        // copy:ABCDEF puts ABCDEF as the first item of the primary clip.
        JumpRouter.dispatchJump(game, null, "copy:ABCDEF");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABCDEF", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Starts an intent with the game center's router action.
        JumpRouter.dispatchJump(game, null, "jump-to-circle");
        assertEquals("com.m4399.gamecenter.action.ROUTER", shadowOf(game).getNextStartedActivity().getAction());
        // The value after android-custom-title= becomes the hosted page's title.
        JumpRouter.dispatchJump(game, null, PAGES + "event.html&android-custom-title=活动");
        assertEquals("活动", ((cn.m4399.operate.support.app.HtmlFragment) nextPage()).getTitle());
    }

    // C3, X1: the default customer service is the Q&A page; its script can dial and go back to the game
    @Test
    public void customerServiceQaPage() throws Exception {
        // With no extras, the page is the plain CustomerServiceFragment, locked to portrait.
        new HtmlFullScreenFragment54().openCustomerService(game, PAGES + "service.html", null);
        Fragment page = nextPage();
        assertTrue(page instanceof CustomerServiceFragment);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getActivity().getRequestedOrientation());
        // The dial intent is started from the page's activity, not from the application.
        js(web(page.getView()), "android", "makePhone", "10086");
        assertEquals("tel:10086", shadowOf(page.getActivity()).getNextStartedActivity().getDataString());
        // backToGame finishes the hosting activity.
        js(web(page.getView()), "android", "backToGame");
        assertTrue(page.getActivity().isFinishing());
    }

    // C3, X2: a "sdk_54kf" entry opens the live chat; back asks before closing
    @Test
    public void liveChatAsksBeforeClosing() throws Exception {
        // With these extras the page is CustomerServiceFragment54.
        new HtmlFullScreenFragment54().openCustomerService(game, PAGES + "chat.html",
                new JSONObject().put("title", "在线客服").put("orientation", "port"));
        Fragment page = nextPage();
        assertTrue(page instanceof CustomerServiceFragment54);
        // Back shows an AlertDialog2 with the confirmation text instead of finishing at once.
        page.getActivity().onBackPressed();
        Dialog ask = latestDialog(cn.m4399.operate.support.app.AlertDialog2.class);
        assertTrue(shows(ask.getWindow().getDecorView(), "确定结束本次咨询吗"));
    }

    // X3: the complaint form from the Q&A page; it closes once submitted
    @Test
    public void feedbackFormClosesOnSubmit() throws Exception {
        new HtmlFullScreenFragment54().openCustomerService(game, PAGES + "service.html", null);
        Fragment qa = nextPage();
        // startFeedback starts another page, which the next nextPage call hosts.
        js(web(qa.getView()), "android", "startFeedback");
        Fragment feedback = nextPage();
        assertTrue(feedback instanceof FeedbackFragment);
        assertTrue(shadowOf(web(feedback.getView())).getLastLoadedUrl().contains("complaint-page.html"));
        // The feedback WebView has its own JavaScript object, whose onCommitSuccess finishes the
        // activity.
        js(web(feedback.getView()), "CommitComplaintsSuccess", "onCommitSuccess");
        assertTrue(feedback.getActivity().isFinishing());
    }

    // X4: the floating ball opens the user center; the page gets the user, the new-coupon flag and the unread mark
    @Test
    public void userCenterFromTheBall() throws Exception {
        // Seeds an unread message and a coupon, then claims the coupon through its dialog so the
        // user center later reports a new coupon.
        ExtensionEndpoints.postMessage(server, user.state, "m1");
        CouponEndpoints.addCoupon(server, user.uid, "YOUR_OPERATE_APP_ID", new JSONObject().put("id", 21).put("type", 1));
        CouponPopup.fetchCoupon();
        // True only if the claim button had a listener that ran.
        assertTrue(click(latestDialog(Dialog.class).getWindow().getDecorView(), "领取"));
        final UserCenterFragment uc = openUserCenter();
        final WebView web = web(uc.getView());
        // user returns a JSON string, and its uid must be the logged-in one.
        assertEquals(user.uid, new JSONObject((String) js(web, "personalCenter", "user")).getString("uid"));
        assertEquals(true, js(web, "personalCenter", "isNewCouponState"));
        // Called by hand, since nothing really loads in the test; the poll then waits until the
        // red-dot script is the last URL loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGES + "user-center.html");
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "javascript:window.msgRedDotVisible();".equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    // X5 and the too-old game center: routes into the game center, or asks to upgrade it
    @Test
    public void gameCenterLinks() throws Exception {
        WebView web = web(openUserCenter().getView());
        installGameCenter("6.5.0.0");
        js(web, "personalCenter", "vipClick");
        assertTrue(shows(latestDialog(Dialog.class).getWindow().getDecorView(), "游戏盒版本过低"));
        js(web, "personalCenter", "circleItemClick", "{\"tid\":7}");
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.m4399.gamecenter.action.ROUTER", route.getAction());
        // a game center of major version 10 is newer than 6.6, not older
        installGameCenter("10.1.0");
        js(web, "personalCenter", "vipClick");
        // With 10.1.0 installed, vipClick routes, and vip appears in the json extra.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("json").contains("vip"));
        js(web, "personalCenter", "creatorCenterClick");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("json").contains("creatorCenter"));
    }

    /** Calls a method of a JS object on a thread of its own, as the page's script bridge does; gives what it threw. */
    private static Throwable jsOnBridge(WebView web, final String name, final String method, final String arg) throws Exception {
        // The target is fetched on the test thread; only the call runs on the new one, and the
        // array carries any failure out of the Runnable.
        final Object target = shadowOf(web).getJavascriptInterface(name);
        final Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null arg selects a no-argument method; otherwise one taking a String.
                    Method m = arg == null ? target.getClass().getMethod(method) : target.getClass().getMethod(method, String.class);
                    m.setAccessible(true);
                    m.invoke(target, arg == null ? new Object[0] : new Object[]{arg});
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        });
        bridge.start();
        // join makes the result final: null, or the call's failure, with errors thrown inside the
        // method wrapped in InvocationTargetException. Unlike js, this does not idle afterwards.
        bridge.join();
        return failed[0];
    }

    // X5 from the script bridge: without the game center a recommended game opens as a web page; a too-old one asks to upgrade
    @Test
    public void gameCenterLinksFromTheBridgeThread() throws Exception {
        WebView web = web(openUserCenter().getView());
        // null means the call threw nothing off the main thread; latestDialog then waits for the
        // page dialog to be posted.
        assertEquals(null, jsOnBridge(web, "personalCenter", "recommendItemClick", "{\"name\":\"新游\",\"url\":\"" + PAGES + "game.html\",\"id\":5}"));
        assertTrue(shows(latestDialog(WebPageDialog.class).getWindow().getDecorView(), "新游"));
        installGameCenter("6.5.0.0");
        assertEquals(null, jsOnBridge(web, "personalCenter", "vipClick", null));
        assertTrue(shows(latestDialog(cn.m4399.operate.support.app.AlertDialog2.class).getWindow().getDecorView(), "游戏盒版本过低"));
    }

    // X6, X7, X8: coupon list, web page and report dialogs from the user center
    @Test
    public void userCenterDialogs() throws Exception {
        // The customer-service entry is set on the stub before the user center opens; the report
        // dialog's service icon is polled below.
        ExtensionEndpoints.setCustomerService(server, PAGES + "chat.html", new JSONObject());
        WebView web = web(openUserCenter().getView());
        js(web, "personalCenter", "itemClick", "{\"source\":\"coupon\"}");
        // A coupon source opens CouponListDialog, which loads the coupon URL from setUp's config.
        assertEquals(PAGES + "coupons.html", shadowOf(web(latestDialog(CouponListDialog.class).getWindow().getDecorView())).getLastLoadedUrl());
        js(web, "personalCenter", "alHtmlClick", "{\"name\":\"活动\",\"url\":\"" + PAGES + "news.html\"}");
        Dialog page = latestDialog(WebPageDialog.class);
        assertTrue(shows(page.getWindow().getDecorView(), "活动"));
        // isReportViolationType true selects ReportViolationDialog instead of WebPageDialog.
        js(web, "personalCenter", "alHtmlClick", "{\"name\":\"举报\",\"url\":\"" + PAGES + "report.html\",\"isReportViolationType\":true}");
        final Dialog report = latestDialog(ReportViolationDialog.class);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.findViewById(Res.id("m4399_ope_id_iv_service")).getVisibility() == View.VISIBLE;
            }
        });
        // X9: one broadcast closes every user-center window
        DialogUtils.sendCloseBroadcast(game);
        // The broadcast reaches receivers through the main looper, so it is idled before the
        // checks.
        idle();
        assertFalse(page.isShowing());
        assertFalse(report.isShowing());
    }

    // X10: the corner panel swallows taps on its content; a tap beside it closes all
    @Test
    public void cornerPanelLayout() throws Exception {
        WebView web = web(openUserCenter().getView());
        js(web, "personalCenter", "alHtmlClick", "{\"name\":\"活动\",\"url\":\"" + PAGES + "news.html\"}");
        Dialog page = latestDialog(WebPageDialog.class);
        // A tap on the content container keeps the dialog open, and a tap on the parent beside it
        // closes it; each tap is followed by idling before the check.
        page.findViewById(Res.id("m4399_ope_id_ll_container")).performClick();
        idle();
        assertTrue(page.isShowing());
        page.findViewById(Res.id("m4399_ope_id_rl_parent")).performClick();
        idle();
        assertFalse(page.isShowing());
    }

    // X11: a landscape page in a portrait game opens as a dialog
    @Test
    public void orientationAwarePage() {
        // orient is the query key to read; with orient=landscape in the URL the page opens as a
        // dialog, and without it as a hosted HtmlOrientation page.
        HtmlOrientation.openLandscape(game, "横屏页", PAGES + "land.html?a=1&orient=landscape", "orient");
        assertNotNull(latestDialog(Dialog.class));
        HtmlOrientation.openLandscape(game, "竖屏页", PAGES + "port.html?a=1", "orient");
        assertTrue(nextPage() instanceof HtmlOrientation);
    }

    // X12: the settings sheet from the user center; A13: a 606 reply logs the user out
    @Test
    public void settingsSheetAndExpiredSession() throws Exception {
        // The guard record's idState 2 makes the sheet show the verified state and disable the
        // ID-card row.
        GuardEndpoints.player(server, user.uid).idState = 2;
        WebView web = web(openUserCenter().getView());
        js(web, "personalCenter", "personalSettingClick");
        Dialog sheet = latestDialog(UserCenterSettingDialog.class);
        assertTrue(shows(sheet.getWindow().getDecorView(), "实名认证"));
        assertTrue(shows(sheet.getWindow().getDecorView(), "已认证"));
        assertFalse(row(sheet, "m4399_ope_id_ll_id_card").isEnabled());
        assertTrue(shows(sheet.getWindow().getDecorView(), "绑定手机"));
        // Once the session has expired on the stub, the next launch meets the expired reply; the
        // poll waits for the logout it causes before the toast is checked.
        AccountEndpoints.expireSession(user.state);
        UserSettingHelper.launch(game);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppContext2.get().isLoggedIn();
            }
        });
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private View row(Dialog sheet, String id) {
        return sheet.findViewById(Res.id(id));
    }

    // X13: the ID-card page; when the page reports done, the user is reloaded and the caller told once
    @Test
    public void bindIdCardPage() throws Exception {
        // the stored user logs in again through the account flow, as the SDK's start-up sets it
        AppContext2.get().setUserLoader(new AppContext2.UserLoader() {
            @Override
            public void load(android.app.Activity activity, UserInfo u, cn.m4399.operate.Callback<UserInfo> callback) {
                // The reload goes through the account flow with the stored user.
                cn.m4399.operate.account.AccountActions.requestWithAccount(activity, u, 0, callback);
            }
        });
        TestServer.Capture<Void> done = new TestServer.Capture<>();
        BindIdCardFragment.launch(game, false, -1, "实名认证", PAGES + "realname-page.html", done);
        Fragment page = nextPage();
        // The page reports that it is done through AppBridge send with the realname/updated name.
        js(web(page.getView()), "AppBridge", "send", "{\"name\":\"sec:realname/updated\"}");
        // the page closes and the game comes back
        host.get().finish();
        host.pause();
        gameController.pause().resume();
        host.stop().destroy();
        // the reload meets the server's newer user agreement, which the user accepts
        click(latestDialog(Class.forName("cn.m4399.operate.account.AgreementNotice$AgreementDialog")).getWindow().getDecorView(), "同意");
        assertEquals(Response.SUCCESS.getCode(), done.await().getCode());
    }

    // X14, X15, X16: the phone, password and cancel rows of the settings sheet
    @Test
    public void settingsRows() throws Exception {
        UserSettingHelper.launch(game);
        Dialog sheet = latestDialog(UserCenterSettingDialog.class);
        row(sheet, "m4399_ope_id_ll_bind_phone").performClick();
        Dialog bind = latestDialog(Class.forName(PERSON + "BindPhoneDialog"));
        assertTrue(shadowOf(web(bind.getWindow().getDecorView())).getLastLoadedUrl().contains("bindphone-page.html"));
        // onResult with these two arguments is expected to close the bind dialog straight away.
        js(web(bind.getWindow().getDecorView()), "bindPhoneCallback", "onResult", 2, "");
        assertFalse(bind.isShowing());

        row(sheet, "m4399_ope_id_ll_center_pwd").performClick();
        Dialog pwd = latestDialog(Class.forName(PERSON + "ChangePwdDialog"));
        // The password dialog's URL carries type=CHANGE_PASSWORD.
        assertTrue(shadowOf(web(pwd.getWindow().getDecorView())).getLastLoadedUrl().contains("type=CHANGE_PASSWORD"));

        row(sheet, "m4399_ope_id_ll_cancel_account").performClick();
        Dialog cancel = latestDialog(Class.forName(PERSON + "CancelAccountHtmlDialog"));
        // logout from the cancel page ends the login; the test polls, so the logout need not be
        // immediate.
        js(web(cancel.getWindow().getDecorView()), "AppBridge", "logout");
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppContext2.get().isLoggedIn();
            }
        });
    }
}
