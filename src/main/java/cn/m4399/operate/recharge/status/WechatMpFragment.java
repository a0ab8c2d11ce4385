/*
 * Shows the payment result page and, while the result code is 2, asks again for the order's status
 * each time the fragment resumes. The inquiry result rewrites the shared PayStatus; on success it
 * also records the channel and updates the order history. For any code other than 2, it moves on
 * to PayStatusFragment if the activity is still alive. The refreshing flag, set by showLoading and
 * cleared by dismissLoading, keeps a second inquiry from starting while one is running.
 */
package cn.m4399.operate.recharge.status;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.recharge.ChannelStore;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.inquire.SimpleInquiry;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.LoadingDialog;

public class WechatMpFragment extends OperateFragment {
    StatusPageBase statusPresenter;

    private LoadingDialog loadingDialog;
    private boolean refreshing;

    private void handleInquiryResult(Response<Void> response) {
        final RechargeController controller = RechargeController.getInstance();
        final OperateOrder order = controller.getOrder();
        final PayStatus status = controller.getPayStatus();

        // The response code and message replace the shared status in place, so PayStatusFragment
        // later renders from this updated object.
        status.setCode(response.code()).setDetails(response.message());

        if (response.isSuccess()) {
            // Archive the payment history.
            ChannelStore.saveChannel(controller.getOrder().getChannelId());
            controller.getHistorySnapshot().update(order);
            // The order history listener may be absent; then only the snapshot is updated.
            if (controller.getOrderHistory() != null) {
                controller.getOrderHistory().onOrderUpdated(order);
            }
        }
    }

    private void inquirePayStatus() {
        if (refreshing) {
            return;
        }
        showLoading();

        final OperateOrder order = RechargeController.getInstance().getOrder();
        SimpleInquiry inquiring = new SimpleInquiry(3, order.getOrderId(), new Callback<Void>() {
            @Override
            public void onResult(Response<Void> response) {
                handleInquiryResult(response);
                dismissLoading();

                if(ActivityUtils.isAlive(getActivity())) {
                    // A response still at code 2 keeps this page open, so the next onResume
                    // inquires again.
                    if(response.code() != 2)
                        startFragment(new PayStatusFragment(), false);
                }
            }
        });
        inquiring.poll();
    }

    private void dismissLoading() {
        refreshing = false;
        // Any exception from dismissing the dialog is printed and swallowed, so the callback's
        // navigation step still runs.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean initData() {
        statusPresenter = PayStatusFactory.create();

        return super.initData();
    }

    @Override
    protected void initView() {
        statusPresenter.bind((AbsActivity) getActivity(), rootView);
    }

    @Override
    public void onExit() {
        RechargeController.getInstance().finishPayment();
    }

    @Override
    public boolean onBack() {
        close();
        return true;
    }

    protected final void showLoading() {
        refreshing = true;

        // A new dialog is created on every call, replacing the previous reference.
        loadingDialog = LoadingDialog.create(getActivity(), Res.stringId("m4399_pay_status_refreshing"));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RechargeController.getInstance().getPayStatus().code == 2) {
            inquirePayStatus();
        }
    }

    @Override
    protected int getLayoutId() {
        return statusPresenter.layoutRes;
    }
}
