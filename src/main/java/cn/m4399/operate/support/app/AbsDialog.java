/*
 * Applies a DialogBuilder's settings to a platform dialog in two stages. The constructor sets the
 * theme, owner and cancel rules. onCreate, which runs on first show, sets the content layout,
 * window width and animation, then hands over to onContentCreated.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.m4399.operate.Res;

/**
 * A dialog built from a {@link BaseDialog.DialogBuilder}: theme, layout, width, animation and cancel rules.
 */
public abstract class AbsDialog extends Dialog {
    protected final BaseDialog.DialogBuilder builder;

    protected AbsDialog(Activity activity, BaseDialog.DialogBuilder builder) {
        super(activity, builder.theme != 0 ? builder.theme : Res.style("m4399.Theme.Dialog.Base"));
        this.builder = builder;
        setOwnerActivity(activity);
        setCancelable(builder.cancelable);
        // A touch outside closes only a dialog that is cancelable and not modal. A non-cancelable
        // dialog ignores both back and outside touches.
        setCanceledOnTouchOutside(builder.cancelable && !builder.modal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        Window window = getWindow();
        if (window != null) {
            // Positive widths are dimension resources; MATCH_PARENT and WRAP_CONTENT pass as they are.
            int width = builder.width > 0
                    ? getContext().getResources().getDimensionPixelSize(builder.width) : builder.width;
            // A width of 0, the builder's default, leaves the window's width as the theme sets it.
            if (width != 0) {
                window.setLayout(width, window.getAttributes().height);
            }
            if (builder.animation != 0) {
                window.setWindowAnimations(builder.animation);
            }
        }
        onContentCreated();
    }

    protected int contentLayout() {
        return builder.layout;
    }

    /**
     * Runs once the content view is set, before the dialog is first shown.
     */
    protected abstract void onContentCreated();

    static CharSequence text(Context context, Object value) {
        // An Integer is read as a string resource id; any other value must already be a
        // CharSequence.
        return value instanceof Integer ? context.getText((Integer) value) : (CharSequence) value;
    }
}
