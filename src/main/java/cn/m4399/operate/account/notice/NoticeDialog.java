/*
 * Shows a notice as a dialog over the activity that is current at construction, using a fixed
 * width, layout and theme. initViews makes the close button dismiss and then calls initContent;
 * bindContent styles the title and the message when they are present. The message view also gets
 * this dialog as its label-click listener, and onResult hands the clicked link data to JumpRouter.
 */
package cn.m4399.operate.account.notice;

import android.view.View;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * Notice popup. Link clicks in the message come back through onResult.
 */
public class NoticeDialog extends BaseDialog implements Callback<String> {
    private final String title;
    private String message;

    public NoticeDialog(String title, String message) {
        // The dialog attaches to whichever activity is current when it is constructed, not when it
        // is shown.
        super(AppContext2.getInstance().currentActivity(), createBuilder());

        this.title = title;
        this.message = message;
    }

    /**
     * Static because it runs inside the super(...) call, before any instance field can be used.
     */
    private static BaseDialog.DialogBuilder createBuilder() {
        DialogBuilder builder = new DialogBuilder();
        builder.width(Res.dimen("m4399_dialog_width_medium"));
        builder.layout(Res.layout("m4399_ope_notice_main_dialog"));
        builder.theme(Res.style("m4399.Operate.Theme.Dialog.Content.Translucent"));
        return builder;
    }

    @Override
    protected void initViews() {
        bindClick(Res.id("m4399_ope_id_base_dialog_iv_close"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initContent();
    }

    @Override
    protected void bindContent() {
        AlignTextView tvTitle = findViewById(Res.id("m4399_ope_id_atv_title"));
        if (ArrayUtils.isNotEmpty(new CharSequence[]{title})) {
            // The title is styled with its own colour and two numeric arguments; the message uses
            // a different colour and pair.
            tvTitle.setStyledText(title, Res.color("m4399_ope_color_333333"), 4, 16);
        }
        if (ArrayUtils.isNotEmpty(new CharSequence[]{message})) {
            // Windows line breaks become <br/> before styling; a lone \n is left as it is. The
            // field itself is overwritten.
            message = message.replace("\r\n", "<br/>");
            AlignTextView tvContent = findViewById(Res.id("m4399_ope_id_atv_message"));
            tvContent.setStyledText(message, Res.color("m4399_ope_color_666666"), 3, 14);
            // Label clicks in the message arrive at onResult below.
            tvContent.setOnALabelClick(this);
        }
    }

    @Override
    public void onResult(Response<String> response) {
        // The link payload goes to JumpRouter with this dialog, against the activity current at
        // click time.
        JumpRouter.dispatchJump(AppContext2.getInstance().currentActivity(), this, response.data());
    }
}
