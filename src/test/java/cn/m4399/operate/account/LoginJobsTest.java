/*
 * Tests the SDK's account jobs end to end against the test server. They cover login through the
 * agreement and the web page, authorize with a live session, silent relogin of a stored user, the
 * protocol notice, login-page failures, heartbeat code rules, logout, kick-out and the login
 * prompt. Steps.start gives each test a started game activity, and each flow reports a response
 * code to the result capture for the test to compare with the expected one. Some checks depend on
 * work that finishes later, so they poll with TestServer.waitUntil or run the main looper before
 * asserting.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.ContentDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Login, agreement, completion, logout and kick-out (A1-A5, A10-A14). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private Activity game;
    /**
     * JUnit creates a new instance for every test, so each test gets a fresh capture and no result
     * carries over.
     */
    private final TestServer.Capture<UserInfo> result = new TestServer.Capture<>();

    @Before
    public void setUp() throws Exception {
        // Steps.start returns the activity that every flow below is started from.
        game = Steps.start();
    }

    // A1, A5, A10: agreement, then the web login page; its submit logs in and completes the login
    @Test
    public void a1_switchAccountThroughTheAgreementAndTheWebPage() {
        Steps.account("alice", "13800000001");
        AccountActions.requestLogin(game, 22, result);
        // agreeAndLogIn accepts the agreement and submits the web page for alice; code 16 then
        // marks the completed login.
        Steps.agreeAndLogIn(game, "alice");
        assertEquals(16, result.await().getCode());
        assertEquals("alice", AppContext2.get().user().username);
        assertTrue(OperateEnv.get().getSession().loggedIn);
        assertEquals("alice", AccountHistory.getAccounts());
        // A completed web login also stores the login type and requests the complaint notice, and
        // both side effects are checked here.
        assertEquals("4399", Prefs.getString("key_login_type", ""));
        assertNotNull(Steps.server.lastCall("/openapiv2/complaint-notice.html"));
    }

    // A2: a still-valid session finishes the authorize login at once, with no page; the session goes on
    // (its heartbeat beats on, the server keeps it)
    @Test
    public void a2_authorizeWithALiveSessionFinishesAtOnce() {
        UserInfo bob = Steps.loggedIn("bob");
        AccountActions.requestAuthorize(game, 21, result);
        // The agreement dialog still comes first and has to be accepted before the authorize
        // result arrives.
        Steps.click(Steps.dialog(AgreementDialog.class), "m4399_ope_id_btn_positive");
        assertTrue(result.await().isSuccess());
        // No activity was started, which shows that no login page opened.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertEquals("bob", AppContext2.get().user().username);
        // Beats are counted before a minute of main-looper time passes; at least one more must
        // reach the server, which shows the heartbeat kept running.
        final int beats = Steps.server.count("/online/heartbeat");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.server.count("/online/heartbeat") > beats;
            }
        });
        // The server still holds bob's session, so the authorize kept it rather than replacing it.
        assertTrue(AccountEndpoints.hasSession(bob.state));
    }

    // A3, A10: the stored user logs in again silently; a greeting banner shows for a while
    @Test
    public void a3_theStoredUserLogsInAgain() {
        UserInfo stored = Steps.loggedIn("carol");
        // With the agreement marked as accepted in prefs, this test reaches the result without
        // clicking any dialog.
        Prefs.put("key_auth_agreement_protocol", "1");
        AccountActions.requestWithAccount(game, stored, 0, result);
        assertEquals(16, result.await().getCode());
        assertEquals(stored.state, AppContext2.get().user().state);
        // One second in, the greeting is the newest view in the window manager; five seconds later
        // it has been removed, leaving one view fewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE));
        int shown = wm.getViews().size();
        assertEquals("欢迎回来，carol", ((TextView) wm.getViews().get(shown - 1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown - 1, wm.getViews().size());
    }

    // A3 with an expired token: the stored user is logged out and an empty user is delivered
    @Test
    public void a3_anExpiredTokenLogsTheStoredUserOut() {
        UserInfo stored = Steps.loggedIn("dan");
        // Once the server has expired the stored state, the relogin fails and the delivered user
        // is not logged in.
        AccountEndpoints.expireSession(stored.state);
        AccountActions.requestWithAccount(game, stored, 0, result);
        assertFalse(result.await().isSuccess());
        assertFalse(result.response.getData().isLoggedIn());
        assertFalse(AppContext2.get().isLoggedIn());
    }

    // A4: the protocol notice; "disagree" gives code 1, and the version it stores isn't asked again
    @Test
    public void a4_theProtocolNoticeAsksOnceForTheConfiguredVersion() {
        TestServer.Capture<Void> first = new TestServer.Capture<>();
        AgreementNotice.showAgreementIfNeeded(game, first);
        Dialog notice = Steps.dialog(ContentDialog.class);
        Steps.click(notice, "m4399_ope_id_dialog_negative");
        // Disagreeing gives code 1 and also stores the notice version.
        assertEquals(1, first.await().getCode());
        TestServer.Capture<Void> again = new TestServer.Capture<>();
        AgreementNotice.showAgreementIfNeeded(game, again);
        // The response is read without await because the second call answers at once, with no
        // dialog to click.
        assertTrue(again.response.isSuccess());
    }

    // A5: an unreachable login page (main and backup) gives code 23
    @Test
    public void a5_anUnreachableLoginPageGives23() {
        AccountEndpoints.setPagesDown(true);
        LoginManager.getInstance().switchAccount(game, 22, result);
        assertEquals(23, result.await().getCode());
    }

    // A5: back on the login page closes it with code 18
    @Test
    public void a5_backOnTheLoginPageGives18() {
        LoginManager.getInstance().switchAccount(game, 22, result);
        OperateActivity page = Steps.page(game);
        // Back ends the login and also finishes the page activity.
        page.onBackPressed();
        assertEquals(18, result.await().getCode());
        assertTrue(page.isFinishing());
    }

    // A5: a wrong password on the login page fails with the server's message
    @Test
    public void a5_aWrongPasswordFailsWithTheServersMessage() {
        Steps.account("erin", "13800000005");
        LoginManager.getInstance().switchAccount(game, 22, result);
        // Steps.go loads the page's submit address for erin with a wrong password, the way a
        // submitted form would.
        Steps.go(Steps.page(game), AccountEndpoints.pageSubmit("erin", "wrong"));
        assertEquals(25, result.await().getCode());
        assertEquals("账号或密码错误", result.response.getMessage());
        assertFalse(AppContext2.get().isLoggedIn());
    }

    // A11: codes of the heartbeat that mean relogin, valid and success
    @Test
    public void a11_heartbeatCodesForRelogin() {
        // Both the code and the boolean flag matter: 200 with false and 402 with true ask for
        // relogin, 201 with true does neither and is not a success, and 202 with true counts as
        // valid.
        assertTrue(LoginCodes.shouldRelogin(new Response<HeartbeatResult>(200, false, "")));
        assertTrue(LoginCodes.shouldRelogin(new Response<HeartbeatResult>(402, true, "")));
        assertFalse(LoginCodes.shouldRelogin(new Response<HeartbeatResult>(201, true, "")));
        assertTrue(LoginCodes.isValidCode(new Response<HeartbeatResult>(202, true, "")));
        assertFalse(LoginCodes.isSuccess(new Response<HeartbeatResult>(201, true, "")));
    }

    // A12: logout ends the session at the server and locally
    @Test
    public void a12_logoutEndsTheSession() {
        UserInfo user = Steps.loggedIn("fay");
        // Setting the agreement state to true logs the user out, and the wait ends once the logout
        // request reaches the server.
        AccountActions.setAgreementState(true);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.server.lastCall("/openapiv2/oauth-out.html") != null;
            }
        });
        assertFalse(AccountEndpoints.hasSession(user.state));
        assertFalse(AppContext2.get().isLoggedIn());
        assertFalse(OperateEnv.get().getSession().loggedIn);
    }

    // A13: a token error while logged in logs out with the server's message
    @Test
    public void a13_anExpiredTokenKicksTheUserOut() {
        Steps.loggedIn("gus");
        // 607 counts as a token error: after the main looper runs, the given text shows as a toast
        // and the user is logged out.
        AccountActions.handleErrorCode(game, 607, "登录已失效");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(AppContext2.get().isLoggedIn());
    }

    // A13: the code-104 dialog quits the game
    @Test
    public void a13_theBlockDialogQuitsTheGame() throws Exception {
        Steps.loggedIn("hal");
        // The button list passed in supplies the alert's button, named by its name field.
        AccountActions.showErrorDialog(game, 104, "账号已封禁",
                new JSONArray().put(new JSONObject().put("name", "退出游戏")));
        Steps.click(Steps.dialog(AlertDialog2.class), "m4399_ope_id_dialog_positive");
        // The process kill is recorded by Robolectric's ShadowProcess, so the test can assert it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(AppContext2.get().isLoggedIn());
    }

    // A14: the login prompt's button starts the login; the prompt closes once logged in
    @Test
    public void a14_theLoginPromptClosesOnceLoggedIn() {
        Steps.account("ivy", "13800000009");
        // With interceptEnabled turned on in the config, the prompt is allowed to show.
        AppContext2.get().getConfig().account.interceptEnabled = true;
        InterceptDialogs.showInterceptDialog(game);
        final AlertDialog2 prompt = Steps.dialog(AlertDialog2.class);
        assertEquals("登录后继续游戏", ((TextView) prompt.findViewById(Res.id("m4399_ope_id_dialog_message"))).getText().toString());
        Steps.click(prompt, "m4399_ope_id_dialog_positive");
        Steps.agreeAndLogIn(game, "ivy");
        // The login completes (and tells the prompt) once the heartbeat answers, after the user is set.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prompt.isShowing();
            }
        });
        assertTrue(AppContext2.get().isLoggedIn());
    }
}
