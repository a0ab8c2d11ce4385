/*
 * Native settings screen of the user center, built from a UserSettingResponse. initView sets up
 * the nav bar and six rows. Four rows (phone, ID card, protocol, cancel account) take their label,
 * status, enabled state and click behavior from settings items: action "url" opens a page, "toast"
 * shows a message, and "disable" hides the arrow and disables the row. After the phone or ID-card
 * flow reports success, settings is reloaded and only that row is rebuilt. The password and logout
 * rows are fixed.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.EventCollector;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.extension.index.WebPageDialog;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.app.NavBar;

/**
 * 用户中心设置对话框
 */
public class UserCenterSettingDialog extends BaseAccountDialog {
    /**
     * Replaced when a bind flow succeeds; each setup method reads its item from the current value
     * at the time it runs.
     */
    private UserSettingHelper.UserSettingResponse settings;

    public UserCenterSettingDialog(Activity activity,
                                   UserSettingHelper.UserSettingResponse settings) {
        // The builder supplies only the layout; the base constructor adds the theme, animation and
        // width and registers the close receiver.
        super(activity, createBuilder());
        setOwnerActivity(activity);

        this.settings = settings;
    }

    private static BaseDialog.DialogBuilder createBuilder() {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setLayout(Res.getLayoutId("m4399_ope_uc_setting_dialog"));

        return builder;
    }

    @Override
    protected void onSetup() {
    }

    @Override
    protected void initView() {
        // Must run first: the base initView assigns parentLayout and wires the tap-outside close
        // and the notch padding.
        super.initView();

        // 标题和关闭按钮
        NavBar navBar = new NavBar(findViewById(Res.getViewId("m4399_ope_id_ll_container")));
        navBar.setTitle(Res.getString(Res.getStringId("m4399_ope_uc_title")));
        // Back dismisses only this dialog and leaves any others open; the toolbar action closes
        // all of them by broadcast.
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前对话框退出时关闭自己
                UserCenterSettingDialog.this.dismiss();
            }
        }).addAction(Res.getLayoutId("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterSettingDialog.this.closeDialog();
            }
        });

        // 设置绑定手机功能
        setupBindPhoneItem();
        // 设置修改密码功能
        setupChangePwdItem();
        // 设置实名信息补齐功能
        setupIdCardItem();
        // 设置协议展示功能
        setupProtocolItem();
        // 设置注销登陆功能
        setupLogoutItem();
        // 设置销毁账号功能
        setupCancelAccountItem();

        // 版本号
        TextView version = (TextView) findViewById(Res.getViewId("m4399_ope_id_tv_version"));
        // Fills the version string resource with the value of AppContext2.getVersion().
        version.setText(Res.formatString(Res.getStringId("m4399_ope_vip_info_version"),
                AppContext2.getVersion()));
    }

    /**
     * Called again with fresh settings after the ID-card flow succeeds. Each call fills the row
     * again and replaces its click listener, so the row reflects the latest item.
     */
    private void setupIdCardItem() {
        final ViewGroup view = (ViewGroup) findViewById(Res.getViewId("m4399_ope_id_ll_id_card"));

        final UserSettingHelper.SettingItem item = settings.idcard;
        fillItem(view, item);
        // When idcardMissing is set the whole row is hidden, though the item is still read and
        // filled first.
        view.setVisibility(settings.idcardMissing ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 25 is tracked on every click, whatever the action turns out to be.
                EventCollector.track(25);
                // 根据配置选择行为
                if ("url".equals(item.action)) {
                    // Defaults to the game's configured orientation. A marker parameter in the URL
                    // overrides it and is removed before loading, e.g.
                    // "p?a=1&bindIdCardFragmentOrientation=landscape" becomes "p?a=1" with
                    // landscape. The marker is matched only when preceded by '&'.
                    int orientation = OperateEnv.getInstance().getGameInfo().getOrientation();
                    String url = item.url;
                    if (url.contains("&bindIdCardFragmentOrientation=landscape")) {
                        url = url.replace("&bindIdCardFragmentOrientation=landscape", "");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (url.contains("&bindIdCardFragmentOrientation=portrait")) {
                        url = url.replace("&bindIdCardFragmentOrientation=portrait", "");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }

                    // Not full screen, so the translucent theme is used and the nav bar appears
                    // only when urlTitle is non-null.
                    BindIdCardFragment.launch(getOwnerActivity(), false, orientation,
                            item.urlTitle, url, new Callback<Void>() {
                                @Override
                                public void onResult(Response<Void> response) {
                                    // 查询最新资料
                                    UserSettingHelper.loadUserSetting(getOwnerActivity(),
                                            new Callback<UserSettingHelper.UserSettingResponse>() {
                                                @Override
                                                public void onResult(Response<UserSettingHelper.UserSettingResponse> response) {
                                                    // 保存用户资料，以便用户点击进入页面加载
                                                    settings = response.getData();
                                                    // 更新页面
                                                    setupIdCardItem();
                                                }
                                            });
                                }
                            });
                } else if ("toast".equals(item.action)) {
                    ToastUtils.show(item.toast);
                }
            }
        });
    }

    /**
     * Same row pattern as the ID card, but the "url" action first runs an OAuth check behind a
     * loading dialog and opens BindPhoneDialog only if that check passes.
     */
    private void setupBindPhoneItem() {
        final ViewGroup view = (ViewGroup) findViewById
                (Res.getViewId("m4399_ope_id_ll_bind_phone"));

        final UserSettingHelper.SettingItem item = settings.phone;
        fillItem(view, item);
        view.setVisibility(settings.phoneMissing ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 22 is tracked on every click, before the action is checked.
                EventCollector.track(22);
                // 根据配置选择行为
                if ("url".equals(item.action)) {
                    final LoadingDialog loading = new LoadingDialog(getOwnerActivity(),
                            Res.getStringId("m4399_ope_loading"));
                    loading.show();
                    OauthRequest.request(new Callback<OauthModel>() {
                        @Override
                        public void onResult(Response<OauthModel> response) {
                            // Dismissed before branching, so the loading dialog never stays up on
                            // either outcome.
                            loading.dismiss();

                            OauthModel data = response.getData();
                            // 判断结果
                            boolean succeed = data != null && data.isSuccess()
                                    || data != null && data.needsVerify();
                            if (succeed) {
                                // The callback fires only when the page reports result 2; the
                                // settings are then reloaded and the phone row is rebuilt.
                                new BindPhoneDialog(UserCenterSettingDialog.this.getOwnerActivity(),
                                        item.url, new Callback<Void>() {
                                            @Override
                                            public void onResult(Response<Void> response) {
                                                // 查询最新资料
                                                UserSettingHelper.loadUserSetting(getOwnerActivity(),
                                                        new Callback<UserSettingHelper.UserSettingResponse>() {
                                                            @Override
                                                            public void onResult(Response<UserSettingHelper.UserSettingResponse> response) {
                                                                // 保存用户资料，以便用户点击进入页面加载
                                                                settings = response.getData();
                                                                setupBindPhoneItem();
                                                            }
                                                        });
                                            }
                                        }).show();
                            } else {
                                // Errors are reported through the current app activity from
                                // AppContext2 rather than the owner activity.
                                AccountActions.handleErrorCode(AppContext2.getInstance().getActivity(),
                                        response.getCode(), response.getMessage());
                            }
                        }
                    });
                } else if ("toast".equals(item.action)) {
                    ToastUtils.show(item.toast);
                }
            }
        });
    }

    /**
     * Unlike the other rows, the OAuth check runs before the action is read and no loading dialog
     * is shown. A "toast" action therefore also waits for the check, and a failed check shows the
     * error instead.
     */
    private void setupCancelAccountItem() {
        final ViewGroup view = (ViewGroup) findViewById
                (Res.getViewId("m4399_ope_id_ll_cancel_account"));

        final UserSettingHelper.SettingItem item = settings.cancel;
        fillItem(view, item);
        // Hidden entirely when cancelMissing is set.
        view.setVisibility(settings.cancelMissing ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.track(63);
                OauthRequest.request(new Callback<OauthModel>() {
                    @Override
                    public void onResult(Response<OauthModel> response) {
                        OauthModel data = response.getData();
                        // 判断结果
                        boolean succeed = data != null && data.isSuccess()
                                || data != null && data.needsVerify();
                        if (succeed) {
                            // 根据配置选择行为
                            if ("url".equals(item.action)) {
                                new CancelAccountHtmlDialog(UserCenterSettingDialog.this.getOwnerActivity(),
                                        item.url).show();
                            } else if ("toast".equals(item.action)) {
                                ToastUtils.show(item.toast);
                            }
                        } else {
                            AccountActions.handleErrorCode(AppContext2.getInstance().getActivity(),
                                    response.getCode(), response.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Fixed row: its label comes from a string resource rather than from settings, and it is never
     * hidden or disabled.
     */
    private void setupChangePwdItem() {
        bindSettingItem(Res.getViewId("m4399_ope_id_ll_center_pwd"),
                Res.getStringId("m4399_ope_uc_action_change_pwd"));
        setClickListener(Res.getViewId("m4399_ope_id_ll_center_pwd"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.track(23);
                ChangePwdDialog.launch(getOwnerActivity());
            }
        });
    }

    /**
     * Asks for confirmation first. Confirming dismisses the prompt, closes all user-center dialogs
     * by broadcast, then calls setAgreementState(true); cancel only dismisses the prompt.
     */
    private void setupLogoutItem() {
        setClickListener(Res.getViewId("m4399_ope_id_btn_logout_account"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.track(24);

                        Activity activity = getOwnerActivity();

                        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
                        builder.setPositiveButton(Res.getStringId("m4399_ope_uc_action_logout"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // 关闭所有窗口
                                        UserCenterSettingDialog.this.closeDialog();
                                        // 注销用户
                                        AccountActions.setAgreementState(true);
                                    }
                                });
                        builder.setMessage(Res.getStringId("m4399_ope_uc_logout_warning_msg"));
                        builder.setNegativeButton(Res.getStringId("m4399_action_cancel"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // Prompt warning for logout.
                        new AlertDialog2(activity, builder).show();
                    }
                });
    }

    /**
     * The "url" action opens a WebPageDialog with the item's title and URL; no OAuth check is made
     * for this row.
     */
    private void setupProtocolItem() {
        final ViewGroup view = (ViewGroup) findViewById
                (Res.getViewId("m4399_ope_id_ll_protocol"));

        final UserSettingHelper.SettingItem item = settings.protocol;
        fillItem(view, item);
        view.setVisibility(settings.protocolMissing ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 40 is tracked on every click.
                EventCollector.track(40);
                // 根据配置选择行为
                if ("url".equals(item.action)) {
                    new WebPageDialog(getOwnerActivity(), item.urlTitle, item.url).show();
                } else if ("toast".equals(item.action)) {
                    ToastUtils.show(item.toast);
                }
            }
        });
    }

    /**
     * Sets only the label text from a resource and returns the row; unlike fillItem it touches
     * neither the status line nor the arrow.
     */
    private ViewGroup bindSettingItem(int barId, int textId) {
        final ViewGroup view = (ViewGroup) findViewById(barId);
        ((TextView) view.findViewById(Res.getViewId("m4399_ope_id_user_center_setting")))
                .setText(textId);

        return view;
    }

    /**
     * Sets the label from the item. The status line is shown and parsed as HTML only when
     * statusLabel is non-empty; otherwise it keeps the visibility it already had.
     */
    private void fillItem(ViewGroup view, UserSettingHelper.SettingItem item) {
        ((TextView) view.findViewById(Res.getViewId("m4399_ope_id_user_center_setting")))
                .setText(item.label);
        // 显示状态或操作提示
        TextView statusView = (TextView) view.findViewById(Res.getViewId("m4399_ope_id_user_setting_prompt"));
        if (!TextUtils.isEmpty(item.statusLabel)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(Html.fromHtml(item.statusLabel));
        }

        // disable 时隐藏箭头并禁用点击
        boolean enable = !"disable".equals(item.action);
        view.findViewById(Res.getViewId("m4399_ope_id_user_arrow")).setVisibility
                (!enable ? View.GONE : View.VISIBLE);
        view.setEnabled(enable);
    }
}
