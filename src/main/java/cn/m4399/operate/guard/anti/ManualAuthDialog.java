/*
 * Shows the manual identity-check dialog described by a PopupInfo. The dialog carries an optional
 * close icon, an account row, a warning line, a foreign-identity link, a feedback link, a review
 * link and footer text. onCreate looks up every view, fillContent sets the texts and visibilities
 * from info, and bindListeners attaches the caller's close and account listeners plus this class's
 * own handlers. Taps on the review, foreign and feedback views open a full-screen web page in
 * OperateActivity. A link tapped inside any styled text is dispatched through JumpRouter. The
 * setters for the close, account and touch listeners return this so calls can be chained.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.LinkInfo;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.PopupInfo;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.aga.auth.ForeignFragment;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;
import cn.m4399.operate.support.app.HtmlFragment;

class ManualAuthDialog extends AntiDialog
        implements View.OnClickListener, Callback<String> {

    private final PopupInfo info;
    /**
     * Read only once, when bindListeners runs inside onCreate. It must therefore be set before the
     * dialog is first shown; setting it later does not reach the close icon.
     */
    private View.OnClickListener closeClickListener;
    private View.OnClickListener accountClickListener;
    private TouchListener touchListener;

    ManualAuthDialog(Activity activity, PopupInfo info) {
        super(activity, createBuilder());
        setOwnerActivity(activity);

        this.info = info;
    }

    /**
     * The builder gets a fixed layout and a width taken from a dimension resource, so callers
     * cannot pick either.
     */
    private static DialogBuilder createBuilder() {
        DialogBuilder builder = new DialogBuilder();

        builder.setLayout(Res.getLayoutId("m4399_ope_auth_manual_check_dialog"));
        builder.setWidth(Res.getDimenId("m4399_ope_aga_guest_auth_w"));

        return builder;
    }

    private void fillContent(
            ImageView ivClose,
            LinearLayout layoutAccount,
            TextView tvName,
            AlignTextView atvTitle,
            AlignTextView atvWarnTip,
            AlignTextView atvTip,
            TextView tvReview,
            AlignTextView atvForeign,
            AlignTextView atvFeedback,
            AlignTextView atvFooter) {
        // The close icon is visible only when closeInfo carries a non-empty url.
        ivClose.setVisibility(TextUtils.isEmpty(info.closeInfo.url) ? View.GONE : View.VISIBLE);

        PopupInfo.AccountInfo accountInfo = info.account;
        // INVISIBLE rather than GONE, so a hidden account row still keeps its space in the layout.
        layoutAccount.setVisibility(accountInfo.visible ? View.VISIBLE : View.INVISIBLE);
        tvName.setText(accountInfo.name);

        atvTitle.setStyledText(
                info.content, Res.getColor("m4399_ope_color_333333"), 3f, 15);

        // The warning container further down reads both views' visibility after setStyledText has
        // run. Whatever visibility that call leaves on the text therefore decides it, and the icon
        // counts only when warnIconType is 1.
        ImageView ivWarnIcon = findViewById(Res.getId("m4399_ope_id_iv_warn_tip"));
        atvWarnTip.setStyledText(
                info.warnText, Res.getColor("m4399_ope_color_ff5b45"), 2f, 12);
        // Show or hide the warning icon
        ivWarnIcon.setVisibility(info.warnIconType == 1 ? View.VISIBLE : View.GONE);
        // Show or hide the warning-tips
        findViewById(Res.getId("m4399_ope_id_ll_warn_tip"))
                .setVisibility(
                        ivWarnIcon.getVisibility() == View.VISIBLE
                                        || atvWarnTip.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);

        atvTip.setStyledText(
                info.tip, Res.getColor("m4399_ope_color_bbbbbb"), 2f, 13);
        // The divider and link-row checks below also read visibility after setStyledText. The
        // divider appears only when both links are visible, while the row appears when at least
        // one is.
        atvForeign.setStyledText(
                info.foreignLink.text, Res.getColor("m4399_ope_color_primary"), 2f, 13);
        // Link for feedback
        atvFeedback.setStyledText(
                info.feedbackLink.text, Res.getColor("m4399_ope_color_primary"), 2f, 13);
        // The line between the two links.
        findViewById(Res.getId("m4399_ope_id_view_line"))
                .setVisibility(
                        atvForeign.getVisibility() == View.VISIBLE
                                        && atvFeedback.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);
        // Hide the link row if both links are GONE.
        findViewById(Res.getId("m4399_ope_id_ll_link"))
                .setVisibility(
                        atvForeign.getVisibility() == View.VISIBLE
                                        || atvFeedback.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);

        // The review link is plain text rather than styled text. setTextOrHide drops it from the
        // layout when its text is null or empty.
        setTextOrHide(tvReview, info.reviewLink.text);

        atvFooter.setStyledText(
                info.footer.text, Res.getColor("m4399_ope_color_bbbbbb"), 2f, 11);
    }

    ManualAuthDialog setAccountClickListener(View.OnClickListener l) {
        accountClickListener = l;
        return this;
    }


    /**
     * The three branches are chosen by view id, since several views share this listener. A click
     * from any other view falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId("m4399_ope_id_tv_review")) {
            AppContext2 context = AppContext2.getInstance();
            UserInfo user = context.getUserInfo();
            HtmlFragment.Builder b = HtmlFullScreenFragment54.newBuilder();
            b.setFragment(ForeignFragment.class);
            b.setType(1);
            // The url template is filled by String.format with the uid, access token and app id,
            // in that order. A template with more format specifiers than these three arguments
            // throws at this point.
            b.setUrl(
                    String.format(
                            info.reviewLink.url, user.uid, user.accessToken, OperateEnv.get().getGameInfo().getAppId()));
            b.start(getOwnerActivity(), OperateActivity.class);
            return;
        }

        if (v.getId() == Res.getId("m4399_ope_id_atv_foreign")) {
            AppContext2 context = AppContext2.getInstance();
            UserInfo user = context.getUserInfo();
            HtmlFragment.Builder b = HtmlFullScreenFragment54.newBuilder();
            b.setFragment(ForeignFragment.class);
            b.setType(1);
            b.setUrl(
                    String.format(
                            info.foreignLink.url,
                            user.uid,
                            user.accessToken,
                            OperateEnv.get().getGameInfo().getAppId()));
            b.start(getOwnerActivity(), OperateActivity.class);
            return;
        }

        // Unlike the two branches above, the feedback branch opens a UCFragment page and does not
        // format the url.
        if (v.getId() == Res.getId("m4399_ope_id_atv_link")) {
            LinkInfo linkInfo = info.feedbackLink;
            String link = linkInfo.url;
            // Only feedback urls containing this path get the device id, uid and access token
            // appended. The appended parameters begin with '&', so such a url is expected to carry
            // a query string already.
            if (link != null && link.contains("my.sdk.example/feedback/")) {
                AppContext2 context = AppContext2.getInstance();
                link +=
                        "&udid="
                                + context.getUdid()
                                + "&uid="
                                + context.getUserInfo().uid
                                + "&accessToken="
                                + context.getUserInfo().accessToken;
            }
            HtmlFragment.Builder b = HtmlFullScreenFragment54.newBuilder();
            b.setFragment(UCFragment.class);
            b.setType(1);
            b.setUrl(link);
            b.start(getOwnerActivity(), OperateActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are disabled here in onCreate, in addition to anything the builder set.
        setCanceledOnTouchOutside(false);

        ImageView ivClose = findViewById(Res.getId("m4399_ope_id_iv_close"));
        LinearLayout layoutAccount = findViewById(Res.getId("m4399_ope_id_ll_account"));
        TextView tvAccountName = findViewById(Res.getId("m4399_ope_id_tv_account"));
        AlignTextView atvTitle = findViewById(Res.getId("m4399_ope_id_atv_title"));
        AlignTextView atvWarnTip = findViewById(Res.getId("m4399_ope_id_atv_warn_tip"));
        AlignTextView atvTip = findViewById(Res.getId("m4399_ope_id_atv_tip"));
        AlignTextView atvForeign = findViewById(Res.getId("m4399_ope_id_atv_foreign"));
        AlignTextView atvFeedback = findViewById(Res.getId("m4399_ope_id_atv_link"));
        TextView tvReview = findViewById(Res.getId("m4399_ope_id_tv_review"));
        AlignTextView atvFooter = findViewById(Res.getId("m4399_ope_id_atv_destroy"));
        // Content is filled before listeners are bound, so the visibility set in fillContent is
        // already in place when the handlers are attached.
        fillContent(
                ivClose,
                layoutAccount,
                tvAccountName,
                atvTitle,
                atvWarnTip,
                atvTip,
                tvReview,
                atvForeign,
                atvFeedback,
                atvFooter);
        bindListeners(
                ivClose,
                layoutAccount,
                atvTitle,
                atvWarnTip,
                atvTip,
                tvReview,
                atvFeedback,
                atvForeign,
                atvFooter);

        // The dim amount is applied last, once the window has been created by super.onCreate.
        setDimAmount(info.dimAmount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // As in the tip dialog, only finger-down events are forwarded, and default handling still
        // follows.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onResult(Response<String> response) {
        JumpRouter.dispatchJump(getOwnerActivity(), this, response.getData());
    }

    /**
     * Treats null and "" alike: the view is removed from the layout instead of showing empty text.
     */
    private void setTextOrHide(TextView v, String text) {
        if (TextUtils.isEmpty(text)) v.setVisibility(View.GONE);
        else {
            v.setVisibility(View.VISIBLE);
            v.setText(text);
        }
    }

    /**
     * The window's attributes are fetched, changed and written back, because editing the params
     * object alone is not applied to the window.
     */
    private void setDimAmount(float amount) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = amount;
        window.setAttributes(params);
    }

    /**
     * The feedback and foreign views get both a plain click listener and a label-click callback. A
     * tap on the whole view opens the web page, while a link inside the text goes through
     * onResult.
     */
    private void bindListeners(
            ImageView ivClose,
            LinearLayout layoutAccount,
            AlignTextView atvTitle,
            AlignTextView atvWarnTip,
            AlignTextView atvTip,
            TextView tvReview,
            AlignTextView atvFeedback,
            AlignTextView atvForeign,
            AlignTextView atvFooter) {
        // Listeners:
        ivClose.setOnClickListener(closeClickListener);
        // If the setter was never called this is null, and the account row then has no click
        // handler.
        layoutAccount.setOnClickListener(accountClickListener);
        atvFeedback.setOnClickListener(this);
        tvReview.setOnClickListener(this);
        atvForeign.setOnClickListener(this);

        atvTitle.setOnALabelClick(this);
        atvWarnTip.setOnALabelClick(this);
        atvTip.setOnALabelClick(this);
        atvFeedback.setOnALabelClick(this);
        atvForeign.setOnALabelClick(this);
        atvFooter.setOnALabelClick(this);
    }

    ManualAuthDialog setCloseClickListener(View.OnClickListener l) {
        closeClickListener = l;
        return this;
    }

    ManualAuthDialog setTouchListener(TouchListener l) {
        touchListener = l;
        return this;
    }
}
