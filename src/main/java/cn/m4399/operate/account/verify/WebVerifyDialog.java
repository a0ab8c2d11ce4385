/*
 * Dialog that loads a verification URL in a WebView and waits for the page to call onSuccess on
 * its JS object. The ticket from that call goes through createResult, which subclasses extend, and
 * reaches the callback as a SUCCESS response once the dialog has been dismissed. The type string
 * fixed at construction is copied into every result, so each subclass only has to choose its type
 * code and any extra keys.
 */
package cn.m4399.operate.account.verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;

/**
 * Verification on a server page: the page calls back through the JS object "m4399Captcha" with
 * the ticket it got once the user passed.
 */
class WebVerifyDialog extends BaseVerifyDialog {
    final String url;
    final String type;

    WebVerifyDialog(Activity activity, String url, Callback<CaptchaResult> callback) {
        // Plain web verification reports type "0".
        this(activity, url, "0", callback);
    }

    WebVerifyDialog(Activity activity, String url, String type, Callback<CaptchaResult> callback) {
        // createBuilder is static because the builder has to exist before super() runs, while no
        // instance fields are set yet.
        super(activity, createBuilder(), callback);
        this.url = url;
        this.type = type;
    }

    private static DialogBuilder createBuilder() {
        DialogBuilder builder = new DialogBuilder();
        builder.setLayout(Res.layoutId("m4399_ope_verify_web_fragment"));
        return builder;
    }

    /**
     * Hook for subclasses: SmVerifyDialog calls this and adds its own key, so the keys "type" and
     * "ticket" set here must stay.
     */
    CaptchaResult createResult(String ticket) {
        CaptchaResult result = new CaptchaResult();
        result.set("type", type);
        result.set("ticket", ticket);
        return result;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        super.initView();
        WebView webView = findViewById(Res.viewId("m4399_ope_id_wv_verify"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The page reaches Java only through this object name, so renaming it breaks the page's
        // success call.
        webView.addJavascriptInterface(new CaptchaJs(), "m4399Captcha");
        webView.loadUrl(url);
    }

    @Keep
    class CaptchaJs {
        @JavascriptInterface
        public void onSuccess(final String ticket) {
            // JavascriptInterface methods are called on a WebView background thread, not the UI
            // thread, so dismissing the dialog and running the callback are posted to the owner
            // activity's UI thread. The dialog closes before the callback runs, so the callback
            // may safely open the next window.
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    callback.onResult(new Response<>(Response.SUCCESS, createResult(ticket)));
                }
            });
        }
    }
}
