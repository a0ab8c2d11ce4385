/*
 * Hosts the web login page and completes the login it starts. The page's JS bridge can launch game
 * box OAuth through GameBoxLogin, whose result returns through onActivityResult. A load of the
 * OAuth callback URL is intercepted and fetched natively as an OauthModel. That model either needs
 * a captcha, which is shown through VerifyDialogLauncher and resubmitted to the same URL until no
 * verification remains, or goes straight to finishLogin, which stores the login type, closes the
 * fragment and passes the result to LoginManager.handleOauthResult. Failures take onLoginCallback,
 * which reports the error before handing the result to LoginManager. Navigating back past the
 * start page ends the flow with code 18.
 */
package cn.m4399.operate.account;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.DownloadHelper;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.Logger;
import cn.m4399.operate.NavigationBarHelper;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UrlDownloader;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.VerifyDialogLauncher;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.component.webview.PageListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;
import cn.m4399.operate.support.network.HttpClient;

import java.io.File;

/**
 * Web login page, with OAuth login through the game box app: com.m4399.gamecenter
 */
public class LoginWebFragment extends HtmlFragment {
    /**
     * Intent action for game box OAuth, read from the arguments with a default in initArguments.
     */
    private String oauthAction;
    /**
     * Created in initArguments. doOauthLogin and onActivityResult both use this instance, so the
     * result reaches the handler that started the flow.
     */
    private GameBoxLogin oauthHandler;
    /**
     * Created in requestOauthToken and dismissed by finishLogin, onLoginCallback or the
     * verify-cancel branch. Those paths rely on requestOauthToken having run first.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        oauthHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Page scripts can call this object's JavascriptInterface methods under the name
        // javaWechatLoginSupport.
        webView.addJsInterface(new WechatSupport(), "javaWechatLoginSupport");

        // Downloads started by the page go through BoxDownloader, which acts on the current state
        // of the game box package.
        webView.setDownloader(new BoxDownloader());

        setupWebClients();

        NavigationBarHelper.adjustWindow(getActivity());
    }

    @Override
    protected boolean initArguments() {
        // getArguments must be non-null here; the default action is used only when the key is
        // missing.
        oauthAction = getArguments().getString("LoginRelayFragment.KEY_ACTION_OAUTH", "com.m4399.gamecenter.action.OAUTH");

        oauthHandler = new GameBoxLogin();

        return super.initArguments();
    }

    private void setupWebClients() {
        // Loads startUrl with a listener that reports every page load and two interceptors. The
        // OAuth callback URL is fetched natively instead of displayed, and URLs containing
        // sdk_54kf open in a separate full-screen HTML fragment.
        webView.load(startUrl,
                new PageListener() {
                    @Override
                    public void onPageLoad(String url, String error) {
                        LoginWebFragment.super.onPageLoaded(url, error);

                        // Every load is reported, whether or not error is set.
                        ErrorReporter reporter = new ErrorReporter();
                        reporter.setEvent("login.web.load_url");
                        reporter.setUrl(url);
                        reporter.setUserAgent(webView.getUserAgent());
                        reporter.setMessage(error);
                        reporter.report();
                    }
                },
                new UrlInterceptor() {
                    @Override
                    public boolean checkUrl(String url) {
                        return url.startsWith("https://m.api.example/openapi/oauth-callback.html");
                    }

                    @Override
                    public boolean handleUrl(WebView view, String url) {
                        requestOauthToken(url);
                        // Returning true keeps the web view from loading the callback page itself.
                        return true;
                    }
                },
                new UrlInterceptor() {
                    @Override
                    public boolean checkUrl(String url) {
                        return url.contains("sdk_54kf");
                    }

                    @Override
                    public boolean handleUrl(WebView view, String url) {
                        HtmlFragment.Builder builder = HtmlFullScreenFragment54.newBuilder();
                        builder.setUrl(url);
                        builder.start(getActivity(), OperateActivity.class);
                        return true;
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        // When navigateBack reports it cannot go back from startUrl, the fragment closes and
        // LoginManager receives a failed result with code 18.
        if (!webView.navigateBack(startUrl)) {
            close();
            LoginManager.getInstance().handleOauthResult(new Response<OauthModel>(
                    18, false, Res.getStringId("m4399_ope_account_login_user_cancelled")));
        }
        return true; // Always handled.
    }

    private void requestOauthToken(String url) {
        // Shown before the request starts; every result path dismisses it.
        loadingDialog = new LoadingDialog(getActivity(), Res.getStringId("m4399_ope_loading"));
        loadingDialog.show();

        // Requests the intercepted callback URL itself and parses the JSON body into an
        // OauthModel.
        HttpClient request = HttpClient.newClient();
        request.setUrl(url);
        request.request(OauthModel.class, new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> response) {
                // Failures go to onLoginCallback. Successes still pass through verifyLogin,
                // because the server may require a captcha.
                if (!response.isSuccess()) {
                    onLoginCallback(url, response);
                } else {
                    verifyLogin(url, response);
                }
            }
        });
    }

    private void verifyLogin(final String url, Response<OauthModel> response) {
        final OauthModel oauthModel = response.getData();
        // A successful response can still require verification; submitCaptcha posts the answer
        // back to the same URL.
        if (oauthModel.needsVerify()) {
            new VerifyDialogLauncher().showVerifyDialog(getActivity(), oauthModel.verifyModel, "", new Callback<CaptchaResult>() {
                @Override
                public void onResult(Response<CaptchaResult> response) {
                    // There are three outcomes. A captcha value is submitted. A cancel, recognised
                    // by a message equal to the verify_cancelled string, reloads the page and
                    // keeps the fragment open. Any other failure finishes the login with that
                    // failure.
                    if (response.isSuccess()) {
                        submitCaptcha(url, response.getData());
                    } else if (Res.getString(Res.getStringId("m4399_ope_verify_cancelled")).equals(response.getMessage())) {
                        // Restore
                        setupWebClients();
                        loadingDialog.dismiss();
                    } else {
                        finishLogin(new Response<OauthModel>(response));
                    }
                }
            });
        } else {
            // Quick login is disabled only here, after a result that needs no further
            // verification. A captcha failure finishes without it.
            finishLogin(response);

            LoginManager.getInstance().disableQuickLogin();
        }
    }

    private void finishLogin(Response<OauthModel> response) {
        // Also reached after a failed captcha, so the response data may be null. The login type is
        // stored only when both the data and its user exist.
        loadingDialog.dismiss();

        if (null != response.getData()) {
            UserInfo user = response.getData().user;
            if (null != user) {
                Prefs.put("key_login_type", user.loginType);
            }
        }

        // Closes the fragment before LoginManager receives the result, the reverse of the order in
        // onLoginCallback.
        close();
        LoginManager.getInstance().handleOauthResult(response);
    }

    private void submitCaptcha(final String url, CaptchaResult data) {
        // Repeats the callback request with the captcha parameter added. The result re-enters
        // verifyLogin, so the server can demand another captcha.
        HttpClient request = HttpClient.newClient();
        request.setUrl(url);
        request.param("captcha", data.getValue());
        request.request(OauthModel.class, new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> response) {
                if (!response.isSuccess()) {
                    onLoginCallback(url, response);
                } else {
                    verifyLogin(url, response);
                }
            }
        });
    }

    private void onLoginCallback(String url, Response<OauthModel> response) {
        loadingDialog.dismiss();

        // Sends an error report with the URL, code and message before the failed response goes to
        // LoginManager.
        ErrorReporter reporter = new ErrorReporter();
        reporter.setEvent("login.web.calllback");
        reporter.setUrl(url);
        reporter.setCode(response.getCode());
        reporter.setMessage(response.getMessage());
        reporter.report();

        LoginManager.getInstance().handleOauthResult(response);

        close();
    }

    private static class BoxDownloader extends DownloadHelper {
        @Override
        protected void handleState(UrlDownloader task) {
            String gamebox = "com.m4399.gamecenter";

            // Status is looked up for the task URL against the game box package name. Status 0
            // only logs, which the log message treats as already downloaded.
            switch (DownloadHelper.forUrl(task.getUrl(), gamebox).getStatus()) {
                case 0:
                    Logger.info("game box already download and use it");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    ToastUtils.show(Res.getStringId("m4399_download_toast_running"));
                    break;
                // A successful download whose file is missing is restarted. Otherwise the APK
                // install is attempted, and a toast reports whether it opened.
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (!new File(task.getFilepath()).exists()) {
                        ToastUtils.show(Res.getStringId("m4399_download_toast_pending"));
                        task.start();
                    } else if (AppUtils.installApkFromPath(task.getFilepath())) {
                        ToastUtils.show(Res.getStringId("m4399_download_toast_success"));
                    } else {
                        ToastUtils.show(Res.getStringId("m4399_download_toast_open_file"));
                    }
                    break;
                // Any status not handled above starts the download again.
                default:
                    task.start();
                    ToastUtils.show(Res.getStringId("m4399_download_toast_pending"));
                    break;
            }
        }

        /**
         * Downloads the game box package from the given url.
         */
        @Override
        public void download(String url) {
            super.enqueue(url, "com.m4399.gamecenter");
        }
    }

    @Keep
    public class WechatSupport {

        @JavascriptInterface
        @Deprecated
        public void startDownloadGameBox() {
            // JavascriptInterface methods run off the UI thread, so this checks the activity is
            // alive and then posts the enqueue to the UI thread.
            if (ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadHelper().enqueue(AppContext2.get().getConfig().gameBox.downloadUrl, "com.m4399.gamecenter");
                    }
                });
            }
        }

        @JavascriptInterface
        public int getUrlStatus(String url) {
            // Lets the page query the download status of any URL for the game box package.
            return DownloadHelper.forUrl(url, "com.m4399.gamecenter").getStatus();
        }

        @JavascriptInterface
        @Deprecated
        public boolean isWechatInstalled() {
            return ActivityUtils.isWechatInstalled();
        }

        @JavascriptInterface
        @Deprecated
        public boolean isGameBoxInstalled() {
            return ActivityUtils.isGameBoxInstalled();
        }

        @JavascriptInterface
        public void doOauthLogin() {
            // Starts game box OAuth from this fragment, so the result comes back through
            // onActivityResult.
            oauthHandler.startGameBox(LoginWebFragment.this, oauthAction);
        }
    }
}
