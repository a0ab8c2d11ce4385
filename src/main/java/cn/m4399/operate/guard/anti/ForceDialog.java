/*
 * Forced anti-addiction dialog that cannot be cancelled. It styles the title and content through
 * AlignTextView, shows an entry link only when it has a title, and takes its button texts from the
 * ForceInfo. Touch-down events that none of its views handle are passed to an optional
 * TouchListener before normal dialog handling.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ForceInfo;
import cn.m4399.operate.Res;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * The forced anti-addiction dialog: title, content, an entry link and two buttons. It can't be
 * cancelled; only its buttons close it.
 */
class ForceDialog extends AntiDialog {
    private final ForceInfo info;
    private final View.OnClickListener entryListener;
    private TouchListener touchListener;

    ForceDialog(Activity activity, ForceInfo info, View.OnClickListener entryListener,
                DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // The button texts come from info, so a ForceInfo without positive or negative button data
        // fails here.
        super(activity, new BaseDialog.DialogBuilder()
                .setLayout(Res.layout("m4399_ope_aga_force_dialog"))
                .setWidth(Res.dimen("m4399_ope_dialog_width_big"))
                .setCancelable(false)
                .setPositiveButton(info.getPositiveButton().text, positive)
                .setNegativeButton(info.getNegativeButton().text, negative));
        this.info = info;
        this.entryListener = entryListener;
    }

    @Override
    protected void initViews() {
        AlignTextView title = findViewById(Res.id("m4399_ope_id_atv_title"));
        AlignTextView content = findViewById(Res.id("m4399_ope_id_atv_content"));
        // Title 16 sp with 4.5 dp between lines, content 14 sp with 3 dp between lines; an empty
        // title or content hides its view.
        title.setStyledText(info.title, Res.getColor("m4399_ope_color_333333"), 4.5f, 16);
        content.setStyledText(info.content, Res.getColor("m4399_ope_color_666666"), 3f, 14);

        TextView entry = findViewById(Res.id("m4399_ope_id_tv_entry"));
        entry.setText(info.entry.title);
        // A blank entry title hides the link, but the listener is still set below.
        entry.setVisibility(TextUtils.isEmpty(info.entry.title) ? View.GONE : View.VISIBLE);
        entry.setOnClickListener(entryListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent gets only touches no view consumed, for example touches outside the
        // frame, and only the down event of each gesture is forwarded.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(event);
        }
        // Always passes the event on as well, so the dialog's own handling is unchanged.
        return super.onTouchEvent(event);
    }

    /**
     * Returns the dialog so it can be chained.
     */
    ForceDialog setTouchListener(TouchListener l) {
        touchListener = l;
        return this;
    }
}
