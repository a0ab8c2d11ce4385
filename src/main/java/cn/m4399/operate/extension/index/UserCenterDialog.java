/*
 * Base for the HTML dialogs of the user center. It builds a full-width, cancelable, themed dialog
 * and, from construction until dismiss, keeps a broadcast receiver on the owner activity that
 * dismisses the dialog when the shared close action arrives. Tapping the area outside the content
 * sends that broadcast, so one tap closes every open dialog registered for it, this one included.
 * initView adds an account-action JavaScript bridge and applies the notch padding.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.HtmlDialog;

/**
 * 处理各种类型的通用对话框
 */
public abstract class UserCenterDialog extends HtmlDialog {
    // 广播接收器
    private BroadcastReceiver receiver;
    /**
     * Passed to DialogUtils.setupLayout: true turns the outline off and skips the notch padding.
     */
    private final boolean narrowLayout;

    public UserCenterDialog(final Activity activity, boolean narrowLayout, String content, int direction) {
        // createBuilder is static because the builder must exist before the superclass constructor
        // runs.
        super(activity, content, direction, createBuilder());

        // Set before the receiver is registered, so that dismiss can unregister it from the same
        // activity through getOwnerActivity.
        setOwnerActivity(activity);
        // 注册关闭用户中心广播 action，接收到广播时关闭用户中心
        registerDismissReceiver(activity);
        this.narrowLayout = narrowLayout;
    }

    private static BaseDialog.DialogBuilder createBuilder() {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setLayout(Res.getLayoutId("m4399_ope_uc_general_html"));
        builder.setCancelable(true);
        builder.setAnimation(Res.getStyleId("m4399.Operate.Anim.UserCenterDialog"));
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setTheme(Res.getStyleId("m4399.Operate.UserCenterDialog.Theme"));

        return builder;
    }

    private void registerDismissReceiver(Activity activity) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // 关闭用户中心网页版
                    UserCenterDialog.this.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered on the owner activity, so the activity's context delivers the broadcast until
        // dismiss removes the receiver.
        activity.registerReceiver(receiver, DialogUtils.createCloseFilter());
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The null check and reset make later dismiss calls, e.g. the receiver firing after a
        // manual dismiss, skip unregistering a second time.
        if (receiver != null) {
            getOwnerActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void initView() {
        // Runs first so that htmlView and the inflated layout exist before the bridge and
        // listeners are attached.
        super.initView();

        // 绑定 js 接口
        htmlView.addJsInterface(new BaseCornerFragment.AccountActionJsInterface(), "accountAction");

        RelativeLayout parentLayout = (RelativeLayout) findViewById(Res.getViewId("m4399_ope_id_rl_parent"));
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialog.this.broadcastClose();
            }
        });

        // getOwnerActivity was set in the constructor, so the notch check uses the activity that
        // opened the dialog.
        DialogUtils.setupLayout(getOwnerActivity(), parentLayout, narrowLayout);
    }

    /**
     * Closes by broadcast rather than by dismiss, so every dialog listening for the close action
     * closes together, this one through its own receiver.
     */
    protected void broadcastClose() {
        DialogUtils.sendCloseBroadcast(getOwnerActivity());
    }
}
