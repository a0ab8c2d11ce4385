/*
 * Shows a one-button alert with a message taken from a string resource. The confirm button's label
 * also comes from resources, and pressing it only dismisses the dialog.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;

/**
 * A message with one confirm button.
 */
public class MessageBox {

    public static void show(Activity activity, int msgRes) {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setButton(Res.getString(Res.stringId("m4399_action_confirm")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // msgRes must be a string resource id, which Res resolves.
        new AlertDialog2(activity, builder, Res.getString(msgRes)).show();
    }
}
