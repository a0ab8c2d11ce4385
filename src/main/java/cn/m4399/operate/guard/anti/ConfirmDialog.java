/*
 * Shows a confirmation dialog with a styled title and body in a fixed layout; its buttons come
 * from the caller's DialogBuilder. A link tapped in either text goes to onResult, which dispatches
 * it through JumpRouter using the owner activity set in the constructor.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;

class ConfirmDialog extends AntiDialog implements Callback<String> {

    private final String title;
    private final String content;

    ConfirmDialog(Activity activity, DialogBuilder builder, String title, String content) {
        super(activity, withLayout(builder));
        setOwnerActivity(activity);

        this.title = title;
        this.content = content;
    }

    /**
     * This helper is static so it can run inside the super(...) argument, before the instance
     * exists. It changes the caller's builder in place and replaces any layout already set on it.
     */
    private static DialogBuilder withLayout(DialogBuilder builder) {
        builder.setLayout(Res.getLayoutId("m4399_ope_atv_confirm_dialog"));
        return builder;
    }

    @Override
    public void onResult(Response<String> response) {
        JumpRouter.dispatchJump(getOwnerActivity(), this, response.getData());
    }

    @Override
    protected void initViews() {
        AlignTextView tvTitle = findViewById(Res.getId("m4399_ope_id_atv_title"));
        AlignTextView tvContent = findViewById(Res.getId("m4399_ope_id_atv_content"));

        tvTitle.setStyledText(title, Res.getColor("m4399_ope_color_333333"), 4.5f, 16);
        tvContent.setStyledText(content, Res.getColor("m4399_ope_color_666666"), 2f, 14);

        tvTitle.setOnALabelClick(this);
        tvContent.setOnALabelClick(this);
    }
}
