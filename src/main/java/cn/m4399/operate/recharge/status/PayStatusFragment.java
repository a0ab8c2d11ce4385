/*
 * Hosts the payment result page: initData creates the presenter from the current pay status, then
 * getLayoutId and initView read its layout and bind it, so initData must run before either.
 * Leaving the fragment finishes the payment through RechargeController.
 */
package cn.m4399.operate.recharge.status;

import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.support.app.AbsActivity;

public class PayStatusFragment extends OperateFragment {
    StatusPageBase statusPresenter;

    @Override
    protected int getLayoutId() {
        return statusPresenter.layoutRes;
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
}
