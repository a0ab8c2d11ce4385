/*
 * Shared set-up for the account tests: start installs the test server, builds a game activity,
 * loads its config with the given login part and interception off, then clears any user and
 * account state. The other helpers add accounts, open sessions and drive what appears on screen.
 * start must run first, because it assigns the static server that account and loggedIn read. The
 * waiting helpers poll through TestServer.waitUntil until the UI reaches a state, so they chain,
 * as agreeAndLogIn does: wait for the agreement dialog, accept it, host the page the game started,
 * then submit the login URL.
 */
package cn.m4399.operate.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.stub.AccountEndpoints;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.GuardEndpoints;
import cn.m4399.operate.stub.StubServer;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Set-up shared by the account tests: the stand-ins, the game's config, and what a user or a page does. */
final class Steps {
    /**
     * Static, so it holds whichever server the latest start installed; every helper in the package
     * shares it.
     */
    static StubServer server;

    /** The game's activity, with the config server's config ({@code login} its login part) and no user. */
    static Activity start(JSONObject login) throws Exception {
        server = TestServer.install();
        // The UniAccountHelper singleton outlives a single test, so its SIM number is reset here
        // rather than left from an earlier run.
        UniAccountHelper.getInstance().setSimNumber(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(game).setGameKey("g1").build());
        JSONObject config = CoreEndpoints.config(server);
        // The fetched config object is edited before loadConfig runs, so the client loads the
        // changed login part and intercept_enabled false.
        config.put("login", login);
        config.getJSONObject("account").put("intercept_enabled", false);
        TestServer.Capture<Void> loaded = new TestServer.Capture<>();
        AppContext2.get().loadConfig(game, loaded);
        // Blocks until loadConfig's callback fires; logout and reset come after it so neither the
        // load nor an earlier test leaves a user or account state behind.
        loaded.await();
        AppContext2.get().logout();
        AppContext2.get().accountService().reset();
        return game;
    }

    static Activity start() throws Exception {
        return start(new JSONObject());
    }

    /** An adult's account (its heartbeat answers 100) with that phone. */
    static void account(String name, String phone) {
        // The password is always pw, the same one agreeAndLogIn submits; the player record that
        // addAccount returns gets idState 2.
        GuardEndpoints.player(server, AccountEndpoints.addAccount(name, "pw", phone)).idState = 2;
    }

    /** A user logged in with a live session. */
    static UserInfo loggedIn(String name) {
        // Every user from this helper has the same phone and uid 1; state holds what openSession
        // returns for the name, so later requests carry a live session.
        account(name, "13900000000");
        UserInfo user = new UserInfo();
        user.username = name;
        user.uid = "1";
        user.state = AccountEndpoints.openSession(name);
        AppContext2.get().setUser(user);
        return user;
    }

    /** The dialog on top once it is a {@code type}. */
    static <T> T dialog(final Class<T> type) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: a dialog of the type may exist but not be showing yet,
                // or another dialog may be on top.
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Reads the latest dialog again after the wait; if another one opened in between, the cast
        // throws ClassCastException.
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static void click(Dialog dialog, String id) {
        dialog.findViewById(Res.id(id)).performClick();
    }

    /** The next activity that {@code from} starts. */
    static Intent started(final Activity from) {
        // getNextStartedActivity consumes the intent it returns, so the value from the successful
        // poll is kept in this one-element array rather than asked for again.
        final Intent[] next = new Intent[1];
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** The SDK page that {@code from} opens, running. */
    static OperateActivity page(Activity from) {
        // The page gets exactly the intent and extras the game sent.
        return Robolectric.buildActivity(OperateActivity.class, started(from)).setup().get();
    }

    /** The login page's WebView. */
    static WebView web(Activity page) {
        return find(page.getWindow().getDecorView(), WebView.class);
    }

    /** What the page script does when the user submits it: the page goes to {@code url}. */
    static void go(Activity page, String url) {
        WebView web = web(page);
        // Calls the WebViewClient directly, as the page's navigation would reach the SDK; the
        // return value is ignored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Agrees to the login labels, then logs in on the web page that opens. */
    static void agreeAndLogIn(Activity game, String name) {
        click(dialog(AgreementDialog.class), "m4399_ope_id_btn_positive");
        // page(game) waits for the activity that accepting the agreement started.
        go(page(game), AccountEndpoints.pageSubmit(name, "pw"));
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: the view itself, then each child in index order; returns the first match,
        // or null if the tree has none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test in the condition makes a plain view skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
