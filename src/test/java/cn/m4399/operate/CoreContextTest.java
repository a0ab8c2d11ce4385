/*
 * Tests that AppContext2 loads the game's config from the stub server, merging in the GameInfo set
 * on OperateEnv, and that a user set through it is kept for the next start. Each test installs a
 * fresh server first, which also resets the shared singletons.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The config and stored user that start-up (I1, I4) rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreContextTest {

    @Test
    public void loadConfigReadsTheGamesConfigFromTheServer() throws Exception {
        StubServer server = TestServer.install();
        // Editing the stub's config JSON before loadConfig changes what the next reply carries, so
        // noticeEnabled can only be true if it came from the reply.
        CoreEndpoints.config(server).getJSONObject("upgrade").put("notice_enabled", true);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(activity).setGameKey("g42").build());

        TestServer.Capture<Void> cb = new TestServer.Capture<>();
        AppContext2.get().loadConfig(activity, cb);
        assertTrue(cb.await().isSuccess());
        SdkConfig config = AppContext2.get().getConfig();
        assertTrue(config.upgrade.noticeEnabled);
        assertEquals("g42", config.gameInfo.gameKey);
        assertEquals(3, config.anti.maxFailures);
        // The device parameter sent to the config endpoint is itself JSON text, and it must carry
        // the game key set above.
        JSONObject device = new JSONObject(server.lastCall("/openapiv2/conf.html").param("device"));
        assertEquals("g42", device.getString("game_key"));
    }

    @Test
    public void theUserIsKeptForTheNextStart() throws Exception {
        StubServer server = TestServer.install();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        TestServer.Capture<UserInfo> none = new TestServer.Capture<>();
        // Logging out first clears any stored user, so loadUser fails yet still hands back a
        // UserInfo that reports not logged in.
        AppContext2.get().logout();
        AppContext2.get().loadUser(activity, none);
        assertFalse(none.await().isSuccess());
        assertFalse(none.response.getData().isLogin());

        UserInfo user = new UserInfo();
        user.parse(CoreEndpoints.addAccount(server, "tester"));
        // setUser both keeps the user for storedUser and updates the session's state, as the
        // assertions below require.
        AppContext2.get().setUser(user);
        UserInfo kept = AppContext2.get().storedUser();
        assertTrue(kept.isLoggedIn());
        assertEquals(user.uid, kept.uid);
        assertEquals(user.state, AppContext2.get().session().state);
    }
}
