/*
 * Test helper that drives the pay pages from outside. The constructor installs the stub server and
 * blocks until the recharge config has loaded. start() then sets up a game activity, starts the
 * order through OperateCenter.recharge and builds RechargeActivity from the intent that call
 * started. The remaining helpers tap views, wait for the pay server and move the main looper's
 * clock. Network replies arrive on other threads, so every wait goes through advance(), which
 * idles the looper in 10 ms steps and sleeps briefly between them.
 */
package cn.m4399.operate.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.GameInfo;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.stub.RechargeEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Test helper for the pay pages: the server stand-in with the recharge config loaded, and an
 * order the game makes, started at RechargeActivity as the device shows it (on top of its task).
 */
final class PayFlow {
    /**
     * The field initialiser runs before the constructor body, so refreshConfig already talks to
     * this server.
     */
    final StubServer server = TestServer.install();
    Activity game;
    RechargeActivity activity;
    private ActivityController<RechargeActivity> controller;

    PayFlow() throws Exception {
        // refreshConfig answers asynchronously, and start() needs the config, so the constructor
        // polls until getConfig() is no longer null.
        RechargeController.getInstance().refreshConfig();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RechargeController.getInstance().getConfig() != null;
            }
        });
    }

    /**
     * Every order has mark G1001, amount 60 and commodity 60元宝. Only the pay type differs between
     * tests, and it decides which page and channel follow.
     */
    static OperateOrder order(String payType) {
        return new OperateOrder(payType, "G1001", 60, "60元宝", "s1", "pass");
    }

    RechargeActivity start(OperateOrder order) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(game).setGameKey("g1").build());
        OperateCenter.recharge(game, order);   // the SDK's public entry (issue 11)
        // Robolectric records the started activity instead of launching it, so its intent is taken
        // here and the activity is built from it by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Registers a running task whose top activity is RechargeActivity, so code that asks the
        // ActivityManager for its tasks sees the pay page on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(game, RechargeActivity.class);
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        controller = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        activity = controller.get();
        // Past the confirm button's 2 s guard against double taps.
        advance(2100);
        return activity;
    }

    Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(Res.id("m4399_fragment_container"));
    }

    String text(String id) {
        return ((TextView) activity.findViewById(Res.id(id))).getText().toString();
    }

    void click(String id) {
        View view = activity.findViewById(Res.id(id));
        Assert.assertNotNull(id, view);
        view.performClick();
        // Ten ms of looper time lets work posted by the click run before the caller asserts.
        advance(10);
    }

    /** Taps the tool at the navigation bar's end. */
    void clickTool() {
        ((ViewGroup) activity.findViewById(Res.id("m4399_nav_tools"))).getChildAt(0).performClick();
        advance(10);
    }

    /** Confirms the order on its page and waits until the pay server has it. */
    String submit() {
        click("m4399_pay_tv_confirm");
        awaitOrder();
        // One more step after the id arrives lets the page react to the server's answer before
        // orderId() is read.
        advance(10);
        return orderId();
    }

    /** Waits until the pay server has sent the order its id. */
    void awaitOrder() {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderId() != null;
            }
        });
    }

    String orderId() {
        return RechargeController.getInstance().getOrder().getOrderId();
    }

    void markPaid() {
        RechargeEndpoints.markPaid(server, orderId());
    }

    /** The user comes back from the pay app a while later: the pay page resumes. */
    void returnFromPayApp() {
        // Counts wall-clock time, not looper time. At least 1100 ms of real time pass, with the
        // looper moved on 10 ms per loop, before the pause and resume.
        long back = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < back) {
            advance(10);
        }
        // pause().resume() replays the lifecycle the pay page goes through when the user comes
        // back to it.
        controller.pause().resume();
        advance(10);
    }

    /** Moves the main looper's clock on in small steps, letting the network threads answer. */
    static void advance(long millis) {
        // Runs ceil(millis / 10) steps. For example, advance(2100) idles 210 times for 10 ms each,
        // and advance(5) still does one step.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The 1 ms real sleep gives network threads time to post their replies between
                // looper steps.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void runUntil(Callable<Boolean> done) {
        try {
            // Allows at most 3000 polls of 10 ms looper time each, about 30 s of looper time,
            // before the assertion fails with "timed out waiting".
            for (int i = 0; !done.call(); i++) {
                Assert.assertTrue("timed out waiting", i < 3000);
                advance(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    <T extends Fragment> T waitForPage(final Class<T> type) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page());
            }
        });
        // page() is read again after the wait, giving whatever fragment is in the container now.
        return type.cast(page());
    }
}
