/*
 * Builds a fixed, non-cancelable loading layout through its own DialogBuilder and fills it in when
 * the content is created, putting the message into the text view and a spinning ring into the
 * image view. Both public constructors feed the message into one Object field, so a resource id
 * and a string share one path. The static helpers only construct, or construct and show.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;

import cn.m4399.operate.Res;
import cn.m4399.operate.support.component.progress.ProgressSpinner;

/**
 * A small not cancelable dialog with a spinner and a message.
 */
public class LoadingDialog extends BaseDialog {
    /**
     * Holds either a boxed Integer resource id or a String, whichever constructor was used.
     */
    private final Object message;

    public LoadingDialog(Activity activity, int messageRes) {
        // The cast selects the private Object constructor, so the int is stored boxed and later
        // handed to text(...) as is.
        this(activity, (Object) messageRes);
    }

    public LoadingDialog(Activity activity, String message) {
        this(activity, (Object) message);
    }

    private LoadingDialog(Activity activity, Object message) {
        super(activity, new DialogBuilder()
                .setLayout(Res.layout("m4399_ope_support_dialog_loading"))
                .setCancelable(false));
        this.message = message;
    }

    @Override
    protected void onContentCreated() {
        // The text and spinner are set before super runs; a null message passes null to setText.
        setText(Res.id("m4399_id_tv_loading"), message == null ? null : text(getContext(), message));
        ProgressSpinner.start(findViewById(Res.id("m4399_id_iv_cpb")));
        super.onContentCreated();
    }

    public static LoadingDialog create(Activity activity, int messageRes) {
        return new LoadingDialog(activity, messageRes);
    }

    public static LoadingDialog create(Activity activity, String message) {
        return new LoadingDialog(activity, message);
    }

    public static LoadingDialog showLoading(Activity activity, int messageRes) {
        LoadingDialog dialog = create(activity, messageRes);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoading(Activity activity, String message) {
        LoadingDialog dialog = create(activity, message);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog show(Activity activity, int messageRes) { return showLoading(activity, messageRes); }
}
