/*
 * Robolectric tests that drive the anti-addiction windows through a GuardRig. Each test sets the
 * server-side player's state, then either runs a heartbeat or hands parsed entities straight to a
 * DialogController. It then finds the newest dialog, clicks views located by resource name, and
 * checks what was started or broadcast. The rig's activity keeps a queue of started intents, and
 * `opened()` takes one from it per call, so each click is checked before the next one.
 */
package cn.m4399.operate.guard.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import cn.m4399.operate.ActionNotice;
import cn.m4399.operate.FloatingController;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.PendingAction;
import cn.m4399.operate.extension.index.DialogUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.Map;

/** The anti-addiction windows and their buttons and links (G6-G8, G12, G14-G18). */
@RunWith(RobolectricTestRunner.class)
public class AntiDialogsTest {

    /**
     * Builds a button entity with the four keys the windows read, always marked visible. With the
     * action `new_popups`, `next` names the entity key whose window opens next, as `visitor` and
     * `review` do below.
     */
    private static JSONObject button(String text, String action, String next) throws Exception {
        return new JSONObject().put("text", text).put("action", action).put("next", next).put("visible", true);
    }

    /**
     * Runs the tasks already queued on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void g6_g17_theForcedWindowOpensItsEntryAsAPageOrInTheGameCenter() throws Exception {
        // Setting played equal to limit on the server makes the next round answer 202.
        GuardRig rig = new GuardRig(1);
        rig.player().played = rig.player().limit;
        rig.beat();
        // Unlike the first beat in HeartbeatTest g13, which shows a LoadingDialog for three
        // seconds, this out-of-schedule round shows the ForceDialog at once.
        assertEquals(202, rig.verify());
        Dialog force = GuardRig.latest();
        assertTrue(force instanceof ForceDialog);
        assertTrue(force.isShowing());
        assertEquals("防沉迷提示", GuardRig.text(force, "m4399_ope_id_atv_title"));
        assertEquals("退出游戏", GuardRig.text(force, "m4399_ope_id_dialog_positive"));
        // This is the first broadcast recorded in this test, so the forced window sends
        // BROADCAST_ACTION when it appears.
        assertEquals(AntiDialog.BROADCAST_ACTION,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        View entry = GuardRig.view(force, "m4399_ope_id_tv_entry");
        // No game-center router can be resolved yet, so the entry opens as an SDK page. `opened()`
        // reports the fragment's short name and the entry URL.
        entry.performClick();
        assertEquals("BBSFragment https://m.sdk.example/anti/rules", rig.opened());

        // Once the package manager can resolve ACTION_ROUTER inside GAME_CENTER, the same click
        // goes through that router. The intent carries no KEY_ARGS bundle, so `opened()` falls
        // back to its action.
        ResolveInfo router = new ResolveInfo();
        router.activityInfo = new ActivityInfo();
        router.activityInfo.packageName = Navigator.GAME_CENTER;
        router.activityInfo.name = "Router";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Navigator.ACTION_ROUTER).setPackage(Navigator.GAME_CENTER), router);
        entry.performClick();
        assertEquals(Navigator.ACTION_ROUTER, rig.opened());
    }

    @Test
    public void g8_theAuthWindowsOpenTheirForeignReviewAndFeedbackPages() throws Exception {
        // With idState 0 the first beat shows the guest real-name window, whose foreign-ID link is
        // clicked next.
        GuardRig rig = new GuardRig(0);
        rig.beat();
        GuardRig.view(GuardRig.latest(), "m4399_ope_id_atv_foreign").performClick();
        // The page URLs built below carry the uid, this session's access token and the game key
        // set up in the rig.
        String token = rig.user.accessToken;
        assertEquals("ForeignFragment https://m.sdk.example/auth/foreign?uid=" + rig.user.uid + "&token=" + token
                + "&game=guard-game", rig.opened());

        rig.player().idState = 3;
        // The cache is cleared before verifying again, and this time the reply brings up a
        // ManualAuthDialog for idState 3.
        rig.heartbeat.clearCache();
        rig.verify();
        Dialog review = GuardRig.latest();
        assertTrue(review instanceof ManualAuthDialog);
        GuardRig.view(review, "m4399_ope_id_tv_review").performClick();
        assertEquals("ForeignFragment https://m.sdk.example/auth/review?uid=" + rig.user.uid + "&token=" + token
                + "&app=guard-game", rig.opened());
        GuardRig.view(review, "m4399_ope_id_atv_link").performClick();
        // The expected feedback URL has an empty udid value.
        assertEquals("UCFragment https://my.sdk.example/feedback/?from=anti&udid=&uid=" + rig.user.uid
                + "&accessToken=" + token, rig.opened());
    }

    @Test
    public void g15_aUserUnderReviewSeesTheReviewWindow() throws Exception {
        // idState 3 gives code 201 on the first beat and the review window, with its close icon
        // visible.
        GuardRig rig = new GuardRig(3);
        assertEquals(201, rig.beat().getCode());
        Dialog review = GuardRig.latest();
        assertTrue(review.isShowing());
        assertEquals("您的实名信息正在人工审核中", GuardRig.text(review, "m4399_ope_id_atv_title"));
        assertEquals("查看审核进度", GuardRig.text(review, "m4399_ope_id_tv_review"));
        assertEquals("切换账号", GuardRig.text(review, "m4399_ope_id_tv_account"));
        assertEquals(View.VISIBLE, GuardRig.view(review, "m4399_ope_id_iv_close").getVisibility());
    }

    @Test
    public void g12_g14_aBubbleCountsDownItsCloseAndItsButtonOpensTheVisitorTip() throws Exception {
        GuardRig rig = new GuardRig(0);
        // Parsing through GuardRig.entities gives DialogController the same map a heartbeat reply
        // would. The key `visitor` is what the bubble button's `next` names.
        Map<String, Object> params = GuardRig.entities(new JSONObject().put("visitor", new JSONObject()
                .put("type", "visitor").put("title", "游客模式").put("tip", "实名后可保存游戏进度")
                .put("positive", button("去实名", "pop_back", "")).put("negative", button("退出游戏", "kill_process", ""))));
        // close_text holds a %d that is filled from duration, so before any time passes the
        // negative button reads with 5.
        PendingAction action = new PendingAction(new JSONObject().put("text", "游客模式下游戏时间受限")
                .put("close_text", "关闭(%d)").put("duration", 5)
                .put("link", new JSONObject().put("text", "详情").put("url", "rules"))
                .put("entry", new JSONObject().put("title", "防沉迷规定").put("url", "https://m.sdk.example/anti/rules"))
                .put("button", button("了解", "new_popups", "visitor")));
        // Building the controller directly skips the server: the bubble comes from this action
        // alone.
        DialogController controller = new DialogController(rig.heartbeat);
        controller.showBubble(action, params);
        View banner = rig.banner();
        assertEquals("关闭(5)", GuardRig.text(banner, "m4399_ope_id_banner_action_negative"));
        // The link's own url is only `rules`, yet the page opened carries the entry's full URL.
        GuardRig.clickLink(GuardRig.view(banner, "m4399_ope_id_atv_content"));
        assertEquals("BBSFragment https://m.sdk.example/anti/rules", rig.opened());

        View positive = GuardRig.view(banner, "m4399_ope_id_banner_action_positive");
        assertEquals(View.VISIBLE, positive.getVisibility());
        // The `new_popups` button opens the `visitor` entity as an AntiAddictionTipDialog and
        // takes the banner off screen.
        positive.performClick();
        Dialog visitor = GuardRig.latest();
        assertTrue(visitor instanceof AntiAddictionTipDialog);
        assertEquals("游客模式", GuardRig.text(visitor, "m4399_ope_id_atv_title"));
        assertEquals(null, rig.banner());

        // That window's negative button has the action `kill_process`, which ShadowProcess records
        // against the current pid.
        GuardRig.view(visitor, "m4399_ope_id_dialog_negative").performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void g16_buttonsOpenTheNextWindowGoBackAskForFeedbackAndExitTheGame() throws Exception {
        GuardRig rig = new GuardRig(0);
        // In the review entity, `close` uses `pop_back` and `account` uses `wssfxx`. The test
        // expects the latter to start ACTION_FEEDBACK.
        Map<String, Object> params = GuardRig.entities(new JSONObject().put("review", new JSONObject()
                .put("type", "popup").put("content", "人工审核")
                .put("close", button("返回", "pop_back", "").put("url", "back"))
                .put("account", button("意见反馈", "wssfxx", ""))));
        ActionNotice notice = new ActionNotice(new JSONObject().put("title", "实名认证")
                .put("close", button("退出游戏", "exit_game", ""))
                .put("next", button("人工审核", "new_popups", "review")));
        DialogController controller = new DialogController(rig.heartbeat);
        controller.showGuestAuth(notice, params, null);
        Dialog guest = GuardRig.latest();

        // The guest window's account row acts as the notice's `next` button: it opens the review
        // entity and hides the guest window.
        GuardRig.view(guest, "m4399_ope_id_ll_account").performClick();
        Dialog review = GuardRig.latest();
        assertTrue(review instanceof ManualAuthDialog);
        assertFalse(guest.isShowing());
        GuardRig.view(review, "m4399_ope_id_ll_account").performClick();
        assertEquals(AppRemoteCaller.ACTION_FEEDBACK, rig.opened());

        // `pop_back` closes the review window and shows the hidden guest window again, so opened
        // windows stack.
        GuardRig.view(review, "m4399_ope_id_iv_close").performClick();
        assertFalse(review.isShowing());
        assertTrue(guest.isShowing());
        // dismissAll hides the guest window. It is then shown again by hand so its own close
        // button, with the action `exit_game`, can be tested.
        controller.dismissAll();
        assertFalse(guest.isShowing());
        guest.show();

        GuardRig.view(guest, "m4399_ope_id_iv_close").performClick();
        // The close is only complete after the main looper runs its queued work. Its last
        // broadcast then matches the action of DialogUtils' close filter.
        idle();
        assertFalse(guest.isShowing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(DialogUtils.createCloseFilter().getAction(0), sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void g18_aTapNearTheFloatBallGoesThroughTheWindowToTheBall() throws Exception {
        GuardRig rig = new GuardRig(0);
        // FloatingController is a shared instance, so the ball is made visible to give it a
        // position and is hidden again at the end.
        FloatingController ball = FloatingController.getInstance();
        ball.setVisible(true);
        Pair<Integer, Integer> at = ball.getPosition();
        rig.beat();
        Dialog guest = GuardRig.latest();

        // A tap 300 px to the side of the ball stays with the dialog and opens nothing. A tap
        // within 10 px in both axes passes through to the ball, which opens the user-center page.
        guest.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.first + 300, at.second, 0));
        assertEquals(null, rig.opened());
        guest.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.first + 10, at.second + 10, 0));
        assertEquals("UserCenterFragment https://m.api.example/openapiv2/user-center.html", rig.opened());
        ball.setVisible(false);
    }
}
