/*
 * Dialog button listener that submits a held-back real-name check through RealNameVerifier, using
 * the values stored on a RealNameCheckCallback.
 */
package cn.m4399.operate.guard.anti;

import android.content.DialogInterface;

/**
 * The confirm button of a minor's confirmation step: submits the name and ID that were held back,
 * and closes the confirmation once the server has answered.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final RealNameCheckCallback check;

    ConfirmListener(RealNameCheckCallback check) {
        this.check = check;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(DialogInterface dialog, int which) {
        // The clicked dialog is passed along so submitVerification can close it once the server
        // answers; the guest dialog and callback come from the stored check.
        RealNameVerifier.submitVerification(check.activity, check.name, check.idNumber,
                check.guestDialog, dialog, check.callback);
    }
}
