/*
 * Base for the native (non-HTML) account dialogs and a counterpart of the HTML base. configure
 * adds the cancelable flag, animation, full width and theme to the caller's builder, which already
 * supplies the layout. The constructor registers a receiver for the shared close action that
 * dismisses the dialog, and dismiss unregisters it once. initView wires taps on the parent layout
 * to the close broadcast and applies the notch padding, always with the wide layout.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.m4399.operate.Res;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * 处理各种类型的通用对话框
 */
abstract class BaseAccountDialog extends BaseDialog {
    /**
     * Assigned in initView, so subclasses can use it only after calling super.initView.
     */
    protected RelativeLayout parentLayout;
    // 广播接收器
    private BroadcastReceiver dismissReceiver;

    BaseAccountDialog(Activity activity, BaseDialog.DialogBuilder builder) {
        // configure changes and returns the same builder, so settings the subclass put on it, such
        // as the layout, are kept.
        super(activity, configure(builder));

        setOwnerActivity(activity);
        // 注册关闭用户中心广播 action，接收到广播时关闭用户中心网页版
        registerDismissReceiver(activity);
    }

    private static BaseDialog.DialogBuilder configure(BaseDialog.DialogBuilder builder) {
        builder.setCancelable(true);
        builder.setAnimation(Res.getStyleId("m4399.Operate.Anim.UserCenterDialog"));
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setTheme(Res.getStyleId("m4399.Operate.UserCenterDialog.Theme"));

        return builder;
    }

    private void registerDismissReceiver(Activity activity) {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // 关闭用户中心网页版
                    BaseAccountDialog.this.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // Uses the same filter as the HTML dialogs, so one close broadcast dismisses both kinds.
        activity.registerReceiver(dismissReceiver, DialogUtils.createCloseFilter());
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Guards against a second unregister when dismiss runs more than once, e.g. once manually
        // and again from the receiver.
        if (dismissReceiver != null) {
            getOwnerActivity().unregisterReceiver(dismissReceiver);
            dismissReceiver = null;
        }
    }

    @Override
    protected void initView() {
        // Must run before setupLayout, which pads this layout on notched devices.
        parentLayout = (RelativeLayout) findViewById(Res.getViewId("m4399_ope_id_rl_parent"));
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAccountDialog.this.closeDialog();
            }
        });

        DialogUtils.setupLayout(getOwnerActivity(), parentLayout, false);
    }

    protected void closeDialog() {
        DialogUtils.sendCloseBroadcast(getOwnerActivity());
    }
}
