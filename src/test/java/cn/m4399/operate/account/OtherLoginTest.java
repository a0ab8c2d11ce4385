/*
 * Tests the logins that go outside the SDK's web page. One is the game-center app, reached by an
 * intent once its package is installed and use_oauth_action is set. The other is the carrier's
 * one-key page, enabled by the unicom app id and secret plus a SIM number set on UniAccountHelper.
 * Each flow starts from a switch of account and reports to the shared result capture. The last
 * test checks that init starts a pre-login, that checkSupport reuses it, and that the check
 * refuses before init.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.LoginFlow;
import cn.m4399.operate.LoginListener;
import cn.m4399.operate.LoginParams;
import cn.m4399.operate.LoginRequest;
import cn.m4399.operate.Res;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.onekey.wo.WoLogin;
import cn.m4399.operate.account.onekey.wo.WoLoginActivity;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.stub.AccountEndpoints;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

/** Login through the game-center app (A6, A7) and the carrier's one-key login (A8, W1-W4). */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {
    private Activity game;
    private OperateActivity host;
    private final TestServer.Capture<UserInfo> result = new TestServer.Capture<>();

    /**
     * Registers a package under the game-center name, with a version, in Robolectric's package
     * manager so the SDK finds the app installed.
     */
    private static void installGameCenter() {
        PackageInfo gc = new PackageInfo();
        gc.packageName = "com.m4399.gamecenter";
        gc.versionName = "6.6.0.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gc);
    }

    /** Switches account through the game-center app; returns the app's request from the SDK's page. */
    private ShadowActivity.IntentForResult gameCenterRequest() throws Exception {
        // With use_oauth_action on, the switch of account goes to the game-center app.
        game = Steps.start(new JSONObject().put("use_oauth_action", true));
        installGameCenter();
        LoginManager.getInstance().switchAccount(game, 22, result);
        host = Steps.page(game);
        // The SDK's page starts the app for a result, and that intent is the request the tests
        // answer.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    // A7: the app, asked with the game's client and game ids, answers with a refresh token; the login completes with it
    @Test
    public void a7_theGameCenterAppsTokenLogsIn() throws Exception {
        ShadowActivity.IntentForResult request = gameCenterRequest();
        assertEquals("com.m4399.gamecenter.action.SWITCH_USER", request.intent.getAction());
        assertEquals("client-g1", request.intent.getStringExtra("client_id"));
        assertEquals("game-g1", request.intent.getStringExtra("game_id"));
        Steps.account("kim", "13800000011");
        // The answer's extras carry kim's refresh token, a uid and the account type, the fields
        // the SDK reads back.
        Intent answer = new Intent().putExtra("refresh_token", AccountEndpoints.refreshTokenOf("kim"))
                .putExtra("uid", "100000").putExtra("account_type", "4399");
        // The float window is attached before the result so the test can later check which
        // activity it ends up over.
        AppContext2.get().getFloatWindow().attach();
        // receiveResult hands the answer to the SDK's page as if the app had returned it.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(16, result.await().getCode());
        assertEquals("kim", AppContext2.get().user().username);
        // K7: the ball, shown over the SDK's page as it finished, is over the game once the game is on top again
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE))).getViews();
        // The newest window view must belong to the game, which shows the ball was attached to it
        // again on resume.
        assertSame(game, views.get(views.size() - 1).getContext());
    }

    // A7: cancelled in the game-center app, the login ends with code 18
    @Test
    public void a7_cancelledInTheGameCenterGives18() throws Exception {
        ShadowActivity.IntentForResult request = gameCenterRequest();
        // The cancel comes with no data intent at all.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(18, result.await().getCode());
    }

    // A6: the login page's script helpers: game-box download, game-center login, customer service
    @Test
    public void a6_theLoginPagesHelpers() throws Exception {
        game = Steps.start();
        LoginManager.getInstance().switchAccount(game, 22, result);
        OperateActivity page = Steps.page(game);
        // The page registers this object under javaWechatLoginSupport, and casting it lets the
        // test call its helpers directly.
        LoginWebFragment.WechatSupport js = (LoginWebFragment.WechatSupport)
                shadowOf(Steps.web(page)).getJavascriptInterface("javaWechatLoginSupport");
        assertFalse(js.isGameBoxInstalled());
        // A download started from the page is queued with the DownloadManager and announced with a
        // toast.
        shadowOf(Steps.web(page)).getDownloadListener().onDownloadStart("https://app.example/box.apk", "", "", "", 0);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) page.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // An address with sdk_54kf=1 starts a new activity holding the customer-service fragment,
        // named by the KEY_FRAGMENT extra.
        Steps.go(page, "https://m.api.example/kf.html?sdk_54kf=1");
        assertEquals(CustomerServiceFragment54.class.getName(),
                shadowOf(page).getNextStartedActivity().getStringExtra("AbsActivity.KEY_FRAGMENT"));
        // doOauthLogin starts an activity for a result with the game-center OAUTH action.
        js.doOauthLogin();
        assertEquals("com.m4399.gamecenter.action.OAUTH", shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    /** The carrier's login page, opened by a switch of account on a device with that SIM. */
    private WoLoginActivity carrierPage(String... accounts) throws Exception {
        game = Steps.start(new JSONObject().put("unicom_app_id", "cu1").put("unicom_app_secret", "s1"));
        // The SIM number set here gives the carrier helper a phone, and every account is bound to
        // that same number so the one-key login finds them.
        UniAccountHelper.getInstance().setSimNumber("13800000012");
        for (String name : accounts) {
            Steps.account(name, "13800000012");
        }
        LoginManager.getInstance().switchAccount(game, 22, result);
        // Steps.started gives the intent the switch started, and Robolectric builds
        // WoLoginActivity from it so the activity sees the SDK's extras.
        return Robolectric.buildActivity(WoLoginActivity.class, Steps.started(game)).setup().get();
    }

    // A8, W3: the carrier page shows the masked number; with consent, login goes on to the account
    @Test
    public void a8_oneKeyLoginThroughTheCarrierPage() throws Exception {
        WoLoginActivity page = carrierPage("lee");
        // The page shows the SIM number with its middle four digits masked.
        assertEquals("138****0012", ((TextView) page.findViewById(Res.id("ct_account_insensitive_phone"))).getText().toString());
        ((CheckBox) page.findViewById(Res.id("ct_auth_privacy_checkbox"))).setChecked(true);
        page.findViewById(Res.id("ct_account_login_btn")).performClick();
        assertEquals(16, result.await().getCode());
        assertEquals("lee", AppContext2.get().user().username);
        assertTrue(page.isFinishing());
    }

    // W3: without consent the privacy dialog asks first; its confirm logs in, signed with the game's client id
    @Test
    public void w3_thePrivacyDialogConfirmsAndLogsIn() throws Exception {
        WoLoginActivity page = carrierPage("mia");
        page.findViewById(Res.id("ct_account_login_btn")).performClick();
        // The privacy dialog is taken as the latest plain Dialog, and its confirm button finishes
        // the login.
        Steps.click(Steps.dialog(Dialog.class), "ct_account_dialog_confirm");
        assertEquals("mia", result.await().getData().username);
        // The quick-login request is signed with client-g1, the same client id the game-center
        // request carries.
        assertEquals("client-g1", Steps.server.lastCall("/openapiv2/oauth-quickLogin.html").param("clientId"));
    }

    // A8, W3: "other login" on the carrier page closes it and reports 22 to the caller
    @Test
    public void w3_otherLoginWayEndsTheQuickLogin() throws Exception {
        WoLoginActivity page = carrierPage("ned");
        page.findViewById(Res.id("ct_account_other_login_way")).performClick();
        assertEquals(22, result.await().getCode());
        assertTrue(page.isFinishing());
    }

    // W4: several accounts on the phone: the chooser re-logs in with the chosen username
    @Test
    public void w4_theAccountChooserLogsInTheChosenAccount() throws Exception {
        WoLoginActivity page = carrierPage("oli", "pam");
        ((CheckBox) page.findViewById(Res.id("ct_auth_privacy_checkbox"))).setChecked(true);
        page.findViewById(Res.id("ct_account_login_btn")).performClick();
        QuickAuthDialog chooser = Steps.dialog(QuickAuthDialog.class);
        ListView list = (ListView) chooser.findViewById(Res.id("m4399_ope_id_lv"));
        // Two accounts on one number make the SDK show a chooser; getView builds row 1, the second
        // account, and its login button logs in as pam.
        list.getAdapter().getView(1, null, list).findViewById(Res.id("m4399_ope_id_tv_login")).performClick();
        assertEquals("pam", result.await().getData().username);
    }

    /**
     * Keeps the last code passed to onResult; it stays null until a result arrives, which is what
     * the init wait polls for.
     */
    private static class Listener implements LoginListener {
        Long code;

        @Override
        public void onResult(long code, String msg) {
            this.code = code;
        }
    }

    // W1, W2: init pre-logs in; the support check reuses a live pre-login, and refuses before init
    @Test
    public void w1_w2_initPreLogsInAndTheCheckReusesIt() throws Exception {
        Steps.start(new JSONObject().put("unicom_app_id", "cu1").put("unicom_app_secret", "s1"));
        Listener before = new Listener();
        new WoLogin().preCheck(before);
        // Before init has run, the check refuses with 80103.
        assertEquals(80103L, (long) before.code);

        UniAccountHelper.getInstance().setSimNumber("13800000013");
        LoginRequest request = new LoginRequest();
        request.setContext(RuntimeEnvironment.getApplication());
        final Listener init = new Listener();
        // init delivers its result later, so the test waits for the callback; 0 means the
        // pre-login worked.
        LoginFlow.init(request, new LoginParams(), init);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return init.code != null;
            }
        });
        assertEquals(0L, (long) init.code);
        // After the SIM is cleared no new pre-login could find a number, so the passing check
        // below must have reused the live one.
        UniAccountHelper.getInstance().setSimNumber(null);
        Thread.sleep(500);   // the pre-login lasts the carrier's "expires" seconds, not 180 ms
        Listener check = new Listener();
        LoginFlow.checkSupport(check);
        // A code of 0 with no SIM set shows the earlier pre-login was still in force.
        assertEquals(0L, (long) check.code);
    }
}
