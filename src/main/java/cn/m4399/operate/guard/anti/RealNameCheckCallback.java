/*
 * Handles the server's confirmation text during a real-name check. When the label request
 * succeeds, a ConfirmDialog with that title, content and button text is shown in front of the
 * guest dialog, and cancelling it brings the guest dialog back. When the request fails, the check
 * goes straight on to RealNameVerifier.submitVerification with the same name and ID number. The
 * fields keep everything needed to resume that submission later.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.Callback;
import cn.m4399.operate.RealNameTips;
import cn.m4399.operate.Response;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;

class RealNameCheckCallback implements Callback<RealNameTips> {
    final Activity activity;
    final String name;
    final String idNumber;
    final GuestAuthDialog guestDialog;
    final Callback callback;

    RealNameCheckCallback(
            Activity activity,
            String name,
            String idNumber,
            GuestAuthDialog guestDialog,
            Callback callback) {
        this.activity = activity;
        this.name = name;
        this.idNumber = idNumber;
        this.guestDialog = guestDialog;
        this.callback = callback;
    }

    @Override
    public void onResult(Response<RealNameTips> r) {
        if (r.isSuccess()) {
            RealNameTips info = r.getData();

            DialogBuilder builder = new DialogBuilder();
            // The positive button receives this callback object, so its listener can reach the
            // activity, name, ID number and guest dialog kept here.
            builder.setPositiveButton(
                    info.getConfirmButton().getText(),
                    new ConfirmListener(RealNameCheckCallback.this));
            builder.setNegativeButton(
                    info.getCancelButton().getText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            ConfirmDialog dialog = new ConfirmDialog(activity, builder, info.getTitle(), info.getContent());
            // Both the negative button and other cancel routes end in onCancel, which shows the
            // guest dialog again.
            dialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            guestDialog.show();
                        }
                    });
            dialog.show();
            // hide() rather than dismiss(), so the guest dialog keeps its state and can be shown
            // again on cancel.
            guestDialog.hide();
        } else {
            // No dialog is passed as the last dialog argument, so submitVerification has nothing
            // extra to dismiss. Because the minor check was switched off before this request, the
            // call goes directly to the server request instead of looping back here.
            RealNameVerifier.submitVerification(activity, name, idNumber, guestDialog, null, callback);
        }
    }
}
