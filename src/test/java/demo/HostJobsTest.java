/*
 * Launches MainActivity under Robolectric and calls JSBridge's static methods as the game script
 * would. The effects are checked through Robolectric shadows (dialogs, toasts, started intents,
 * vibrator, permissions) or through ExportJavaFunction.received, the list of calls sent to the
 * script. Every test starts with TestServer installed and an empty call list. It idles the main
 * looper before asserting, so work that JSBridge posts to the UI thread has taken effect.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import cn.m4399.operate.TestServer;
import com.elvatix.adunion.AdUnionSdk;
import com.elvatix.adunion.core.model.PlatformPosition;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

/** Jobs H1–H12: the game script's calls into JSBridge once MainActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The order matters: the server and the emptied call list must be in place before setup()
        // runs the activity's start-up, whose script calls later tests read.
        TestServer.install();
        ExportJavaFunction.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last value the script received under {@code method}, null when none. */
    private static String js(String method) {
        // Scans from the end, so a method sent several times yields its latest value. The value is
        // the raw string that was passed, for example the empty string for onStopMusic.
        List<ExportJavaFunction.Call> calls = ExportJavaFunction.received();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).method.equals(method)) return calls.get(i).value;
        }
        return null;
    }

    // H1
    @Test
    public void bootsTheEngineAndRelaysTheLifecycle() {
        // onShow was already sent during setup's resume. Pausing the controller must then send
        // both onHide and onStopMusic.
        assertEquals("{\"canReward\":\"1\"}", js("onShow"));
        controller.pause();
        idle();
        assertEquals("{\"canReward\":\"1\"}", js("onHide"));
        assertEquals("", js("onStopMusic"));
    }

    // H2
    @Test
    public void splashShowsTipAndProgressThenCloses() throws Exception {
        JSBridge.setTips(new JSONArray().put("加载资源"));
        // 45.9 is shown as 45%, so the fraction is dropped, not rounded.
        JSBridge.loading(45.9);
        idle();
        TextView text = MainActivity.loadingDialog.findViewById(R.id.progessText);
        assertEquals("加载资源(45%)", text.getText().toString());
        JSBridge.hideSplash();
        // Advancing the looper clock two seconds lets any delayed close run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(!MainActivity.loadingDialog.isShowing());
    }

    // H3 and H4: login inits the ad union and loads a video; the video plays and the script is told
    @Test
    public void loginThenRewardedVideo() {
        JSBridge.login("{}");
        idle();
        assertEquals("{\"code\":1}", js("onLoginBack"));
        JSBridge.playRewardVideo();
        idle();
        assertEquals("{\"canReward\":\"1\"}", js("onRewardVideoClose"));
    }

    // H4: a video that finds no fill is told to the script, and a request with none ready is told too
    // and loads anew
    @Test
    public void videoWithoutFillIsToldAndLoadedAgain() {
        JSBridge.login("{}");
        idle();
        List<PlatformPosition> platforms = AdUnionSdk.getPositionConfig("YOUR_VIDEO_AD_ID").platforms;
        // The original codeIds are saved so the second half of the test can restore them once
        // every platform has been broken.
        String[] codes = new String[platforms.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = platforms.get(i).codeId;
            platforms.get(i).codeId = "unknown";
        }
        JSBridge.playRewardVideo();   // plays; the next video finds no fill
        idle();
        assertEquals("{\"canReward\":\"1\"}", js("onRewardVideoError"));
        for (int i = 0; i < codes.length; i++) platforms.get(i).codeId = codes[i];
        // Clearing the calls makes the next js lookup see only what the following request sends.
        ExportJavaFunction.clear();
        // No video is ready after the failed reload, so this request gets onRewardVideoError and
        // starts a new load with the restored codeIds. The third request then plays that video and
        // gets onRewardVideoClose.
        JSBridge.playRewardVideo();
        idle();
        assertEquals("{\"canReward\":\"1\"}", js("onRewardVideoError"));
        JSBridge.playRewardVideo();
        idle();
        assertEquals("{\"canReward\":\"1\"}", js("onRewardVideoClose"));
    }

    // H5
    @Test
    public void vibrates() {
        JSBridge.phoneVibrateShort();
        idle();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(MainActivity.VIBRATOR_SERVICE));
        // phoneVibrateShort must request exactly 60 ms.
        assertEquals(60, vibrator.getMilliseconds());
    }

    // H6
    @Test
    public void modalAnswersTheScript() {
        JSBridge.showModal("提示", "确定吗", true);
        idle();
        AlertDialog dialog = null;
        // ShadowDialog lists every dialog shown so far, so the loop keeps the last one that is an
        // AlertDialog and skips other Dialog types.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof AlertDialog ? (AlertDialog) d : dialog;   // the SDK's start may show its own over it
        }
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("", js("onCanelModel"));
    }

    // H6 from the script's own thread
    @Test
    public void modalFromTheScriptThread() throws Exception {
        // showModal is called off the main thread, and that thread is joined before idling, so the
        // dialog appears only if showModal posts its work to the main looper.
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                JSBridge.showModal("提示", "确定吗", false);
            }
        });
        script.start();
        script.join();
        idle();
        AlertDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof AlertDialog ? (AlertDialog) d : dialog;
        }
        // With false as the third argument, the test uses only the positive button, whose click
        // sends onSureModelToTs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", js("onSureModelToTs"));
    }

    // H7 and H11
    @Test
    public void opensWebPageAndShareChooser() {
        JSBridge.showWeb("https://www.example/");
        idle();
        // getNextStartedActivity takes intents in start order, so the web page's intent is read
        // before the share chooser's.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example/", web.getDataString());
        JSBridge.pullShareUrl();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://a.4399.cn/game-id-241272.html"));
    }

    // H8
    @Test
    public void permissionPromptThenSuccessToast() {
        // The first call only requests a permission. After READ_CONTACTS is granted, the second
        // call finds it held and shows the 成功 toast.
        JSBridge.checkPermission();
        idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        JSBridge.checkPermission();
        idle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    // H9: the process exit is caught so the test runner survives it
    @Test
    @SuppressWarnings("removal")
    public void exitFinishesAndExits() {
        // The replacement manager exists only around exitApp. checkExit records the status and
        // throws, so System.exit never ends the test JVM. checkPermission is empty so nothing else
        // is refused, and finally restores the previous manager.
        final SecurityManager previous = System.getSecurityManager();
        // Starting at -1 means the later check for 0 proves that exit was actually attempted with
        // status 0.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            JSBridge.exitApp();
            // The SecurityException from checkExit is caught here whether it is thrown inside
            // exitApp or in posted work run by idle.
            idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, status[0]);
    }

    // H10 and H12
    @Test
    public void deviceIdAndScreenBounds() throws Exception {
        JSBridge.getuuid();
        // Both calls run before a single idle, and js tells the two replies apart by method name.
        JSBridge.getScreenBounds();
        idle();
        String uuid = new org.json.JSONObject(js("getuuid")).getString("uuid");
        // Expects OPPO, then the package name with its dots escaped for the regex, then exactly 13
        // digits.
        assertTrue(uuid.matches("OPPO" + activity.getPackageName().replace(".", "\\.") + "\\d{13}"));
        assertEquals("{\"canReward\":\"1\"}", js("getScreenBounds"));
    }
}
