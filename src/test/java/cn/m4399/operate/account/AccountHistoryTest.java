/*
 * Tests the remembered-account list and the sync step of login against the server that
 * TestServer.install sets up. Saved names feed both AccountHistory.getAccounts and the usernames
 * parameter that LoginApi sends for the login page, so the order and trimming seen there are the
 * list's own rules. The sync test feeds the model from LoginApi.requestOauth into
 * SyncUser.showSyncDialog, whose positive button calls the sync endpoint.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Remembered accounts (A15) and the account sync step of login (A9). */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
    private StubServer server;

    @Before
    public void setUp() {
        // The returned server records each request, which lastCall reads back in the assertions.
        server = TestServer.install();
    }

    @Test
    public void a15_recentAccountsGoNewestFirstToTheLoginPageRequest() {
        AccountHistory.saveAccount("alice");
        AccountHistory.saveAccount("bob");
        // Saving alice again moves her to the front rather than adding a second entry, so the list
        // reads alice,bob and not alice,bob,alice.
        AccountHistory.saveAccount("alice");

        TestServer.Capture<OauthModel> page = new TestServer.Capture<>();
        new LoginApi().requestLoginPage(false, page);
        assertEquals(607, page.await().getCode());
        assertEquals("alice,bob", server.lastCall("/openapiv2/oauth.html").param("usernames"));
        // In the page address the comma between names is URL-encoded as %2C.
        assertTrue(page.response.getData().webMainUrl.contains("usernames=alice%2Cbob"));
    }

    @Test
    public void a15_onlyTheFiveNewestAccountsAreKept() {
        for (String name : new String[]{"u1", "u2", "u3", "u4", "u5", "u6"}) {
            AccountHistory.saveAccount(name);
        }
        // Six saves against a limit of five: the oldest, u1, is dropped, and the rest come back
        // newest first.
        assertEquals("u6,u5,u4,u3,u2", AccountHistory.getAccounts());
    }

    @Test
    public void a9_theSyncDialogSyncsTheGameUserAndLoginGoesOn() {
        AccountEndpoints.addAccount("erin", "pw", "13800000005");
        AccountEndpoints.requireSync("erin");
        UserInfo stored = new UserInfo();
        stored.state = AccountEndpoints.openSession("erin");
        TestServer.Capture<OauthModel> oauth = new TestServer.Capture<>();
        new LoginApi().requestOauth(stored, oauth);
        OauthModel model = oauth.await().getData();
        // requireSync is what makes the oauth answer ask for the sync that the dialog below
        // confirms.
        assertTrue(model.needsSyncConfig());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.Capture<UserInfo> synced = new TestServer.Capture<>();
        new SyncUser().showSyncDialog(activity, model, synced);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(Res.id("m4399_ope_id_dialog_positive")).performClick();
        assertTrue(synced.await().isSuccess());
        assertEquals("erin", synced.response.getData().username);
        assertFalse(dialog.isShowing());
        // The sync request carries the stored session's state and the device chosen for the user's
        // channel.
        assertEquals(stored.state, server.lastCall("/openapiv2/oauth-syncGameUser.html").param("state"));
        assertEquals(AppContext2.get().deviceFor(model.user.channel),
                server.lastCall("/openapiv2/oauth-syncGameUser.html").param("device"));
    }
}
