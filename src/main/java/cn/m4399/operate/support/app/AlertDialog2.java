/*
 * Fills a fixed alert layout from the builder once the dialog is created. It sets the title, then
 * either the message or the builder's own layout inflated into the content area, then the two
 * buttons. Each text may be a string or a resource id, and its view is hidden when the text is
 * empty. Afterwards it runs BaseDialog's set-up hooks, so subclasses can still add to the filled
 * layout.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.Res;

/**
 * A dialog in the SDK's frame: a title, then a message or the builder's layout, then up to two
 * buttons (negative left, positive right). A button without a listener dismisses the dialog.
 */
public class AlertDialog2 extends BaseDialog {

    public AlertDialog2(Activity activity, DialogBuilder builder) {
        super(activity, builder);
    }

    public AlertDialog2(Activity activity, DialogBuilder builder, CharSequence message) {
        // Sets the message on the builder that was passed in, so the builder keeps this message if
        // it is reused for another dialog.
        super(activity, builder.setMessage(message));
    }

    public AlertDialog2(Activity activity, DialogBuilder builder, int messageRes) {
        super(activity, builder.setMessage(messageRes));
    }

    @Override
    protected int contentLayout() {
        // Always this layout, so builder.layout serves as the inner content here rather than as
        // the whole dialog, as it does in AbsDialog.
        return Res.layout("m4399_ope_support_dialog_alert");
    }

    @Override
    protected void onContentCreated() {
        TextView title = findViewById(Res.id("m4399_ope_id_dialog_title"));
        bindText(title, builder.title);
        TextView message = findViewById(Res.id("m4399_ope_id_dialog_message"));
        // A custom layout replaces the message: the message view is hidden even when a message was
        // set.
        if (builder.layout != 0) {
            message.setVisibility(View.GONE);
            ViewGroup content = findViewById(Res.id("m4399_ope_id_dialog_content"));
            LayoutInflater.from(getContext()).inflate(builder.layout, content, true);
        } else {
            bindText(message, builder.message);
        }
        bindButton(Res.id("m4399_ope_id_dialog_positive"), builder.positiveText,
                builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(Res.id("m4399_ope_id_dialog_negative"), builder.negativeText,
                builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        super.onContentCreated();
    }

    private void bindText(TextView view, Object value) {
        CharSequence text = value == null ? null : text(getContext(), value);
        view.setText(text);
        // Null and empty text both hide the view, which is how a button without text disappears.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(int id, Object text, final DialogInterface.OnClickListener listener,
                            final int which) {
        TextView button = findViewById(id);
        bindText(button, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialog2.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
