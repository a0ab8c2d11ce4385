/*
 * Concrete channel screen. Its layout comes from the channel chosen in AbsPayFragment.initData,
 * and initView lets that channel's inflater fill the view before wiring the confirm button to the
 * channel's action. The action's callback feeds the same onPayResult that the resume path uses.
 */
package cn.m4399.operate.recharge.channel;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.support.app.AbsActivity;

public class ChannelFragment extends AbsPayFragment implements ChannelHost {
    @Override
    protected int getLayoutId() {
        return payChannel.getLayout();
    }

    @Override
    protected void initView() {
        AbsActivity activity = (AbsActivity) getActivity();
        payChannel.getInflater().inflate(activity, contentView, this);

        initConfirmButton();
    }

    protected void initConfirmButton() {
        TextView btnConfirm = (TextView) findView(Res.id("m4399_pay_tv_confirm"));
        btnConfirm.setText(payChannel.getActionText());
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            // To prevent multi clicking.
            long lastClick;

            @Override
            public void onClick(View v) {
                long currentClick = SystemClock.elapsedRealtime();
                // lastClick starts at 0, so the first click passes once the device has been up for
                // more than 2 s.
                if (currentClick - lastClick > 2000) {
                    AbsActivity activity = (AbsActivity) getActivity();
                    payChannel.getAction().onAction(activity, contentView, order, new Callback<PayStatus>() {
                        @Override
                        public void onResult(Response<PayStatus> response) {
                            ChannelFragment.this.onPayResult(response);
                        }
                    });

                }
                // Updated even for an ignored click, so steady tapping keeps the button blocked.
                // Taps at 0, 1500 and 3000 ms are all ignored after the first, since each gap is
                // 1500 ms.
                lastClick = currentClick;
            }
        });
    }
}
