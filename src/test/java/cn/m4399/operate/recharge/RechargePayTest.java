/*
 * Each test starts a fresh PayFlow with an order of one pay type and walks its pages. It covers
 * the entry page with and without a coupon, the card page a card type opens after the first
 * confirm, and the prepaid-card warning. It also covers a channel under maintenance and
 * submission, which is checked through the started intent and the order the stub server records.
 * The last tests return from the pay app, with the order marked paid or left unpaid, to reach the
 * status page and then the history list.
 */
package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.graphics.Paint;
import android.widget.TextView;

import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.channel.ChannelFragment;
import cn.m4399.operate.recharge.order.history.HistoryFragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.stub.RechargeEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Pay pages and dispatch: R1-R6 and R14. */
@RunWith(RobolectricTestRunner.class)
public class RechargePayTest {

    @Test
    public void r1_entryPageShowsTheOrder() throws Exception {
        PayFlow flow = new PayFlow();
        OperateOrder order = PayFlow.order("55");
        // A coupon of 10 off the 60 order: the payable value shows 50, and the original 60 is
        // struck through.
        order.setCoupon(new OperateOrder.Coupon("c1", "满减券", 10));
        flow.start(order);

        assertTrue(flow.page() instanceof ChannelFragment);
        assertEquals("50", flow.text("tv_payable_value"));
        assertEquals("原价60元", flow.text("tv_origin_fee"));
        TextView origin = (TextView) flow.activity.findViewById(Res.id("tv_origin_fee"));
        // Paint flags are a bitmask, and only the strike-through bit is tested, so other flags on
        // the view don't matter.
        assertTrue((origin.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("60元宝", flow.text("m4399_pay_status_order_commodity"));
        assertEquals("确认支付", flow.text("m4399_pay_tv_confirm"));
        assertEquals("充值", flow.text("m4399_nav_title"));
    }

    @Test
    public void r2_nextStepOpensTheCardPage() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("160"));
        // For type 160 the confirm button reads next step and opens a card page instead of
        // submitting.
        assertEquals("下一步", flow.text("m4399_pay_tv_confirm"));

        flow.click("m4399_pay_tv_confirm");
        assertNotNull(flow.activity.findViewById(Res.id("m4399_pay_card_serial")));
        assertEquals("盛大卡", flow.text("m4399_nav_title"));
        assertEquals("60", flow.text("tv_payable_value"));
    }

    @Test
    public void r3_prepaidCardIsSentWithTheOrderAfterTheWarning() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("222"));
        flow.click("m4399_pay_tv_confirm");
        ((EditText) flow.activity.findViewById(Res.id("m4399_pay_card_serial"))).setText("1234567890");
        ((EditText) flow.activity.findViewById(Res.id("m4399_pay_card_code"))).setText("8888");
        // The second confirm, on the card page, raises the warning dialog; the order is sent only
        // after its positive button.
        flow.click("m4399_pay_tv_confirm");

        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("请确认卡面额与充值金额一致，否则多出部分不退还", text(warning, "m4399_ope_id_dialog_message"));
        warning.findViewById(Res.id("m4399_ope_id_dialog_positive")).performClick();
        flow.awaitOrder();

        // The stub server's record of the order holds the card fields as sent, under kastr and
        // kapwd, along with the pay type.
        Map<String, String> sent = RechargeEndpoints.order(flow.server, flow.orderId());
        assertEquals("1234567890", sent.get("kastr"));
        assertEquals("8888", sent.get("kapwd"));
        assertEquals("222", sent.get("type"));
    }

    @Test
    public void r4_phoneCardUnderMaintenanceIsNotPaid() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("163"));
        flow.click("m4399_pay_tv_confirm");
        flow.click("m4399_pay_tv_confirm");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("通道维护中", text(dialog, "m4399_ope_id_dialog_title"));
        assertEquals("电信充值卡维护中，请使用其他方式", text(dialog, "m4399_ope_id_dialog_message"));
        // Half a second of looper time would let a request leave, yet none to /sdk_pay.php may
        // have been made.
        PayFlow.advance(500);
        assertNull(flow.server.lastCall("/sdk_pay.php"));
    }

    @Test
    public void r5_orderIsSubmittedAndThePayPageOpens() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("39"));
        String orderId = flow.submit();

        Intent payPage = shadowOf(flow.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payPage.getAction());
        // The pay page URL carries, as porder, the id of the order the server has just created.
        assertEquals("https://pay.sdk.example/cashier.php?porder=" + orderId, payPage.getDataString());
        assertEquals("G1001", flow.server.lastCall("/sdk_pay.php").param("mark"));
        // Submission alone leaves the order unpaid on the server.
        assertEquals("0", RechargeEndpoints.order(flow.server, orderId).get("paid"));
    }

    @Test
    public void r6_returnFromThePayAppAsksTheOrderState() throws Exception {
        PayFlow flow = new PayFlow();
        flow.start(PayFlow.order("77"));
        flow.submit();
        flow.markPaid();

        flow.returnFromPayApp();
        flow.waitForPage(PayStatusFragment.class);
        assertEquals("充值结果", flow.text("m4399_nav_title"));
        assertEquals(0, RechargeController.getInstance().getPayStatus().code);
    }

    @Test
    public void r14_orderStateIsRecordedInTheHistory() throws Exception {
        PayFlow flow = new PayFlow();
        // Type 0 is never marked paid, and the history row is expected to read 失败.
        flow.start(PayFlow.order("0"));
        flow.submit();
        flow.returnFromPayApp();

        flow.waitForPage(PayStatusFragment.class);
        flow.clickTool();
        flow.waitForPage(HistoryFragment.class);
        ListView list = (ListView) flow.activity.findViewById(Res.id("m4399_pay_history_list"));
        // Builds the first row of the history adapter with no convertView, so its status text can
        // be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("失败", ((TextView) row.findViewById(Res.id("m4399_pay_history_item_status"))).getText().toString());
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(Res.id(id))).getText().toString();
    }
}
