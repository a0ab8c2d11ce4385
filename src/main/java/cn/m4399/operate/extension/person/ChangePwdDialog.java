/*
 * Opens the change-password page of the user center in a web dialog. The static launch method asks
 * UrlLauncher for a validated page URL and opens the dialog only when that succeeds; on failure it
 * hands the error code to AccountActions. After each page load the dialog runs a script over the
 * page body. An error from that script is passed to UserCenterDialog's load-error handling and
 * reported. A result containing "result=success" shows a confirmation alert whose button closes
 * the user center and marks the agreement state as set.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.NavBar;
import cn.m4399.operate.support.component.webview.BaseWebViewClient;
import cn.m4399.operate.support.component.webview.ErrorListener;
import cn.m4399.operate.support.component.webview.ResultListener;

class ChangePwdDialog extends UserCenterDialog {

    /**
     * The constructor is private, so launch is the only way to create this dialog, and it always
     * does so with a URL already fetched and validated.
     */
    private ChangePwdDialog(Activity ownerActivity, String url) {
        super(ownerActivity, false, url, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        setupButtons();

        // The default web client is replaced after super.initView, so every page load, including
        // the first, goes through this onPageFinished override.
        webView.setWebViewClient(new BaseWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The whole body HTML is handed to the page's TimeoutCheck object. Whatever comes
                // back is routed to one of the two listeners below.
                ChangePwdDialog.this.webView.evaluate("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);",
                        new ErrorListener() {
                            @Override
                            public void onError(String errUrl, String errCode) {
                                // ChangePwdDialog.super targets UserCenterDialog's onLoadError, so
                                // the base error display runs before the report is built from the
                                // failing URL and error code.
                                ChangePwdDialog.super.onLoadError(errUrl, errCode);
                                // Collects the error data.
                                ErrorReporter reporter = new ErrorReporter();
                                reporter.setUrl(errUrl);
                                reporter.setUserAgent(ChangePwdDialog.this.webView.getUserAgent());
                                reporter.setError(errCode);
                                reporter.report();
                            }
                        }, new ResultListener() {
                            @Override
                            public boolean isSuccess(String infoJson) {
                                // This is a plain substring test on the returned text, so any
                                // response containing "result=success" anywhere counts as a
                                // success.
                                return infoJson.contains("result=success");
                            }

                            @Override
                            public boolean onSuccess(WebView view, String url) {
                                // Shows the warning and closes the user center
                                // after confirming.

                                Activity owner = getOwnerActivity();
                                BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
                                // Only the positive button is set, so confirming is the only way
                                // the alert closes the user center. The alert is shown on the
                                // owner activity rather than on this dialog.
                                builder.setPositive(Res.string("m4399_ope_confirm"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                broadcastClose();
                                                // The agreement state is set only after
                                                // broadcastClose, and only on this confirm path, not
                                                // when the page merely loads.
                                                AccountActions.setAgreementState(true);
                                            }
                                        });
                                builder.setMessage(Res.string("m4399_ope_uc_change_pwd_warning_msg"));
                                new AlertDialog2(owner, builder).show();
                                return true;
                            }
                        });
            }
        });
    }

    private void setupButtons() {
        // The nav bar wraps the container view found in this dialog's layout, so it looks up a
        // view that super.initView has already prepared.
        NavBar navBar = new NavBar(findViewById(Res.id("m4399_ope_id_ll_container")));
        navBar.setTitle(Res.string("m4399_ope_uc_action_change_pwd"));

        // Closes this dialog.
        navBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back dismisses only this dialog, which leaves the rest of the user center open.
                dismiss();
            }
        }).setTools(Res.layout("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
            // The single-text tool button calls broadcastClose, the same close path the success
            // alert uses, instead of dismissing just this dialog.
            @Override
            public void onClick(View v) {
                broadcastClose();
            }
        });
    }

    static void launch(final Activity activity) {
        // "CHANGE_PASSWORD" selects which page URL the server returns. The callback receives
        // either the validated URL or the failure from the request or validation step.
        UrlLauncher.launch(activity, "CHANGE_PASSWORD", new Callback<String>() {
            @Override
            public void onResult(Response<String> response) {
                if (response.isSuccess()) {
                    new ChangePwdDialog(activity, response.getData()).show();
                } else {
                    // Errors are handled against the activity held by AppContext2, not the
                    // activity passed to launch.
                    AccountActions.handleErrorCode(AppContext2.get().activity(), response.getCode(),
                            response.getMessage());
                }
            }
        });
    }
}
