/*
 * Base screen for a single payment channel. initData takes the current order from
 * RechargeController and asks ChannelFactory for a channel, with the
 * "AbsPayFragment.KEY_FRAGMENT_LEVEL" argument choosing the entry stage or the card stage. On
 * resume it checks again that recharging can go on, then gives the channel's payment a result
 * callback, but only while the recharge activity is at the top of the task. Results from resume
 * and from subclasses all go through onPayResult, which opens either an inquiry screen or a status
 * screen. onPause and onResume dereference payChannel, so initData must have set it.
 */
package cn.m4399.operate.recharge.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import java.util.List;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.BasePayment;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.PayChannel2;
import cn.m4399.operate.Response;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.recharge.RechargeActivity;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.inquire.InquiryFragment;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.recharge.status.PayStatusFragment;

public abstract class AbsPayFragment extends AbsFullScreenFragment {
    PayChannel2 payChannel;
    OperateOrder order;

    @Override
    protected boolean initData() {
        // The order is read before the argument check, so it is set even when initData returns
        // false.
        order = RechargeController.getInstance().getOrder();
        ChannelFactory factory = new ChannelFactory();
        if (getArguments() == null) {
            return false;
        }

        // A missing key gives level 0, which selects the entry map. NextStepChannel passes 1,
        // which selects the card map.
        int level = getArguments().getInt("AbsPayFragment.KEY_FRAGMENT_LEVEL", 0);
        payChannel = factory.createChannel(order.getPayType(), level);
        // False when the chosen map has no class for the pay type. For example, "39" at level 1
        // gives null.
        return payChannel != null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // A channel may have no payment. Only a non-null payment has its loading indicator hidden
        // when the fragment pauses.
        BasePayment payment = payChannel.getPayment();
        if (payment != null) {
            payment.hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // In a broken state a toast is shown and no callback is registered, so no result reaches
        // onPayResult from this resume.
        if (!RechargeController.getInstance().canRecharge()
                || !ActivityUtils.isValid(getActivity())) {
            Logger.error("ERROR: sdk object destroyed or activity invalid...");
            ToastUtils.show(Res.string("m4399_error_broken_state"));
            return;
        }

        final BasePayment payment = payChannel.getPayment();
        if (payment != null) {
            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for one task returns the front task at index 0, and its top activity decides
            // what happens next.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
            String topActivityName = runningTaskInfo.topActivity.getClassName();

            // Receive result callback only while the recharge activity is on top.
            if (topActivityName.equals(RechargeActivity.class.getName())) {
                payment.onResume(new Callback<PayStatus>() {
                    @Override
                    public void onResult(Response<PayStatus> response) {
                        onPayResult(response);
                    }
                });
            } else {
                // Another activity is on top, try resuming again later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the whole of onResume again, state checks included, so the retry
                        // repeats every 2000 ms until the recharge activity is on top or the state
                        // breaks.
                        AbsPayFragment.this.onResume();
                    }
                }, 2000);
            }
        }
    }

    protected void onPayResult(Response<?> response) {
        Logger.debug("*************: %s", response);
        String orderType = order.getPayType();
        // Only a successful result whose pay type is neither "0" nor "55" goes to inquiry. Success
        // with "39" opens InquiryFragment, while success with "0" or any failure opens
        // PayStatusFragment.
        boolean toInquiry = response.isSuccess() && !"0".equals(orderType) && !"55".equals(orderType);
        if (toInquiry) {
            startFragment(new InquiryFragment(), false);
        } else {
            startFragment(new PayStatusFragment(), false);
        }
    }
}
