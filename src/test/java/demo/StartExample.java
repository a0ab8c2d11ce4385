/*
 * Plays the app's start as one scripted session that prints what happened instead of asserting it.
 * It installs TestServer, starts MainActivity, and makes the script's JSBridge calls in order.
 * After each step it prints the showing dialogs' texts, the intents started and the calls the
 * script received. step drains and clears those queues, so each printout holds only what happened
 * since the previous step. Buttons are pressed through clickText, which matches a view's exact
 * text inside the showing dialogs.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.TestServer;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start example (README's start command): puts the server stand-in in place, launches
 * MainActivity as the launcher does, makes the game script's calls into JSBridge and prints what
 * the screen shows and what the script receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private MainActivity activity;

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        TestServer.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        step("start");
        JSBridge.setTips(new JSONArray().put("正在加载资源"));
        JSBridge.loading(60);
        step("loading 60%");
        // Clicks 同意 in the first showing dialog that has a clickable view with that text. If none
        // has one, the run carries on without clicking.
        clickText("同意");
        step("privacy agreed");
        JSBridge.loading(100);
        // Two seconds of looper time, on top of step's half second, let delayed work after full
        // loading run before the state is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        step("loading 100%");
        JSBridge.login("{}");
        step("login");
        JSBridge.playRewardVideo();
        step("rewarded video");
        JSBridge.showModal("提示", "要领取奖励吗？", true);
        step("modal");
        clickText("好的");
        JSBridge.getuuid();
        JSBridge.pullShareUrl();
        step("uuid and share");
        // checkExit turns System.exit into a SecurityException that the catch below prints along
        // with the activity's finishing state. finally sets the manager back to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit(" + status + ")");
            }
        });
        try {
            JSBridge.exitApp();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            System.out.println("[exit] " + e.getMessage() + ", activity finishing: " + activity.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void step(String name) {
        // Half a second of looper time runs posted and shortly delayed work before the screen and
        // queues are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("== " + name);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) System.out.println("  dialog " + d.getClass().getSimpleName() + ": " + texts(d.getWindow().getDecorView()));
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the next step prints only new starts.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started " + started);
        }
        for (ExportJavaFunction.Call call : ExportJavaFunction.received()) {
            System.out.println("  script <- " + call);
        }
        // Clearing the calls keeps one step's script calls out of the next step's printout.
        ExportJavaFunction.clear();
    }

    private static String texts(View v) {
        // A TextView yields its own text followed by a space and is not searched further. Other
        // views collect their children's texts depth-first.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void clickText(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Stops at the first dialog where a click succeeded. The looper is idled even when
            // nothing was clicked.
            if (d.isShowing() && click(d.getWindow().getDecorView(), text)) break;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View v, String text) {
        // Returns performClick's result, so a matching view with no click listener counts as not
        // clicked and the search goes on to later views and dialogs.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
