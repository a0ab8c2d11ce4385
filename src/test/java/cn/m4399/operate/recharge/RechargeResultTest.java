/*
 * Covers what follows submission. This includes the wechat-type order that starts an external link
 * and shows a waiting page, the inquiry page that polls the server, and the result page's status,
 * order and coupon. It also covers the VIP notice that a paid order schedules. Each test builds a
 * PayFlow, submits, may mark the order paid on the stub server, and calls returnFromPayApp so the
 * page asks for the order state. c8 also sets a user and stub notice data before starting, and
 * uses awaitCall to block until a given path has been called.
 */
package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.recharge.inquire.InquiryFragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.recharge.status.WechatMpFragment;
import cn.m4399.operate.stub.CoreEndpoints;
import cn.m4399.operate.stub.CouponEndpoints;
import cn.m4399.operate.stub.RechargeEndpoints;
import cn.m4399.operate.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** WeChat pay, inquiry, result page and coupon: R7-R11, an inquiry that stays unpaid, and C8 after a paid order. */
@RunWith(RobolectricTestRunner.class)
public class RechargeResultTest {

    @Test
    public void r7_wechatOpensAndTheWaitingPageShows() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("55"));
        String orderId = flow.submit();

        Intent wechat = shadowOf(flow.activity).getNextStartedActivity();
        // The started intent's data carries the new order id in the t parameter of the weixin
        // link.
        assertEquals("weixin://dl/business/?t=" + orderId, wechat.getDataString());
        flow.waitForPage(WechatMpFragment.class);
        assertEquals("订单处理中，请稍后查看", flow.text("m4399_pay_status_details"));
    }

    @Test
    public void r8_waitingPageAsksAgainOnResume() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("55"));
        flow.submit();
        flow.waitForPage(WechatMpFragment.class);
        // Four seconds of looper time pass with no return from the pay app, and the waiting page
        // must stay.
        PayFlow.advance(4000);
        assertTrue(flow.page() instanceof WechatMpFragment);

        flow.markPaid();
        flow.returnFromPayApp();
        flow.waitForPage(PayStatusFragment.class);
        assertEquals(0, RechargeController.getInstance().getPayStatus().code);
    }

    @Test
    public void r9_inquiryPageCountsDownUntilPaid() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("126"));
        flow.submit();
        // Nothing is marked paid before the return, and the inquiry page is expected next.
        flow.returnFromPayApp();

        flow.waitForPage(InquiryFragment.class);
        PayFlow.advance(10);
        assertTrue(flow.text("m4399_pay_inquiry_tips").startsWith("正在查询订单状态"));
        // The order is marked paid while the inquiry is running, and a later poll must find it and
        // switch to the result with code 0.
        flow.markPaid();
        flow.waitForPage(PayStatusFragment.class);
        assertEquals(0, RechargeController.getInstance().getPayStatus().code);
    }

    @Test
    public void inquiryOfAnUnpaidOrderEndsProcessing() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("77"));
        flow.submit();
        flow.returnFromPayApp();
        flow.waitForPage(InquiryFragment.class);

        // With the order never paid, the inquiry page ends by itself and the result shows the
        // processing subject.
        flow.waitForPage(PayStatusFragment.class);
        assertEquals("处理中", flow.text("m4399_pay_status_subject"));
        // three on return, three on the inquiry page
        assertEquals(6, flow.server.count("/sdk_pay_notify.php"));
        assertEquals("0", RechargeEndpoints.order(flow.server, flow.orderId()).get("paid"));
    }

    @Test
    public void r10_abnormalPageShowsStatusAndOrder() throws Exception {
        PayFlow flow = new PayFlow();
        OperateOrder order = PayFlow.order("0");
        order.setCoupon(new OperateOrder.Coupon("c1", "满减券", 10));
        flow.start(order);
        flow.submit();
        flow.returnFromPayApp();

        flow.waitForPage(PayStatusFragment.class);
        assertEquals("充值失败", flow.text("m4399_pay_status_subject"));
        assertEquals(flow.orderId(), flow.text("m4399_pay_status_order_pid"));
        // The coupon name is appended to the commodity in full-width brackets.
        assertEquals("60元宝（满减券）", flow.text("m4399_pay_status_order_commodity"));
        assertEquals(View.GONE, flow.activity.findViewById(cn.m4399.operate.Res.id("m4399_pay_status_warm_tip")).getVisibility());
    }

    @Test
    public void r11_paidOrderEarnsACouponToReceive() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("77"));
        flow.submit();
        flow.markPaid();
        flow.returnFromPayApp();
        flow.waitForPage(PayStatusFragment.class);
        // Half a second lets the result page load its coupon before the quota is read.
        PayFlow.advance(500);

        assertEquals("6元", flow.text("m4399_ope_id_tv_quota"));
        flow.click("m4399_pay_coupon_receive_tv");
        PayFlow.advance(500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("received", RechargeEndpoints.order(flow.server, flow.orderId()).get("coupon"));
        // Receiving the coupon also marks the coupon state as new.
        assertTrue(AppContext2.get().getCouponState().isNew());
    }

    /** C8: the success page of a paid order schedules the VIP notice; it comes after the label's cycle. */
    @Test
    public void c8_paidVipNoticeComesAfterTheLabelCycle() throws Exception {
        PayFlow flow = new PayFlow();
        UserInfo user = new UserInfo();
        // The stub account is parsed into the current user, so the notice lookup has a uid.
        user.parse(CoreEndpoints.addAccount(flow.server, "vip"));
        AppContext2.get().setUser(user);
        // With the pay notice cycle set to 2, the notice is not asked for when the result page
        // opens. The 2000 ms advance below moves the looper past that point.
        CouponEndpoints.setPayNoticeCycle(flow.server, "2");
        CouponEndpoints.addVipNotice(flow.server, user.uid, "VIP4", "", "好的");
        flow.start(PayFlow.order("77"));
        flow.submit();
        flow.markPaid();
        flow.returnFromPayApp();
        flow.waitForPage(PayStatusFragment.class);
        // The label request goes out with key sdk_pay_vip_notice, while boxVip-notice has not been
        // called yet.
        assertEquals("sdk_pay_vip_notice", awaitCall(flow, "/openapiv2/label-index.html").param("key"));
        assertNull(flow.server.lastCall("/openapiv2/boxVip-notice.html"));

        PayFlow.advance(2000);
        PayFlow.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Polls until the newest showing dialog contains the VIP upgrade layout.
                return d != null && d.isShowing() && d.findViewById(Res.id("m4399_ope_vip_upgrade_ll")) != null;
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("VIP4", ((TextView) notice.findViewById(Res.id("m4399_ope_id_tv_coupon_dialog_title"))).getText().toString());
        notice.findViewById(Res.id("m4399_ope_id_iv_coupon_close")).performClick();
        // Closing the notice has to report it as read through boxVip-read.
        awaitCall(flow, "/openapiv2/boxVip-read.html");
        // a timed notice does not go on to the coupons
        assertNull(flow.server.lastCall("/openapiv2/gbcoupon-vipNew.html"));
    }

    /**
     * Polls through PayFlow.runUntil, so the same 3000-step limit applies, then returns the last
     * recorded call to the path.
     */
    private static StubServer.Call awaitCall(final PayFlow flow, final String path) {
        PayFlow.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flow.server.lastCall(path) != null;
            }
        });
        return flow.server.lastCall(path);
    }
}
