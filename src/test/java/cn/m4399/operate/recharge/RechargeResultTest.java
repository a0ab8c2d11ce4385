package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.recharge.inquire.InquiryFragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.recharge.status.WechatMpFragment;
import cn.m4399.operate.stub.RechargeEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat pay, inquiry, result page and coupon: R7-R11, and an inquiry that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeResultTest {

    @After
    public void tearDown() throws Exception {
        PayFlow.unscheduleVipNotice();
    }

    @Test
    public void r7_wechatOpensAndTheWaitingPageShows() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("55"));
        String orderId = flow.submit();

        Intent wechat = shadowOf(flow.activity).getNextStartedActivity();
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
        flow.returnFromPayApp();

        flow.waitForPage(InquiryFragment.class);
        PayFlow.advance(10);
        assertTrue(flow.text("m4399_pay_inquiry_tips").startsWith("正在查询订单状态"));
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

        flow.waitForPage(PayStatusFragment.class);
        assertEquals("处理中", flow.text("m4399_pay_status_subject"));
        // three on return, three on the inquiry page
        assertEquals(6, count(flow, "/sdk_pay_notify.php"));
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
        PayFlow.advance(500);

        assertEquals("6元", flow.text("m4399_ope_id_tv_quota"));
        flow.click("m4399_pay_coupon_receive_tv");
        PayFlow.advance(500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("received", RechargeEndpoints.order(flow.server, flow.orderId()).get("coupon"));
    }

    private static int count(PayFlow flow, String path) {
        int n = 0;
        for (cn.m4399.operate.stub.StubServer.Call call : flow.server.calls()) {
            n += call.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
