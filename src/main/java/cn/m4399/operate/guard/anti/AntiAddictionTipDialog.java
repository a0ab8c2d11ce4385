/*
 * Shows a dialog that cannot be cancelled by tapping outside it, with three styled text blocks: a
 * title, a highlighted notice and a small tip. A link tapped in any of the three is routed through
 * onResult, which passes the link data to JumpRouter along with the owner activity. A caller can
 * also attach a TouchListener to be told about finger-down events on the dialog.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.view.MotionEvent;

import cn.m4399.operate.Callback;
import cn.m4399.operate.DialogInfo;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;

class AntiAddictionTipDialog extends AntiDialog implements Callback<String> {

    private final DialogInfo info;
    private TouchListener touchListener;

    AntiAddictionTipDialog(Activity activity, DialogInfo info, DialogBuilder builder) {
        super(activity, builder);
        this.info = info;
        setCanceledOnTouchOutside(false);
        // onResult hands getOwnerActivity() to JumpRouter, so the owner must be set here;
        // otherwise a tapped link would be dispatched with a null activity.
        setOwnerActivity(activity);
    }

    @Override
    public void onResult(Response<String> response) {
        JumpRouter.dispatchJump(getOwnerActivity(), this, response.getData());
    }

    @Override
    protected void initViews() {
        AlignTextView tvTitle = findViewById(Res.getId("m4399_ope_id_atv_title"));
        AlignTextView tvDestroy = findViewById(Res.getId("m4399_ope_id_atv_destroy"));
        AlignTextView tvTip = findViewById(Res.getId("m4399_ope_id_atv_tip"));

        tvTitle.setStyledText(
                info.title, Res.getColor("m4399_ope_color_333333"), 4.5f, 16);
        tvDestroy.setStyledText(
                info.destroyText, Res.getColor("m4399_ope_color_ffa92d"), 4f, 14);
        tvTip.setStyledText(
                info.tipText, Res.getColor("m4399_ope_color_bbbbbb"), 3f, 12);

        tvTitle.setOnALabelClick(this);
        tvDestroy.setOnALabelClick(this);
        tvTip.setOnALabelClick(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN reaches the listener, so it fires once per touch rather than on every
        // move. The event still goes on to the default dialog handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public AntiAddictionTipDialog setTouchListener(TouchListener l) {
        touchListener = l;
        return this;
    }
}
