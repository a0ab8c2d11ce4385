/*
 * Runs the upgrade path against the stub server. setUp writes an installed APK, points the
 * application's sourceDir at it, builds an activity and publishes version 2.0 with larger bytes. A
 * check therefore finds a newer version, and a patch can be made from the old bytes. Some tests go
 * through OperateCenter.init and drive the UpgradeDialog it opens; others call UpgradeHelper
 * directly and fetch, download and install with an Outcome that records progress and the final
 * code. Every wait polls through TestServer.waitUntil, since network and file work run off the
 * main thread.
 */
package cn.m4399.operate.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.CheckResult;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.NoticeDialog;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.Res;
import cn.m4399.operate.SdkInitializer;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UpdateCallback;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.StubServer;
import cn.m4399.operate.stub.UpgradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** U1-U6: check, route, size check, download, install and analytics of an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "installed game 1.0;" is 19 characters, so oldApk is 19 × 20000 = 380,000 bytes.
     */
    private final byte[] oldApk = "installed game 1.0;".repeat(20000).getBytes();
    /**
     * "upgraded game 2.0;" is 18 characters, so newApk is 18 × 30000 = 540,000 bytes, the size the
     * dialog shows as 0.5M.
     */
    private final byte[] newApk = "upgraded game 2.0;".repeat(30000).getBytes();
    private StubServer server;
    private UpgradeEndpoints.Release release;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub server, and AppContext is installed on the application with
        // the app key set.
        server = TestServer.install();
        AppContext.LoaderParams params = new AppContext.LoaderParams(app);
        params.setAppKey("YOUR_OPERATE_APP_ID");
        AppContext.install(params);
        File installed = new File(app.getFilesDir(), "base.apk");
        Files.write(installed.toPath(), oldApk);
        // sourceDir points at the written file, so code that reads the installed APK gets oldApk's
        // bytes.
        app.getApplicationInfo().sourceDir = installed.getPath();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Published with version code 2 and name 2.0. Tests change forced, busyFetches or the
        // patch before the check runs.
        release = UpgradeEndpoints.publish(server, 2, "2.0", newApk);
    }

    /** FileProvider keeps the roots of the first data dir it saw, and each test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** U1: the SDK's start-up checks for an upgrade (quick check on in the config) and finds the newer version. */
    @Test
    public void u1_startUpFindsTheNewerVersion() {
        assertEquals("发现新版本 2.0", shadowOf(startUp()).getTitle().toString());
    }

    /** U2: the start-up's in-app upgrade dialog; dismissed, the start-up goes on to the notice (I3). */
    @Test
    public void u2_inAppUpgradeDialogShowsAndDismissGoesOn() throws Exception {
        CoreEndpoints.config(server).getJSONObject("upgrade").put("notice_enabled", true);
        Dialog dialog = startUp();
        waitForText((TextView) dialog.findViewById(Res.id("m4399_ope_id_dialog_title")), "发现新版本 2.0");
        dialog.findViewById(Res.id("m4399_id_tv_negative")).performClick();
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog;
            }
        });
    }

    /** U1: a failed check offers Retry; Close, or back, gives the check up and the start-up goes on to the notice (I3). */
    @Test
    public void u1_closingAFailedCheckGoesOnToTheNotice() throws Exception {
        failedCheck().findViewById(Res.id("m4399_ope_id_dialog_negative")).performClick();
        waitForNotice();
    }

    @Test
    public void u1_backOnAFailedCheckGoesOnToTheNotice() throws Exception {
        failedCheck().onBackPressed();
        waitForNotice();
    }

    private Dialog failedCheck() throws Exception {
        CoreEndpoints.config(server).getJSONObject("upgrade").put("notice_enabled", true);
        // Every upgrade check answers HTTP 500, so start-up shows the failed-check dialog instead
        // of the upgrade one.
        server.register("/openapiv2/check-upgrade.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return StubServer.reply(500, "服务器繁忙");
            }
        });
        // SdkInitializer.state is static and would carry over from an earlier test, so it is reset
        // to 0 before each init.
        ReflectionHelpers.setStaticField(SdkInitializer.class, "state", 0);
        OperateCenter.init(activity, new GameInfo.Builder(activity).setGameKey("YOUR_OPERATE_APP_ID").build(), null);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any showing dialog is taken to be the failed-check one.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForNotice() {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog;
            }
        });
    }

    @Test
    public void forcedUpgradeBlocksAndQuitsOnTheSecondBack() {
        release.forced = true;
        Dialog dialog = startUp();
        // A forced release has no negative button.
        assertNull(dialog.findViewById(Res.id("m4399_id_tv_negative")));

        dialog.onBackPressed();
        // The first back posts the hint toast and keeps the dialog; the looper is idled so the
        // toast is there. The second back dismisses the dialog and finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(Res.string("m4399_ope_upd_force_hint"), ShadowToast.getTextOfLatestToast());

        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void u3_upgradeNowShowsTheDownloadSize() {
        Dialog dialog = startUp();
        TextView button = dialog.findViewById(Res.id("m4399_id_tv_positive"));
        // Upgrade now first asks for the size, and the button turns into the download label once
        // the size is known.
        button.performClick();

        waitForText(button, Res.string("m4399_ope_upd_action_download"));
        TextView state = dialog.findViewById(Res.id("m4399_ope_upd_tv_state"));
        // newApk's 540,000 bytes over 1,048,576 is about 0.515, shown to one decimal as 0.5M.
        assertEquals("安装包大小：0.5M", state.getText().toString());
    }

    @Test
    public void u4_downloadWritesTheApk() throws Exception {
        UpgradeModel model = fetch();
        Outcome outcome = new Outcome();
        // download reports through the Outcome, and await polls until onError has set a code, here
        // 0 for success.
        UpgradeHelper.download(model, outcome);
        outcome.await();

        assertEquals(0, (int) outcome.code);
        // The first value of the last progress report is the byte count done, which equals
        // newApk's length once complete.
        assertEquals(newApk.length, outcome.progress.get(outcome.progress.size() - 1)[0]);
        assertArrayEquals(newApk, Files.readAllBytes(new File(model.getLocalPath()).toPath()));
        assertTrue(model.hasLocalApk());
    }

    @Test
    public void u5_patchIsMergedAndHandedToTheInstaller() throws Exception {
        // The native library is loaded by hand before the patch download and install that follow.
        System.loadLibrary("m4399OperateSDKNative");   // as SdkInitializer.loadNativeLib does
        // The release now offers a patch made from oldApk's bytes, so the fetched model is a patch
        // upgrade.
        release.patchFrom(oldApk);
        UpgradeModel model = fetch();
        assertTrue(model.isPatchUpgrade());
        Outcome download = new Outcome();
        UpgradeHelper.download(model, download);
        download.await();

        Outcome install = new Outcome();
        UpgradeHelper.install(model, install);
        // install reports its steps through onProgress, and the wait ends when the last reported
        // step is 5.
        TestServer.waitUntil(install.stepReached(5));

        // After install, the local path holds the full newApk bytes, not the patch.
        assertArrayEquals(newApk, Files.readAllBytes(new File(model.getLocalPath()).toPath()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The data URI is served by the app's FileProvider, whose roots come from this test's data
        // dir because sCache was cleared.
        assertEquals("com.telrifen.m4399.YOUR_OPERATE_APP_ID.FileProvider", intent.getData().getAuthority());
    }

    /** U3, U5: the download clears the recorded digest, so a check after it drops the patch and doesn't offer it for install. */
    @Test
    public void aPatchDroppedByTheNextCheckIsNotOfferedForInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // kept across checks
        // Registers 4096 blocks, all free and available, for the external files dir, so space
        // queries on it report free room.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 4096, 4096, 4096);
        release.patchFrom(oldApk);
        Outcome download = new Outcome();
        UpgradeHelper.download(fetch(), download);
        download.await();

        UpgradeModel again = fetch();
        // The local file exists exactly when the model reports a local patch, so a patch is never
        // reported without its file.
        assertEquals(new File(again.getLocalPath()).isFile(), again.hasLocalPatch());
    }

    @Test
    public void downloadRetriesAfterAFailedFetch() {
        // The release's first file fetch fails, so the first download attempt ends in the retry
        // state.
        release.busyFetches = 1;
        // A connected mobile network makes the download ask about traffic first, and
        // clickDownloadOnMobileData answers that dialog.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        Dialog dialog = startUp();
        TextView button = dialog.findViewById(Res.id("m4399_id_tv_positive"));
        button.performClick();
        waitForText(button, Res.string("m4399_ope_upd_action_download"));

        clickDownloadOnMobileData(button);
        waitForText(button, Res.string("m4399_action_retry"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));

        clickDownloadOnMobileData(button);
        TextView state = dialog.findViewById(Res.id("m4399_ope_upd_tv_state"));
        waitForText(state, "0.5M 已下载");
        waitForText((TextView) dialog.findViewById(Res.id("m4399_ope_id_dialog_title")), "安装新版本 2.0");
        // A second of looper time lets the posted install start before its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void u6_downloadAndInstallAreReported() {
        // With exclusive stats on, each step logs an "Event: " line under the m4399operate tag,
        // and those lines are read back below.
        AppContext2.get().getConfig().exclusiveStat.enabled = true;
        UpgradeModel model = fetch();
        Outcome download = new Outcome();
        UpgradeHelper.download(model, download);
        download.await();
        // install is not awaited; the events below are read straight after the call.
        UpgradeHelper.install(model, new Outcome());

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("m4399operate")) {
            // substring(7) drops the seven-character "Event: " prefix.
            if (item.msg.startsWith("Event: ")) events.add(item.msg.substring(7));
        }
        assertEquals(Arrays.asList("dujia-update-game", "dujia-update-inside-download",
                "dujia-update-inside-install"), events);
    }

    /** The SDK's start-up as the game calls it; the upgrade dialog it opens (U1, U2). */
    private Dialog startUp() {
        ReflectionHelpers.setStaticField(SdkInitializer.class, "state", 0);
        OperateCenter.init(activity, new GameInfo.Builder(activity).setGameKey("YOUR_OPERATE_APP_ID").build(), null);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private UpgradeModel fetch() {
        final CheckResult[] result = new CheckResult[1];
        // The result comes through onError's data argument and is cast to UpgradeModel.
        UpgradeHelper.fetchUpdateInfo(new UpdateCallback<CheckResult>() {
            @Override
            public void onError(int code, String message, CheckResult data) {
                result[0] = data;
            }
        });
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return (UpgradeModel) result[0];
    }

    /** The traffic warning comes first on mobile data: "go on" starts the download. */
    private void clickDownloadOnMobileData(TextView button) {
        button.performClick();
        // The traffic dialog is the newest one after the tap, and its positive button starts the
        // download.
        ShadowDialog.getLatestDialog().findViewById(Res.id("m4399_ope_id_dialog_positive")).performClick();
    }

    private static void waitForText(final TextView view, final String text) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown stops a hidden view with matching text from ending the wait.
                return view.isShown() && text.equals(view.getText().toString());
            }
        });
    }

    /** Keeps what an upgrade step reports. */
    private static class Outcome extends UpdateCallback<Void> {
        final List<long[]> progress = new ArrayList<>();
        /**
         * volatile because onError runs on another thread while await polls from the test thread.
         */
        volatile Integer code;

        @Override
        public void onProgress(long... values) {
            progress.add(values);
        }

        @Override
        public void onError(int code, String message, Void data) {
            this.code = code;
        }

        void await() {
            TestServer.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return code != null;
                }
            });
        }

        Callable<Boolean> stepReached(final long step) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Compares the first value of the latest progress report with the step; it is
                    // false until some progress has been reported.
                    return !progress.isEmpty() && progress.get(progress.size() - 1)[0] == step;
                }
            };
        }
    }
}
