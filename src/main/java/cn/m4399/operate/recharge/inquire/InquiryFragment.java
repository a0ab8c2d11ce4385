/*
 * Waiting screen shown while a payment's status is checked. initData picks an InquiryRule for the
 * current order's channel and builds an InquiryPoller only if both the rule and the stored inquiry
 * URL exist. initView then shows a spinner, refreshes a count of remaining attempts every second
 * and starts polling. When the poller reports, onResult writes the code and message into the
 * shared PayStatus and swaps in PayStatusFragment, and back presses are swallowed for the whole
 * wait.
 */
package cn.m4399.operate.recharge.inquire;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.PayChannel;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.support.component.progress.ProgressSpinner;

public class InquiryFragment extends AbsFullScreenFragment implements Callback<Void> {
    private InquiryPoller poller;

    private PayStatus getStatusStore() {
        return RechargeController.getInstance().getPayStatus();
    }

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_pay_order_inquiry_fragment");
    }

    @Override
    protected boolean initData() {
        PayChannel channel = RechargeController.getInstance().getOrder().getChannel();

        // createRule returns null for a channel id with no registered rule, which leaves poller
        // null.
        InquiryRule rule = InquiryRules.createRule(channel.channelId);
        String url = getStatusStore().getInquiryUrl();
        if (rule != null && !TextUtils.isEmpty(url)) {
            poller = new InquiryPoller(channel.inquiryDuration, url, rule, this);
        }
        // False when either the rule or the inquiry URL is missing, because poller is then never
        // created.
        return poller != null;
    }

    @Override
    protected void initView() {
        ImageView navReturn = (ImageView) findView(Res.id("m4399_nav_return"));
        // The return arrow is hidden, and back presses are swallowed below, so neither leaves the
        // page during the inquiry.
        navReturn.setVisibility(View.INVISIBLE);
        ProgressSpinner.start((ImageView) findView(Res.id("m4399_progress_circle")),
                Res.getColor(Res.color("m4399_color_progress")), 0);

        final TextView tipsView = (TextView) findView(Res.id("m4399_pay_inquiry_tips"));
        // Runs at once and then reposts itself every 1000 ms, showing attempts left rather than
        // seconds.
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsView.setText(ArrayUtils.format(Res.stringId("m4399_pay_inquiry_tips_fmt"),
                        new Object[]{poller.getRemainingTimes()}));
                tipsView.postDelayed(this, 1000);
            }
        }, 0);

        // Polling starts after the tips loop is scheduled, and its single result arrives through
        // onResult.
        poller.poll();
    }

    @Override
    public void onResult(Response<Void> response) {
        PayStatus status = getStatusStore();
        status.setCode(response.getCode());
        status.setDetails(response.getMessage());
        // Code and message are stored first, so the shared PayStatus already holds this result
        // when the status page takes over.
        replaceFragment(new PayStatusFragment(), false);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
