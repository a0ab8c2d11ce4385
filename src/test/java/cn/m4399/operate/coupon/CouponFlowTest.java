/*
 * Tests the VIP notice, VIP coupon and coupon popups against the stub server. setUp builds a game
 * activity, sets the game key and logs in an account created on the stub. It keeps the account's
 * uid so each test can seed notices or coupons for that user. Each test triggers a flow, then uses
 * awaitDialog to wait for a showing dialog that holds a view unique to its layout. It checks the
 * rendered text, clicks, and uses awaitCall to wait for the requests the click should send.
 */
package cn.m4399.operate.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.TestServer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.CouponEndpoints;
import cn.m4399.operate.stub.StubServer;
import cn.m4399.operate.support.network.NetworkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** C7, C9, C10: VIP notice, VIP coupon popup and coupon popup, on the server stand-in (C8: RechargeResultTest; its cycle here). */
@RunWith(RobolectricTestRunner.class)
public class CouponFlowTest {
    private StubServer server;
    private Activity activity;
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateEnv.get().setGameInfo(new GameInfo.Builder(activity).setGameKey("g1").build());
        UserInfo user = new UserInfo();
        // parse fills the user from what addAccount returns, so uid matches the stub's account.
        user.parse(CoreEndpoints.addAccount(server, "vip"));
        AppContext2.get().setUser(user);
        uid = user.uid;
    }

    /**
     * Tells dialogs apart by a view id from their layout, not by class; waits until the latest
     * dialog is showing and contains that id.
     */
    private Dialog awaitDialog(final String layoutViewId) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(Res.id(layoutViewId)) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Any request to path logged so far satisfies the wait, including one from earlier in the
     * test.
     */
    private void awaitCall(final String path) {
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCall(path) != null;
            }
        });
    }

    private static String text(Dialog d, String id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) d.findViewById(Res.id(id))).getText().toString();
    }

    @Test
    public void c7_vipNoticeShowsIsMarkedReadAndLeadsToVipCoupons() throws Exception {
        CouponEndpoints.addVipNotice(server, uid, "升级为 <b>VIP3</b>", "专属客服\n生日礼包\n每月礼券\n更多特权", "我知道了");
        new BoxVipNotice().fetchNotice();
        Dialog notice = awaitDialog("m4399_ope_vip_upgrade_ll");
        // The title's HTML tags are dropped on screen, so the seeded bold markup does not appear
        // in the text.
        assertEquals("升级为 VIP3", text(notice, "m4399_ope_id_tv_coupon_dialog_title"));
        // Counts the rows the dialog built inside the list layout for the seeded body.
        assertEquals(3, ((LinearLayout) notice.findViewById(Res.id("m4399_ope_vip_upgrade_ll"))).getChildCount());

        // One click both closes the dialog and sends the read report, which leads on to the VIP
        // coupon request.
        notice.findViewById(Res.id("m4399_ope_id_btn_coupon_get")).performClick();
        assertFalse(notice.isShowing());
        awaitCall("/openapiv2/boxVip-read.html");
        awaitCall("/openapiv2/gbcoupon-vipNew.html");
        // read: the server has no notice for the user any more
        awaitCall("/openapiv2/gbcoupon-getNew.html");
    }

    // C8: the label's cycle "1, 2" (spaces around values) times the notice at 1 s
    @Test
    public void c8_cycleWithSpacesTimesTheNotice() throws Exception {
        // Empty body, and no rows are checked in this test.
        CouponEndpoints.addVipNotice(server, uid, "VIP4", "", "好的");
        CouponEndpoints.setPayNoticeCycle(server, "1, 2");
        new BoxVipNotice().schedule(activity);
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper's clock by 500 ms so the 1 s timer can run;
                // idling alone does not move time forward.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return server.lastCall("/openapiv2/boxVip-notice.html") != null;
            }
        });
        assertEquals("VIP4", text(awaitDialog("m4399_ope_vip_upgrade_ll"), "m4399_ope_id_tv_coupon_dialog_title"));
    }

    // C8: an empty cycle times no notice
    @Test
    public void c8_emptyCycleTimesNothing() throws Exception {
        // An empty cycle; the test then proves that no notice request goes out.
        CouponEndpoints.setPayNoticeCycle(server, "");
        final List<Object> finished = new CopyOnWriteArrayList<>();
        // Records every request that finishes on the shared Volley queue; the listener is never
        // removed.
        NetworkManager.queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                finished.add(request);
            }
        });
        new BoxVipNotice().schedule(activity);
        // Waits for the first network round trip that schedule starts, so the label has been read
        // before time is advanced.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !finished.isEmpty();
            }
        });
        // Ten minutes of looper time, well past any cycle, without a notice request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertNull(server.lastCall("/openapiv2/boxVip-notice.html"));
    }

    @Test
    public void c9_vipCouponsPageAndOpenTheGameCenterCoupon() throws Exception {
        CouponEndpoints.addVipCoupon(server, uid, "g1", new JSONObject().put("id", "11").put("name", "VIP券").put("quota", 10));
        // Two VIP coupons, ids 11 and 12, for the same game.
        CouponEndpoints.addVipCoupon(server, uid, "g1", new JSONObject().put("id", "12").put("name", "VIP券").put("quota", 20));
        VipCouponPopup.show();
        Dialog dialog = awaitDialog("m4399_ope_vip_coupon_new_viewPager");
        ViewPager pager = (ViewPager) dialog.findViewById(Res.id("m4399_ope_vip_coupon_new_viewPager"));
        // Two coupons give two pager pages, and the line indicator is visible.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(Res.id("m4399_ope_vip_coupon_line_indicator")).getVisibility());

        // Selects the second page, so the game-center button must open coupon 12, not 11.
        pager.setCurrentItem(1);
        dialog.findViewById(Res.id("m4399_ope_id_btn_coupon_box")).performClick();
        // Read straight after the click with no wait, so the activity start must happen inside the
        // click.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Navigator.ACTION_ROUTER, intent.getAction());
        // The coupon id travels inside the json extra as couponId.
        assertEquals("12", new JSONObject(intent.getStringExtra("json")).getString("couponId"));

        dialog.findViewById(Res.id("m4399_ope_id_btn_coupon_cancel")).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling leads on to the ordinary coupon request.
        awaitCall("/openapiv2/gbcoupon-getNew.html");
    }

    @Test
    public void c10_couponIsShownAndGot() throws Exception {
        // The name carries bold markup; icon_type and icon_title drive the icon label checked
        // below.
        CouponEndpoints.addCoupon(server, uid, "g1", new JSONObject().put("id", 21).put("type", 1)
                .put("name", "满10减<b>5</b>").put("quota", 5).put("desc", "全场通用")
                .put("icon_type", 1).put("icon_title", "专属"));
        CouponPopup.fetchCoupon();
        Dialog dialog = awaitDialog("m4399_ope_new_coupon_icon");
        // Markup is dropped from the name on screen.
        assertEquals("满10减5", text(dialog, "m4399_ope_id_tv_coupon_name"));
        assertEquals("5", text(dialog, "m4399_ope_id_tv_coupon_quota"));
        assertEquals("专属", text(dialog, "m4399_ope_new_coupon_icon"));

        dialog.findViewById(Res.id("m4399_ope_id_btn_coupon_get")).performClick();
        // Toast and dismissal are checked right after the click, so the handler does both without
        // waiting.
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // the next fetch sends the time of this one and the server's unexpired connects back
        CouponPopup.fetchCoupon();
        // lastCall cannot be null here, since the first fetch already hit this path; the poll ends
        // once a request carries a nonempty last_time.
        TestServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.lastCall("/openapiv2/gbcoupon-getNew.html").param("last_time").isEmpty();
            }
        });
        assertTrue(server.lastCall("/openapiv2/gbcoupon-getNew.html").param("connects").contains("expire"));
    }
}
