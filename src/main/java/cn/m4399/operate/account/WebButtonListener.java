/*
 * Click handler for the second button passed to QuickLogin.startLogin. It checks the model's web
 * main and backup URLs and opens the reachable one.
 */
package cn.m4399.operate.account;

import android.view.View;

class WebButtonListener implements View.OnClickListener {
    final ButtonsCallback buttonsCallback;

    WebButtonListener(ButtonsCallback buttonsCallback) {
        this.buttonsCallback = buttonsCallback;
    }

    @Override
    public void onClick(View v) {
        buttonsCallback.oauthCallback.validateAndLogin(v,
                buttonsCallback.oauthCallback.model.webMainUrl,
                buttonsCallback.oauthCallback.model.webBackupUrl);
    }
}
