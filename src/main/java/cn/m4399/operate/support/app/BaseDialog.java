/*
 * Splits a dialog's set-up into hooks that run in a fixed order from onContentCreated, after the
 * content view is in place, with content binding guarded to run once. It adds helpers that look
 * views up by id and skip missing or wrongly typed ones. A dismissal of a showing dialog is
 * reported through onDismissed. The nested DialogBuilder stores the settings that AbsDialog and
 * AlertDialog2 read.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.m4399.operate.Res;

/**
 * Dialog base with the set-up hooks its subclasses override. The hooks run when the dialog is
 * created (on first show), so fields a subclass sets after {@code super(..)} are already there.
 */
public abstract class BaseDialog extends AbsDialog {
    /**
     * Set once bindContent has run and never reset, so bindContent runs at most once per dialog
     * object.
     */
    private boolean contentBound;

    public BaseDialog(Activity activity, DialogBuilder builder) {
        super(activity, builder);
    }

    @Override
    protected void onContentCreated() {
        // The order is fixed: data first, then buttons and views, then bindings. A bind hook can
        // rely on what the init hooks prepared.
        initData();
        initButtons();
        initView();
        initViews();
        bindViews();
        bindButtons();
        onSetup();
        // The last step. If no hook called initContent earlier, bindContent runs here; otherwise
        // this call does nothing.
        initContent();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void initButtons() {
    }

    protected void bindButtons() {
    }

    protected void onSetup() {
    }

    protected void bindContent() {
    }

    /**
     * Binds the content once, whether a hook asks for it first or the set-up reaches it.
     */
    protected final void initContent() {
        if (!contentBound) {
            contentBound = true;
            bindContent();
        }
    }

    protected void onDismissed() {
    }

    @Override
    public void dismiss() {
        // Checked before super.dismiss hides the window, so onDismissed fires only when a shown
        // dialog is actually closed, not on a repeated dismiss.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing) {
            onDismissed();
        }
    }

    /**
     * The theme hides the window's title: a title set on the dialog shows in the layout's title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also writes into the layout's title view; setText skips it when that view is missing or
        // is not a TextView.
        setText(Res.id("m4399_ope_id_dialog_title"), title);
    }

    public void setText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        // A null view, such as an id absent from this layout, is skipped.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisible(int viewId, boolean visible) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates the {@link ViewStub} with this id; a stub already inflated is left as it is.
     */
    public View showStub(int stubId) {
        View view = findViewById(stubId);
        // Anything that is not a ViewStub, including null, is returned as found without inflating.
        return view instanceof ViewStub ? ((ViewStub) view).inflate() : view;
    }

    /**
     * Other names for the helpers above; each only forwards its arguments.
     */
    public View inflateStub(int stubId) { return showStub(stubId); }
    public void setViewText(int viewId, CharSequence text) { setText(viewId, text); }
    public void bindClick(int viewId, View.OnClickListener l) { setOnClick(viewId, l); }
    public void setClickListener(int viewId, View.OnClickListener l) { setOnClick(viewId, l); }

    /**
     * Settings of a dialog. Texts may be given as strings or string resource ids.
     */
    public static class DialogBuilder {
        int layout;
        /**
         * Positive values are dimension resource ids. Zero keeps the theme's width, and negative
         * values go to the window unchanged as layout constants such as MATCH_PARENT (-1) or
         * WRAP_CONTENT (-2).
         */
        int width;
        int theme;
        int animation;
        /**
         * Dialogs are cancelable unless set otherwise; every other setting starts at 0, false or
         * null.
         */
        boolean cancelable = true;
        boolean modal;
        /**
         * Title, message and button texts hold either an Integer resource id or a CharSequence.
         * AbsDialog.text tells them apart when binding.
         */
        Object title;
        Object message;
        Object positiveText;
        Object negativeText;
        /**
         * A null listener makes the button in AlertDialog2 just dismiss the dialog.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        public DialogBuilder setLayout(int layoutId) {
            layout = layoutId;
            return this;
        }

        public DialogBuilder setWidth(int widthOrDimenId) {
            width = widthOrDimenId;
            return this;
        }

        public DialogBuilder setTheme(int styleId) {
            theme = styleId;
            return this;
        }

        public DialogBuilder setAnimation(int styleId) {
            animation = styleId;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A modal dialog is not closed by a touch outside it.
         */
        public DialogBuilder setModal(boolean modal) {
            // Only the touch outside is affected; with cancelable true, back still closes a modal
            // dialog.
            this.modal = modal;
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitle(int titleRes) {
            // Autoboxed to Integer, which is how a string resource id is later told apart from
            // text.
            title = titleRes;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessage(int messageRes) {
            message = messageRes;
            return this;
        }

        /**
         * Text and listener are set together, so calling this again replaces both.
         */
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
            positiveText = text;
            positiveListener = l;
            return this;
        }

        public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener l) {
            positiveText = textRes;
            positiveListener = l;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
            negativeText = text;
            negativeListener = l;
            return this;
        }

        public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener l) {
            negativeText = textRes;
            negativeListener = l;
            return this;
        }

        // The same settings under the other names the callers use.
        public DialogBuilder setLayoutId(int layoutId) { return setLayout(layoutId); }
        public DialogBuilder setContentView(int layoutId) { return setLayout(layoutId); }
        public DialogBuilder layout(int layoutId) { return setLayout(layoutId); }
        /**
         * Accepts the same values as setWidth: a dimension resource id or a raw layout constant.
         */
        public DialogBuilder width(int widthOrDimenId) { return setWidth(widthOrDimenId); }
        public DialogBuilder theme(int styleId) { return setTheme(styleId); }
        public DialogBuilder cancelable(boolean cancelable) { return setCancelable(cancelable); }
        public DialogBuilder title(CharSequence title) { return setTitle(title); }
        public DialogBuilder message(CharSequence message) { return setMessage(message); }
        /**
         * setButton, setPositive, positive and setSecondButton all set the right-hand positive
         * button.
         */
        public DialogBuilder setButton(CharSequence text, DialogInterface.OnClickListener l) { return setPositiveButton(text, l); }
        public DialogBuilder setPositive(CharSequence text, DialogInterface.OnClickListener l) { return setPositiveButton(text, l); }
        public DialogBuilder positive(CharSequence text, DialogInterface.OnClickListener l) { return setPositiveButton(text, l); }
        public DialogBuilder setSecondButton(CharSequence text, DialogInterface.OnClickListener l) { return setPositiveButton(text, l); }
        /**
         * setNegative, negative and setFirstButton all set the left-hand negative button.
         */
        public DialogBuilder setNegative(CharSequence text, DialogInterface.OnClickListener l) { return setNegativeButton(text, l); }
        public DialogBuilder negative(CharSequence text, DialogInterface.OnClickListener l) { return setNegativeButton(text, l); }
        public DialogBuilder setFirstButton(CharSequence text, DialogInterface.OnClickListener l) { return setNegativeButton(text, l); }
    }
}
