/*
 * Robolectric tests of the heartbeat's schedule and of what each reply code starts. Each test
 * builds a GuardRig, adjusts the server-side player or overrides the heartbeat endpoint, and runs
 * the first beat. It then advances the main looper's clock with `after` to fire scheduled rounds.
 * The network replies arrive apart from that clock, so `awaitReplies` follows to wait until the
 * request count is reached. In these tests each scheduled round comes 60 seconds after the one
 * before.
 */
package cn.m4399.operate.guard.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Response;
import cn.m4399.operate.stub.GuardEndpoints;
import cn.m4399.operate.stub.StubServer;

import com.android.volley.NoConnectionError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The anti-addiction heartbeat and what its replies start (G1-G5, G13, G19). */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    /**
     * `idleFor` moves the fake clock and runs the tasks that fall due. Requests those tasks send
     * still need `awaitReplies`.
     */
    private static void after(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void g1_aVisitorsFirstHeartbeatAsksForTheRealNameWindow() throws Exception {
        GuardRig rig = new GuardRig(0);
        Response<HeartbeatResult> reply = rig.beat();
        assertEquals(201, reply.getCode());
        StubServer.Call call = rig.server.lastCall("/online/heartbeat");
        // The first round has no session yet, so it sends an empty token.
        assertEquals("", call.param("token"));
        assertEquals("guard-game", call.param("gid"));
        assertTrue(GuardRig.latest() instanceof GuestAuthDialog);
        assertTrue(GuardRig.latest().isShowing());

        // the session moved elsewhere: 402 (no result object) clears the token, so the next round starts a new session
        rig.player().token = "elsewhere";
        // 402 comes without a result object and clears the token. The next round answers 201 and
        // goes out with an empty token again.
        assertEquals(402, rig.verify());
        assertEquals(201, rig.verify());
        assertEquals("", rig.server.lastCall(GuardRig.BEAT).param("token"));
    }

    @Test
    public void g2_playTimeStoredOfflineIsSentWithTheNewSessionsToken() throws Exception {
        GuardRig rig = new GuardRig(1);
        final boolean[] down = {false};
        // While `down` is set the endpoint throws NoConnectionError, so the round fails as if the
        // device were offline.
        rig.server.register(GuardRig.BEAT, new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                if (down[0]) throw new NoConnectionError();
                return null;
            }
        });
        rig.beat();
        // a round that can't reach the server keeps its seconds for the next login's session
        down[0] = true;
        after(60);
        rig.awaitReplies(GuardRig.BEAT, 2);
        // The failed round's 60 seconds are kept under the user's uid.
        assertEquals(60, AntiPrefs.getCount(rig.user.uid));
        down[0] = false;

        rig.heartbeat.reset();
        Response<HeartbeatResult> reply = rig.beat();
        // Four requests in all: the first beat, the failed round, the new session's beat, and the
        // catch-up that sends the stored seconds.
        rig.awaitReplies(GuardRig.BEAT, 4);
        StubServer.Call catchUp = rig.server.lastCall("/online/heartbeat");
        assertEquals("60", catchUp.param("duration"));
        assertEquals(reply.getData().token, catchUp.param("token"));
        assertEquals(60, rig.player().played);
        // Once the stored seconds reach the server, the local count is back to zero.
        assertEquals(0, AntiPrefs.getCount(rig.user.uid));

        assertEquals(200, rig.verify());
    }

    @Test
    public void g3_badlySignedRepliesFailAndTheThirdFailureAsksToRetry() throws Exception {
        GuardRig rig = new GuardRig(2);
        // `badSign` is a static flag, so it is switched off again below once this test no longer
        // needs it.
        GuardEndpoints.badSign = true;
        Response<HeartbeatResult> reply = rig.beat();
        // A badly signed reply fails with code 3 and shows no window.
        assertEquals(3, reply.getCode());
        assertFalse(reply.isSuccess());
        assertFalse(GuardRig.latest() != null && GuardRig.latest().isShowing());

        after(60);
        rig.awaitReplies(GuardRig.BEAT, 2);
        after(60);
        // Rounds two and three come 60 seconds apart, and the third failure in a row brings up the
        // retry window.
        rig.awaitReplies(GuardRig.BEAT, 3);
        Dialog retry = GuardRig.latest();
        assertTrue(retry.isShowing());
        assertEquals("网络异常", GuardRig.text(retry, "m4399_ope_id_dialog_title"));

        GuardEndpoints.badSign = false;
        GuardRig.view(retry, "m4399_ope_id_dialog_positive").performClick();
        // The retry sends a fourth round at once, without the clock moving. One more second lets
        // the window close.
        rig.awaitReplies(GuardRig.BEAT, 4);
        after(1);
        assertFalse(retry.isShowing());
    }

    @Test
    public void g4_closingTheRealNameWindowReleasesThePendingBubble() throws Exception {
        GuardRig rig = new GuardRig(0);
        rig.beat();
        Dialog guest = GuardRig.latest();
        assertEquals(null, rig.banner());

        // Closing the guest window sends a second round, and its reply shows the banner that was
        // held back.
        GuardRig.view(guest, "m4399_ope_id_iv_close").performClick();
        rig.awaitReplies(GuardRig.BEAT, 2);
        assertEquals("游客模式下游戏时间受限 详情", GuardRig.text(rig.banner(), "m4399_ope_id_atv_content"));
        assertFalse(guest.isShowing());
    }

    @Test
    public void g5_fiveSecondsAfterAPreRestReplyTheHeartbeatChecksAgain() throws Exception {
        GuardRig rig = new GuardRig(1);
        // The player starts 330 seconds short of the limit, so the first reply is still a plain
        // 200.
        rig.player().played = rig.player().limit - 330;
        assertEquals(200, rig.beat().getCode());

        after(60);
        rig.awaitReplies(GuardRig.BEAT, 2);
        assertEquals("今日剩余游戏时间5分钟 详情", GuardRig.text(rig.banner(), "m4399_ope_id_atv_content"));
        // After the warning reply, nothing is sent at 4 seconds, and a third round goes out at the
        // 5-second mark instead of waiting 60.
        after(4);
        assertEquals(2, rig.count(GuardRig.BEAT));
        after(1);
        rig.awaitReplies(GuardRig.BEAT, 3);
    }

    @Test
    public void g13_whenTimeIsUpACountdownLeadsToTheForcedWindowAndHoldsTheHeartbeat() throws Exception {
        GuardRig rig = new GuardRig(1);
        rig.player().played = rig.player().limit;
        assertEquals(202, rig.beat().getCode());
        Dialog guide = GuardRig.latest();
        // On a 202 the first beat shows a LoadingDialog. The ForceDialog follows after three
        // seconds and the loading dialog goes one second later. After that, 120 seconds pass
        // without another heartbeat.
        assertTrue(guide instanceof LoadingDialog);
        assertTrue(guide.isShowing());

        after(3);
        assertTrue(GuardRig.latest() instanceof ForceDialog);
        assertTrue(GuardRig.latest().isShowing());
        after(1);
        assertFalse(guide.isShowing());
        after(120);
        assertEquals(1, rig.count(GuardRig.BEAT));
    }

    @Test
    public void g13_noCountdownWhileNoActivityIsAlive() throws Exception {
        GuardRig rig = new GuardRig(1);
        rig.player().played = rig.player().limit;
        // With the activity finished, the 202 reply brings up no dialog at all.
        rig.activity.finish();
        assertEquals(202, rig.beat().getCode());
        after(1);
        assertEquals(null, GuardRig.latest());
    }

    @Test
    public void g19_aReplyForAnAdultClosesEveryAntiWindow() throws Exception {
        GuardRig rig = new GuardRig(0);
        rig.beat();
        Dialog guest = GuardRig.latest();
        assertTrue(guest.isShowing());

        // With idState 2, the next scheduled round's reply closes the guest window.
        rig.player().idState = 2;
        after(60);
        rig.awaitReplies(GuardRig.BEAT, 2);
        assertFalse(guest.isShowing());
    }
}
