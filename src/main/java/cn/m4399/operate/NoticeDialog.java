/*
 * Shows a titled notice whose body is the given content, with one button. The builder is made in a
 * static method because it has to be ready before the superclass constructor call.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * The start-up notice of the SDK config (upgrade.title, content, confirmText): one button that
 * closes it; setup goes on when it is dismissed.
 */
public class NoticeDialog extends AlertDialog2 {
    public NoticeDialog(Activity activity, String title, String content, String confirm) {
        super(activity, createBuilder(title, confirm), content);
    }

    private static BaseDialog.DialogBuilder createBuilder(String title, String confirm) {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setTitle(title);
        // Back presses and outside taps don't close it, so the positive button is the only way out
        // and dismissal always follows a deliberate tap.
        builder.setCancelable(false);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }
}
