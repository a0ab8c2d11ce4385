/*
 * Shows a real-name verification dialog built from an ActionNotice, whose texts, entries and
 * buttons decide what each view shows. onCreate fills the views and then binds listeners, so the
 * close, next and touch listeners must be set before show. The commit button sends the name and id
 * through RealNameVerifier, and failures with a message appear in the warn row. The foreign and
 * link entries open full-screen HTML pages in OperateActivity, with account values filled in.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.ActionNotice;
import cn.m4399.operate.Callback;
import cn.m4399.operate.EntityInfo;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.aga.auth.ForeignFragment;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.component.SimpleTextWatcher;

/**
 * 游客实名认证弹窗
 */
class GuestAuthDialog extends AntiDialog implements View.OnClickListener,
        Callback<String> {
    /**
     * Source of every text, entry and button shown in this dialog, and of its dim amount.
     */
    private final ActionNotice data;

    /**
     * Looked up in fillContent; its visibility helps decide whether the warn row shows.
     */
    private ImageView warnIcon;

    /**
     * {@code true} 有关闭回调
     */
    private boolean hasCallback;

    private EditText accountEdit;
    private EditText identifyEdit;
    private TextView commitButton;
    private AlignTextView warnTip;

    /**
     * Read once in bindListeners during onCreate, so a later change does not reach the views.
     */
    private View.OnClickListener closeListener;
    private View.OnClickListener nextListener;
    private TouchListener touchListener;

    /**
     * Only looked at in onCreate, where it sets hasCallback.
     */
    private Callback<Void> closeCallback;

    GuestAuthDialog(Activity ownerActivity, ActionNotice data) {
        // The owner activity is set so onClick and onResult can reach it through
        // getOwnerActivity.
        super(ownerActivity, createBuilder());
        setOwnerActivity(ownerActivity);
        this.data = data;
    }

    /**
     * Static because the builder must exist before the super constructor runs.
     */
    private static BaseDialog.DialogBuilder createBuilder() {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setLayout(Res.layout("m4399_ope_auth_dialog"));
        builder.setWidth(Res.dimen("m4399_ope_aga_guest_auth_w"));
        return builder;
    }

    @Override
    public void onClick(View v) {
        // The dialog passes itself as the String callback, so jumps in the result go to
        // onResult.
        if (v.getId() == Res.id("m4399_ope_id_tv_commit")) {
            // Sends the typed name and id; this dialog is the jump callback and null fills the
            // other slot.
            RealNameVerifier.submitVerification(
                    getOwnerActivity(),
                    accountEdit.getText().toString(),
                    identifyEdit.getText().toString(),
                    this, null,
                    new Callback<RealNameVerifier.IdInfoResult>() {
                        @Override
                        public void onResult(Response<RealNameVerifier.IdInfoResult> response) {
                            if (response.isSuccess()) {
                                // On success the close callback runs if one was set at creation,
                                // then the message is toasted; the dialog itself stays open here.
                                if (hasCallback) {
                                    closeCallback.onResult(Response.SUCCESS);
                                }
                                ToastUtils.show(response.getMessage());

                            } else {
                                // An empty failure message changes nothing. Otherwise the warn tip
                                // takes the message, and the warn row shows if the icon or the tip
                                // is visible.
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    warnTip.setStyledText(response.getMessage(), Res.color("m4399_ope_color_ff5b45"),
                                            2, 12);
                                    findViewById(Res.id("m4399_ope_id_ll_warn_tip"))
                                            .setVisibility(warnIcon.getVisibility() == View.VISIBLE
                                                    || warnTip.getVisibility() == View.VISIBLE
                                                    ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    });

        } else if (v.getId() == Res.id("m4399_ope_id_atv_foreign")) {
            AppContext2 context = AppContext2.getInstance();
            UserInfo user = context.getUser();
            HtmlFragment.Builder builder = HtmlFullScreenFragment54.newBuilder();
            builder.setFragment(ForeignFragment.class);
            builder.setMode(1);
            // The foreign entry's url is a format string filled with uid, access token and game
            // key in that order, e.g. three %s placeholders. Fewer placeholders ignore the rest,
            // and more throw a MissingFormatArgumentException.
            builder.setUrl(String.format(data.foreignEntry.url, user.uid, user.accessToken, OperateEnv.get().getGameInfo().getGameKey()));
            builder.start(getOwnerActivity(), OperateActivity.class);

        } else if (v.getId() == Res.id("m4399_ope_id_atv_link")) {
            /*
              A feedback link gets the device and account appended, other links open as they are.
             */
            EntityInfo entry = data.linkEntry;
            // The values are joined with '&', so a feedback url is expected to carry a query
            // already.
            String link = isFeedbackLink(entry.url) ?
                    entry.url + "&udid=" + AppContext2.getInstance().getUdid() +
                            "&uid=" + AppContext2.getInstance().getUser().uid +
                            "&accessToken=" + AppContext2.getInstance().getUser().accessToken
                    : entry.url;

            HtmlFragment.Builder builder = HtmlFullScreenFragment54.newBuilder();
            builder.setFragment(UCFragment.class);
            builder.setMode(1);
            builder.setUrl(link);
            builder.start(getOwnerActivity(), OperateActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        // hasCallback is fixed here, so closeCallback must be set before the dialog is created to
        // take effect.
        hasCallback = closeCallback != null;

        ImageView close = findViewById(Res.id("m4399_ope_id_iv_close"));
        LinearLayout accountLayout = findViewById(Res.id("m4399_ope_id_ll_account"));
        TextView accountText = findViewById(Res.id("m4399_ope_id_tv_account"));
        AlignTextView title = findViewById(Res.id(
                "m4399_ope_id_atv_title"));
        warnTip = findViewById(Res.id("m4399_ope_id_atv_warn_tip"));
        TextView name = findViewById(Res.id("m4399_ope_id_tv_name"));
        TextView identify = findViewById(Res.id("m4399_ope_id_tv_identify"));
        AlignTextView tip = findViewById(Res.id("m4399_ope_id_atv_tip"));
        AlignTextView foreign = findViewById(Res.id("m4399_ope_id_atv_foreign"));
        AlignTextView link = findViewById(Res.id("m4399_ope_id_atv_link"));
        commitButton = findViewById(Res.id(
                "m4399_ope_id_tv_commit"));
        accountEdit = findViewById(Res.id("m4399_ope_id_edt_name"));
        identifyEdit = findViewById(Res.id("m4399_ope_id_edt_identify"));
        AlignTextView destroy = findViewById(Res.id("m4399_ope_id_atv_destroy"));

        // fillContent runs before bindListeners; it also sets warnIcon and relies on the fields
        // looked up just above.
        fillContent(close, accountLayout, accountText, title, warnTip, name, identify, tip,
                foreign, link, destroy);
        bindListeners(close, accountLayout, title, warnTip, tip, link, foreign, destroy);
        // The dim amount runs from 0 for no dimming to 1 for fully dark behind the dialog.
        setDimAmount(data.dimAmount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is forwarded, so a tap reaches the touch listener once; the event still
        // goes on to the dialog's default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                touchListener.onTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }

    private void fillContent(
            ImageView close, LinearLayout accountLayout, TextView accountText, AlignTextView
            title, AlignTextView warnTip, TextView name, TextView identify, AlignTextView tip,
            AlignTextView foreign, AlignTextView link, AlignTextView destroy) {
        // The close icon shows only when the close button has an action.
        close.setVisibility(TextUtils.isEmpty(data.closeButton.action) ? View.GONE : View.VISIBLE);

        // With a close callback, callbackNextItem supplies the account row's text and visibility;
        // otherwise nextItem does.
        ActionNotice.NoticeItem item = hasCallback ? data.callbackNextItem : data.nextItem;
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        accountLayout.setVisibility(item.visible ? View.VISIBLE : View.INVISIBLE);
        accountText.setText(item.text);

        title.setStyledText(data.title, Res.color("m4399_ope_color_333333"),
                3, 15);
        warnIcon = findViewById(Res.id("m4399_ope_id_iv_warn_tip"));
        warnTip.setStyledText(data.warnTip, Res.color("m4399_ope_color_ff5b45"),
                2, 12);
        // The warn icon shows only for flag value 1.
        warnIcon.setVisibility(data.warnIconFlag == 1 ? View.VISIBLE : View.GONE);
        // The warn row hides only when neither the icon nor the tip is visible.
        findViewById(Res.id("m4399_ope_id_ll_warn_tip"))
                .setVisibility(warnIcon.getVisibility() == View.VISIBLE ||
                        warnTip.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        setTextOrHide(name, data.nameLabel);
        setTextOrHide(identify, data.identifyLabel);

        // Each input follows its label, so an empty label hides both.
        accountEdit.setVisibility(name.getVisibility());
        identifyEdit.setVisibility(identify.getVisibility());
        accountEdit.setHint(data.nameHint);
        identifyEdit.setHint(data.identifyHint);

        tip.setStyledText(data.tip, Res.color("m4399_ope_color_bbbbbb"),
                2, 13);

        foreign.setStyledText(data.foreignEntry.title, Res.color("m4399_ope_color_primary"),
                2, 13);

        link.setStyledText(data.linkEntry.title, Res.color("m4399_ope_color_primary"),
                2, 13);

        // The divider shows only when both entries are visible; the link row shows when at least
        // one is.
        findViewById(Res.id("m4399_ope_id_view_line"))
                .setVisibility(foreign.getVisibility() == View.VISIBLE
                        && link.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        findViewById(Res.id("m4399_ope_id_ll_link"))
                .setVisibility(foreign.getVisibility() == View.VISIBLE ||
                        link.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // An empty commit text hides the button.
        setTextOrHide(commitButton, data.commitButton.text);
        destroy.setStyledText(data.destroyTip.text, Res.color("m4399_ope_color_bbbbbb"),
                2, 11);
    }

    GuestAuthDialog setNextListener(View.OnClickListener listener) {
        nextListener = listener;
        return this;
    }

    /**
     * Only urls on the feedback host or one of its subdomains, with a path under /feedback/,
     * count, and a null url, host or path gives false. The host is compared in lower case, and the
     * leading dot in the suffix check keeps a host that merely ends with the same letters from
     * matching.
     */
    private static boolean isFeedbackLink(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.ROOT);
        boolean hostMatches = host.equals("my.vendor.example") || host.endsWith(".my.vendor.example");
        return hostMatches && path.startsWith("/feedback/");
    }

    /**
     * Empty or null text hides the view instead of showing a blank line.
     */
    private void setTextOrHide(TextView v, String text) {
        if (TextUtils.isEmpty(text)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setText(text);
        }
    }

    private void bindListeners(ImageView close,
                               LinearLayout accountLayout, AlignTextView title,
                               AlignTextView warnTip, AlignTextView tip, AlignTextView link,
                               AlignTextView foreign, AlignTextView destroy) {
        // A listener left null here means the view gets no click listener.
        close.setOnClickListener(closeListener);
        accountLayout.setOnClickListener(nextListener);

        // One watcher serves both inputs: the commit button is enabled only when both are
        // non-empty, so a name with an empty id keeps it disabled.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                commitButton.setEnabled(!TextUtils.isEmpty(accountEdit.getText())
                        && !TextUtils.isEmpty(identifyEdit.getText()));
            }
        };

        accountEdit.addTextChangedListener(watcher);
        identifyEdit.addTextChangedListener(watcher);
        // These three views route their clicks to onClick, which tells them apart by view id.
        link.setOnClickListener(GuestAuthDialog.this);
        commitButton.setOnClickListener(GuestAuthDialog.this);
        foreign.setOnClickListener(GuestAuthDialog.this);

        /* Align click listener to alabel. */
        title.setOnALabelClick(GuestAuthDialog.this);
        warnTip.setOnALabelClick(GuestAuthDialog.this);
        tip.setOnALabelClick(GuestAuthDialog.this);
        link.setOnALabelClick(GuestAuthDialog.this);
        foreign.setOnALabelClick(GuestAuthDialog.this);
        destroy.setOnALabelClick(GuestAuthDialog.this);
    }

    /**
     * Changes only dimAmount in the window's current attributes and writes them back.
     */
    private void setDimAmount(float amount) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = amount;
        window.setAttributes(params);
    }


    GuestAuthDialog setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
        return this;
    }

    GuestAuthDialog setTouchListener(TouchListener listener) {
        touchListener = listener;
        return this;
    }

    @Override
    public void onResult(Response<String> response) {
        // Hands the response data to JumpRouter.dispatchJump with the owner activity and this
        // dialog.
        JumpRouter.dispatchJump(getOwnerActivity(), this, response.getData());
    }
}
