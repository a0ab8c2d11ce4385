/*
 * Robolectric tests of the app utilities: installing an APK through the file provider, reading
 * package information for the app and the game-center package, and quitting. setUp installs the
 * app context with a fixed app key, and the provider authority is built from that key.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

/** K2-K4: installing an APK, package info, quitting the game. */
@RunWith(RobolectricTestRunner.class)
public class CoreAppUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.LoaderParams params = new AppContext.LoaderParams(app);
        params.setAppKey("YOUR_OPERATE_APP_ID");
        AppContext.install(params);
    }

    @Test
    public void k2_installApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        // An empty file is enough here, since the test checks only the intent.
        new FileOutputStream(apk).close();

        assertTrue(AppUtils.installApk(apk));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.telrifen.m4399.YOUR_OPERATE_APP_ID.FileProvider", intent.getData().getAuthority());
        // The installer is granted read access to the provider URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A path to a missing file returns false.
        assertFalse(AppUtils.installApkFromPath(new File(app.getFilesDir(), "missing.apk").getPath()));
    }

    @Test
    public void k3_packageInfoOfTheAppAndTheGameCenter() {
        assertEquals("Security", AppUtils.getAppLabel());
        // Before the package is installed, the version is an empty string.
        assertEquals("", AppUtils.getGameCenterVersion());
        assertFalse(AppUtils.isPackageInstalled("com.m4399.gamecenter"));

        PackageInfo box = new PackageInfo();
        box.packageName = "com.m4399.gamecenter";
        box.versionName = "6.8.0.1";
        // Registering a PackageInfo with the shadow package manager makes the package visible to
        // all three checks.
        shadowOf(app.getPackageManager()).installPackage(box);
        assertEquals("6.8.0.1", AppUtils.getGameCenterVersion());
        assertTrue(AppUtils.isPackageInstalled("com.m4399.gamecenter"));
        assertTrue(ActivityUtils.isGameBoxInstalled());
    }

    @Test
    public void k4_killAppFinishesTheActivityAndKillsTheProcess() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtils.killApp(activity);
        assertTrue(activity.isFinishing());
        // killApp both finishes the activity and kills the current process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
