/*
 * Base for the payment result pages: subclasses set layoutRes in their constructor and extend
 * bind. bind first installs a toolbar whose back button defers to the activity and whose extra
 * tool opens the order history page. getOrder and getStatus query RechargeController on every
 * call, so they reflect its current order and status.
 */
package cn.m4399.operate.recharge.status;

import android.view.View;

import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.Res;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.recharge.order.history.HistoryFragment;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavBar;

abstract class StatusPageBase {
    int layoutRes;

    private void bindToolbar(final AbsActivity activity, View v) {
        final NavBar navBar = new NavBar(v);
        navBar.setTitle(Res.stringId("m4399_pay_status"));
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        }).addTool(Res.layoutId("m4399_pay_status_fragment_abnormal_tools"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startFragment(new HistoryFragment(), true);
            }
        });
    }

    void bind(AbsActivity activity, View v) {
        bindToolbar(activity, v);
    }

    protected final OperateOrder getOrder() {
        return RechargeController.getInstance().getOrder();
    }

    protected final PayStatus getStatus() {
        return RechargeController.getInstance().getPayStatus();
    }
}
