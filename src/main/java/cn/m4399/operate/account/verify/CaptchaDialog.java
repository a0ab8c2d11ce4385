/*
 * Shows a server captcha page in a WebView inside a dialog and waits for the page to call back
 * through the CaptchaJs bridge. load builds the WebView on first use and reuses it afterwards. It
 * then loads the page with the phone number passed through ParamSigner.sign and a device value
 * from AppContext. The page's calls switch to the UI thread, dismiss the dialog and then notify
 * the listener, so setListener must be called before the page can report.
 */
package cn.m4399.operate.account.verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.ParamSigner;
import cn.m4399.operate.Res;

/**
 * The picture check before an SMS code is sent: a server page that sends the code once passed
 * and tells so through the JS object "m4399Captcha".
 */
class CaptchaDialog extends Dialog {
    private final Activity activity;
    private final String key;
    private Listener listener;
    private WebView webView;

    CaptchaDialog(Activity activity, String key) {
        super(activity, Res.style("m4399.Theme.Dialog.Base"));
        this.activity = activity;
        this.key = key;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void load(String phone) {
        // Built lazily once; later loads reuse the same view, bridge and content.
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            // The page reaches this object under the name "m4399Captcha"; the bridge works only
            // with JavaScript enabled, as set above.
            webView.addJavascriptInterface(new CaptchaJs(), "m4399Captcha");
            setContentView(webView);
        }
        webView.loadUrl(Uri.parse("https://m.api.example/openapiv2/oauth-captcha.html").buildUpon()
                .appendQueryParameter("view", "sms")
                .appendQueryParameter("device", AppContext.getInstance().abDeviceInfo(key))
                .appendQueryParameter("phone", ParamSigner.sign("TiXOU", phone)).build().toString());
    }

    @Keep
    class CaptchaJs {
        @JavascriptInterface
        public void onSmsSent() {
            // Bridge calls arrive on a WebView background thread, so the dismiss and the listener
            // call are moved to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    listener.onSmsSent();
                }
            });
        }

        @JavascriptInterface
        public void onClose() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    listener.onCaptchaClosed();
                }
            });
        }
    }

    interface Listener {
        void onCaptchaClosed();

        void onSmsSent();
    }
}
