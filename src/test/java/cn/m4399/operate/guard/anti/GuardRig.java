/*
 * Builds the fixture every guard test starts from. The constructor installs the test server and
 * takes the app's HeartbeatManager. It records the path of every finished network request, starts
 * an activity and sets the game key. It then loads the config and asserts that this succeeded
 * before registering an account and making it the current user. Last, it enables real-name checks,
 * resets the heartbeat and only then writes the player's idState. Tests drive rounds with `beat()`
 * and `verify()`, both of which block on a Capture, and wait for scheduled rounds with
 * `awaitReplies`. The static helpers read dialogs, banners and started pages.
 */
package cn.m4399.operate.guard.anti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.GuardEndpoints;
import cn.m4399.operate.stub.StubServer;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.network.NetworkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The guard tests' setup: the server stand-in, a game, its config and a logged-in user. */
final class GuardRig {
    /**
     * The heartbeat path, compared with the recorded request paths and with the stub server's
     * calls.
     */
    static final String BEAT = "/online/heartbeat";
    final StubServer server;
    final Activity activity;
    final UserInfo user = new UserInfo();
    final HeartbeatManager heartbeat;
    /**
     * Holds only the URL path, without the query, so rounds count the same whatever their
     * parameters. A copy-on-write list lets the request listener append while `waitUntil` reads.
     */
    private final List<String> finished = new CopyOnWriteArrayList<>();

    /** {@code idState} as in {@link GuardEndpoints.Player#idState}. */
    GuardRig(int idState) throws Exception {
        server = TestServer.install();
        heartbeat = AppContext2.get().getHeartbeat();
        // Volley calls this listener for every finished request, failed ones included, which is
        // how HeartbeatTest counts rounds that could not reach the server.
        NetworkManager.queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                finished.add(Uri.parse(request.getUrl()).getPath());
            }
        });
        // `setup()` takes the activity through create, start and resume, so windows and started
        // intents attach to a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(activity).setGameKey("guard-game").build());
        TestServer.Capture<Void> config = new TestServer.Capture<>();
        AppContext2.get().loadConfig(activity, config);
        // `await` blocks until loadConfig calls back, so the account steps below run only with a
        // loaded config.
        assertTrue(config.await().isSuccess());
        user.parse(CoreEndpoints.addAccount(server, "guard"));
        AppContext2.get().setUser(user);
        AppContext2.get().realNameConfig.setCheckEnabled(true);
        // The heartbeat is reset before idState is written.
        heartbeat.reset();
        player().idState = idState;
    }

    GuardEndpoints.Player player() {
        // Looks the player up on the server by uid on every call, so changes to its fields change
        // what the next round answers.
        return GuardEndpoints.player(server, user.uid);
    }

    /** The heartbeat that login completion starts; its first reply. */
    Response<HeartbeatResult> beat() {
        TestServer.Capture<HeartbeatResult> reply = new TestServer.Capture<>();
        heartbeat.heartbeat(user, reply);
        return reply.await();
    }

    /** One heartbeat outside the schedule, with the session's token: the code of its reply. */
    int verify() {
        TestServer.Capture<HeartbeatResult> reply = new TestServer.Capture<>();
        // Sends one round outside the schedule.
        heartbeat.verifyAccount(user, true, false, reply);
        return reply.await().getCode();
    }

    /** The requests to {@code path} answered and handled so far. */
    int count(String path) {
        return Collections.frequency(finished, path);
    }

    /** Waits until {@code n} requests to {@code path} have been answered and handled. */
    void awaitReplies(final String path, final int n) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(path) >= n;
            }
        });
    }

    /** The banner on screen; null when none is. */
    View banner() {
        // Searches every view the shadow window manager holds and picks the banner by its
        // window-title prefix.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            CharSequence title = ((WindowManager.LayoutParams) v.getLayoutParams()).getTitle();
            if (String.valueOf(title).startsWith("BannerNotification")) {
                return v;
            }
        }
        return null;
    }

    /** The page the activity opened last: "fragment url" for an SDK page, else the intent's action. */
    String opened() {
        // `getNextStartedActivity` removes the intent it returns, so each call consumes one start,
        // and null means nothing new was opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Bundle args = intent.getBundleExtra(AbsActivity.KEY_ARGS);
        // The greedy regex keeps only the text after the last dot, so a fragment class name such
        // as `a.b.BBSFragment` becomes `BBSFragment`.
        return args == null ? intent.getAction() : intent.getStringExtra(AbsActivity.KEY_FRAGMENT)
                .replaceAll(".*\\.", "") + " " + args.getString(HtmlFragment.KEY_ENTRY_URL);
    }

    /** The entities of a heartbeat reply, by key. */
    static Map<String, Object> entities(JSONObject all) throws Exception {
        HeartbeatResult result = new HeartbeatResult();
        // The map is wrapped under `entities` because that is the key HeartbeatResult.parse reads
        // it from.
        result.parse(new JSONObject().put("entities", all));
        return result.entities;
    }

    /**
     * Clicks the first ClickableSpan in the text. It fails if the view is not a TextView with
     * spanned text.
     */
    static void clickLink(View view) {
        TextView text = (TextView) view;
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    static String text(View root, String id) {
        return ((TextView) root.findViewById(Res.id(id))).getText().toString();
    }

    static String text(Dialog dialog, String id) {
        // The dialog's views are searched under its window's decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    static Dialog latest() {
        // This is the most recent dialog Robolectric recorded, whether it is still showing or not.
        // It is null when none was made, as HeartbeatTest g13 checks.
        return ShadowDialog.getLatestDialog();
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(Res.id(id));
    }

    static View view(View root, String id) {
        return root.findViewById(Res.id(id));
    }
}
