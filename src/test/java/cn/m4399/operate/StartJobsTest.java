/*
 * Drives the SDK's start-up through the demo MainActivity against the stub server. It checks which
 * dialogs show and in what order, which endpoints get called, whether SdkInitializer ends
 * initialized, and the session's login state. Helpers find a showing dialog by its text, click a
 * TextView by exact label, and pump the main looper while polling, because replies and UI steps
 * are delivered there. The paid-check tests build OperateActivity by hand from the intent start-up
 * fires and answer its request through onActivityResult. The floating-ball test logs in through
 * the login page's WebView, then drags the ball with synthetic touches.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.flavor.pad.CheckFragment;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.GuardEndpoints;
import cn.m4399.operate.stub.StartEndpoints;
import cn.m4399.operate.stub.StubServer;

import demo.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs I1–I6 through MainActivity's start, D1–D3 (paid check) and K7 (floating ball). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Rebuilt before each test; tests edit config before start() so that the first config reply
     * carries their changes.
     */
    private StubServer server;
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        server = TestServer.install();
        config = CoreEndpoints.config(server);
        // Turned off for every test in this class; none of them turns it back on.
        config.getJSONObject("quick_check").put("enabled", false);
        // Clears any user kept from an earlier test, so start-up finds no stored user.
        AppContext2.get().logout();
    }

    private MainActivity start() {
        // setup() runs the activity through create, start and resume, which begins the SDK
        // start-up; idling then runs what that posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) {
        TestServer.waitUntil(done);
    }

    /** The dialog on top, once one whose text holds {@code text} is showing. */
    private static Dialog dialogWith(final String text) {
        // A one-slot array lets the anonymous Callable hand the match back; waitFor fails the test
        // if no such dialog shows within its time limit.
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // isShowing skips dialogs that were shown and since dismissed; the text match
                    // is by substring anywhere in the dialog's views.
                    if (d.isShowing() && contains(d.getWindow().getDecorView(), text)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Depth-first search of the view tree for a TextView whose text contains the given text;
     * Button extends TextView, so button labels count too.
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (contains(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void click(Dialog dialog, String text) {
        clickIn(dialog.getWindow().getDecorView(), text);
        idle();
    }

    private static boolean clickIn(View v, String text) {
        // Unlike contains, the label must match exactly. When performClick returns false, the
        // search goes on to later views instead of stopping.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickIn(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    // I1, I4, I5, I6: config, privacy prompt, no stored user -> recorded logged out, login prompt;
    // device registered and recharge config read
    @Test
    public void startUpWithoutStoredUser() {
        // The config request is awaited before the privacy dialog is answered, so it goes out
        // without waiting for agreement.
        start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCall("/openapiv2/conf.html") != null;
            }
        });
        click(dialogWith("隐私政策"), "同意");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkInitializer.isInitialized();
            }
        });
        // With no stored user, start-up records the session as logged out.
        assertFalse(OperateEnv.get().getSession().loggedIn);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one device registration and a recharge-config fetch are expected once
                // setup is done.
                return StartEndpoints.devices(server).size() == 1
                        && server.lastCall("/sdk_pay_config.php") != null;
            }
        });
        // A later finishInit with an empty AccountInfo must still leave the session logged out.
        SdkInitializer.finishInit(true, new AccountInfo());
        assertFalse(OperateEnv.get().getSession().loggedIn);
    }

    // I1: a second init is refused, and the first caller's listener stays the one told
    @Test
    public void secondInitIsRefused() {
        MainActivity activity = start();
        // Counted after the first start, so the refused init can be shown to add no config
        // request.
        int configCalls = server.count("/openapiv2/conf.html");
        final boolean[] told = new boolean[1];
        OperateCenter.init(activity, new GameInfo.Builder(activity).setGameKey("other").build(), new InitListener() {
            @Override
            public void onInitFinished() {
                told[0] = true;
            }
        });
        idle();
        assertEquals(configCalls, server.count("/openapiv2/conf.html"));
        // The refused init's listener is never told, even when init finishes afterwards.
        SdkInitializer.finishInit(false, new AccountInfo());
        assertFalse(told[0]);
    }

    // I1: a config error shows a toast and quits
    @Test
    public void configErrorQuits() {
        // Every config request in this test gets a 500 reply.
        server.register("/openapiv2/conf.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return StubServer.reply(500, "维护中");
            }
        });
        start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Quitting is seen as a kill of the test's own process, which Robolectric's
                // ShadowProcess records instead of performing.
                return ShadowProcess.wasKilled(android.os.Process.myPid());
            }
        });
        assertEquals("配置加载失败，游戏即将退出", ShadowToast.getTextOfLatestToast());
    }

    // I1: without the native library the start-up ends, recorded once, before the config
    @Test
    public void missingNativeLibraryEndsTheStartUp() {
        // The native library is found by its platform file name in java.library.path and moved
        // aside; the finally block puts it back even if start() throws, so later tests still find
        // it.
        File lib = new File(System.getProperty("java.library.path"), System.mapLibraryName("m4399OperateSDKNative"));
        File away = new File(lib.getPath() + ".away");
        assertTrue(lib.renameTo(away));
        try {
            start();
        } finally {
            away.renameTo(lib);
        }
        // Start-up still ends in the initialized state, and never reaches the config request.
        assertTrue(SdkInitializer.isInitialized());
        assertNull(server.lastCall("/openapiv2/conf.html"));
    }

    // I2: the game's agreement, shown until agreed
    @Test
    public void gameAgreementAtStart() {
        // A plain Activity rather than MainActivity, so the SDK is started only by this init call,
        // with an agreement text set on GameInfo.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.init(activity, new GameInfo.Builder(activity).setGameKey("YOUR_OPERATE_APP_ID")
                .setAgreement("游戏用户协议正文").build(), null);
        click(dialogWith("游戏用户协议正文"), "同意");
        // The agreed text itself is stored under the agreement key, not a flag.
        assertEquals("游戏用户协议正文", Prefs.getString("key_user_agreement_agreed", ""));
    }

    // I3: the start-up notice; setup goes on once it is dismissed
    @Test
    public void startUpNotice() throws Exception {
        // The notice dialog must show this content, and the privacy dialog appearing after it is
        // dismissed shows that setup went on.
        config.getJSONObject("upgrade").put("notice_enabled", true).put("content", "停服维护公告");
        start();
        click(dialogWith("停服维护公告"), "知道了");
        dialogWith("隐私政策");
    }

    private Activity padCheckPage() throws Exception {
        // Enables the pad check and installs a package under the game center's name, so start-up
        // fires an intent for OperateActivity. The activity is then built by hand from that
        // intent, since Robolectric only records started activities.
        config.getJSONObject("pad_check").put("enabled", true);
        PackageInfo gc = new PackageInfo();
        gc.packageName = "com.m4399.gamecenter";
        gc.versionName = "6.6.0.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gc);
        start();
        final Intent[] page = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes each intent it returns, so every poll looks at
                // the next one until an OperateActivity intent turns up.
                page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return page[0] != null && OperateActivity.class.getName().equals(page[0].getComponent().getClassName());
            }
        });
        FragmentActivity host = Robolectric.buildActivity(OperateActivity.class, page[0]).setup().get();
        idle();
        return host;
    }

    private static Fragment page(Activity host) {
        // The check page is the fragment held in the container with the SDK's fragment-container
        // id.
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(Res.id("m4399_fragment_container"));
    }

    private static Intent paidCheckRequest(Activity host) {
        // Takes the next activity the host started for a result and requires the game center's
        // paid-check action.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.m4399.gamecenter.action.CHECK_GAME_PAID", request.getAction());
        return request;
    }

    // D1, D2: unpaid -> the step fails and offers the game's detail page; setup waits
    @Test
    public void paidCheckAnswersUnpaid() throws Exception {
        Activity host = padCheckPage();
        CheckFragment check = (CheckFragment) page(host);
        Intent request = paidCheckRequest(host);
        // The request carries this game's own package name as game_package.
        assertEquals(host.getPackageName(), request.getStringExtra("game_package"));
        // A result extra of 2 is the unpaid answer, as the page's text below confirms; setup must
        // keep waiting.
        check.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", 2));
        idle();
        assertTrue(contains(check.getView(), "未购买本游戏"));
        clickIn(check.getView(), "立即购买");
        // The buy button opens the game's detail page through an appstore URI built from the
        // package name.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("appstore://gameDetail?package=" + host.getPackageName(), detail.getDataString());
        // Setup is still waiting, so init has not finished.
        assertFalse(SdkInitializer.isInitialized());
    }

    // D1, D3: paid -> setup goes on; play time is reported to the game center's URL every 6 s
    @Test
    public void paidCheckPassesAndReportsPlayTime() throws Exception {
        final Activity host = padCheckPage();
        paidCheckRequest(host);
        // A result extra of 3 is the paid answer, sent with the player's uid and the URL that play
        // time is reported to.
        page(host).onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", 3)
                .putExtra("uid", "100001").putExtra("report_url", "https://gc.api.example/pad/play-time.html"));
        // Advancing the main looper's clock by 3 s lets the page close itself, after which
        // start-up continues to the privacy dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(host.isFinishing());
        dialogWith("隐私政策");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCall("/pad/play-time.html") != null;
            }
        });
        // Each report carries the 6 s period as its duration.
        assertEquals("6", server.lastCall("/pad/play-time.html").param("duration"));
    }

    // D3: no play time is reported while the screen is locked
    @Test
    public void paidCheckReportsNoPlayTimeOnTheLockScreen() throws Exception {
        Activity host = padCheckPage();
        paidCheckRequest(host);
        // With the keyguard in restricted input mode, the device counts as locked before the paid
        // answer arrives.
        shadowOf((KeyguardManager) host.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        page(host).onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", 3)
                .putExtra("uid", "100001").putExtra("report_url", "https://gc.api.example/pad/locked-time.html"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Real time past one 6 s period goes by, and no report to this URL may have been made.
        Thread.sleep(7000);
        assertNull(server.lastCall("/pad/locked-time.html"));
    }

    // K7: logged in on the start-up login page, the ball shows once the game is back on top; dragged onto the strip it hides
    @Test
    public void floatingBallDropsIntoCloseStrip() throws Exception {
        // An empty login object in the config; the player's account is added, with its id state
        // set, before start-up begins.
        config.put("login", new JSONObject());
        GuardEndpoints.player(server, AccountEndpoints.addAccount("player", "pw", null)).idState = 2;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // Order matters: privacy agreement, then the login prompt, then the user agreement, each
        // dialog appearing only after the previous click.
        click(dialogWith("隐私政策"), "同意");
        click(dialogWith("登录后继续游戏"), "去登录");
        click(dialogWith("用户协议"), "同意");
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login page is the next activity the game starts; it is built by hand below
                // from that intent.
                return (next[0] = shadowOf(game.get()).getNextStartedActivity()) != null;
            }
        });
        Activity page = Robolectric.buildActivity(OperateActivity.class, next[0]).setup().get();
        idle();
        // The login WebView is the first child of the HTML container view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(Res.id("m4399_ope_id_html_view"))).getChildAt(0);
        // Login is submitted by handing the page's WebViewClient the form's submit URL directly,
        // as a navigation would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AccountEndpoints.pageSubmit("player", "pw"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext2.get().isLoggedIn();
            }
        });
        // The float window controller is read only once login has been seen.
        FloatingController controller = AppContext2.get().getFloatWindow();
        // Pausing and resuming the game puts it back on top, which is when the ball shows.
        game.pause().resume();
        assertTrue(controller.isShown());

        Activity activity = game.get();
        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        View ball = find(wm, ImageView.class);
        // The target is half the screen width less 30 dp across and 65 dp above the bottom edge.
        // dy measures that height from the controller's current y position, while x is used as
        // given.
        int x = WindowUtils.getScreenSize(activity).first / 2 - Res.dp(30);
        int y = WindowUtils.getScreenSize(activity).second - Res.dp(65);
        int dy = y - controller.getPosition().second;
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        // A first move half-way, then an idle so work posted by the drag runs before the final
        // move; the close strip is then a FloatingBallView among the window manager's views.
        touch(ball, MotionEvent.ACTION_MOVE, x / 2, 0);
        idle();
        touch(ball, MotionEvent.ACTION_MOVE, x, dy);
        FloatingBallView strip = (FloatingBallView) find(wm, FloatingBallView.class);
        assertTrue(strip.isInCloseArea());
        // Releasing over the strip hides the ball, removes the strip, and keeps the ball hidden
        // across a later resume.
        touch(ball, MotionEvent.ACTION_UP, x, dy);
        assertFalse(controller.isShown());
        assertNull(find(wm, FloatingBallView.class));
        game.pause().resume();
        assertFalse(controller.isShown());
    }

    private static View find(WindowManager wm, Class<?> type) {
        // Robolectric's window-manager shadow lists the views added to it; the first view of the
        // given type is returned, or null if none.
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        for (View v : views) if (type.isInstance(v)) return v;
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with view-relative x and y and no meta state; the
        // event is recycled after dispatch because obtain takes it from a pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
