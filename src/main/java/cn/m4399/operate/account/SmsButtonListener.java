/*
 * Click handler for the first button passed to QuickLogin.startLogin. It checks the model's SMS
 * main and backup URLs and opens the reachable one.
 */
package cn.m4399.operate.account;

import android.view.View;

class SmsButtonListener implements View.OnClickListener {
    final ButtonsCallback buttonsCallback;

    SmsButtonListener(ButtonsCallback buttonsCallback) {
        this.buttonsCallback = buttonsCallback;
    }

    @Override
    public void onClick(View v) {
        buttonsCallback.oauthCallback.validateAndLogin(v,
                buttonsCallback.oauthCallback.model.smsMainUrl,
                buttonsCallback.oauthCallback.model.smsBackupUrl);
    }
}
