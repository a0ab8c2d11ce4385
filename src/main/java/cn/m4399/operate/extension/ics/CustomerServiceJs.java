/*
 * Bridge the question page calls from JavaScript, with helpers that CustomerServiceFragment calls
 * to show or hide the keyboard on its input field. Each bridge method wraps a request in a Message
 * with a what code and sends it to a main-looper handler, which does the UI work: 0 shows the
 * keyboard, 1 opens feedback, 2 broadcasts close and finishes the activity, 3 opens a URL in a
 * full-screen HTML fragment, and 4 opens the dialer. device is the only bridge method that answers
 * directly.
 */
package cn.m4399.operate.extension.ics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import cn.m4399.operate.Response;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.UrlUtils;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.Callback;

@Keep
public class CustomerServiceJs {
    private final FragmentActivity fragmentActivity;
    private final EditText edtQuestion;
    /**
     * Overwritten on every bridge call; a new Message is built each time, so one already sent is
     * never reused.
     */
    private Message message;

    /**
     * Bound to the main looper because JavascriptInterface methods run on a WebView thread, and
     * views and activities must be used on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both fields are final and set in the constructor, so this only drops messages when
            // the object was built with nulls.
            if (fragmentActivity == null || edtQuestion == null) {
                return;
            }

            if (msg.what == 0) {
                showSoftInputFromWindow();
            } else if (msg.what == 1) {
                showFeedbackFullScreenDialog();
            } else if (msg.what == 2) {
                DialogUtils.sendCloseBroadcast(fragmentActivity);
                fragmentActivity.finish();
            } else if (msg.what == 3) {

                HtmlFragment.Builder builder = HtmlFragment.builder();
                builder.fragment(HtmlFullScreenFragment.class);
                builder.url((String) msg.obj);
                builder.start(fragmentActivity, OperateActivity.class);
            } else if (msg.what == 4) {
                // ACTION_DIAL only fills in the number in the dialer and places no call; NEW_TASK
                // is added to the intent's flags.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragmentActivity.startActivity(intent);
            }
        }
    };

    public CustomerServiceJs(FragmentActivity fragmentActivity, EditText edtQuestion) {
        this.fragmentActivity = fragmentActivity;
        this.edtQuestion = edtQuestion;
    }

    /**
     * 打开反馈页面
     */
    private void showFeedbackFullScreenDialog() {
        // GameUrlFetcher calls back only on success and shows its own toast on failure, so this
        // code handles only the success path.
        GameUrlFetcher.requestGameUrl(fragmentActivity,
                "complaintAdd", new Callback<GameUrlFetcher.GameUrlResponse>() {
                    @Override
                    public void onResult(Response<GameUrlFetcher.GameUrlResponse> response) {
                        GameUrlFetcher.GameUrlResponse res = response.getData();

                        HtmlFragment.Builder builder = HtmlFragment.builder();
                        builder.fragment(FeedbackFragment.class);
                        builder.title(res.title);
                        // Adds the SDK version to the returned URL's query before the feedback
                        // page opens.
                        builder.url(UrlUtils.appendQuery(res.url,
                                "sdk_version=" + AppContext2.getSdkVersion()));
                        builder.start(fragmentActivity, OperateActivity.class);
                    }
                });
    }

    @JavascriptInterface
    public void backToGame() {
        message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void startPage(String url) {
        message = new Message();
        message.what = 3;
        message.obj = url;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public String device() {
        return AppContext2.get().getDevice();
    }


    @JavascriptInterface
    public void inputQuestion() {
        message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void startFeedback() {
        message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void makePhone(String phone) {
        message = new Message();
        message.what = 4;
        message.obj = phone;
        handler.sendMessage(message);
    }

    /**
     * 显示键盘，让用户输入
     */
    void showSoftInputFromWindow() {
        if (edtQuestion == null) return;

        // A field that is not focusable ignores requestFocus, so focusability is set first.
        edtQuestion.setFocusable(true);
        edtQuestion.setFocusableInTouchMode(true);
        edtQuestion.requestFocus();
        // Places the cursor after the last character, e.g. at 5 for "hello", so typing continues
        // at the end.
        edtQuestion.setSelection(edtQuestion.length());

        InputMethodManager inputManager = (InputMethodManager) edtQuestion
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(edtQuestion, 0);
        }
    }

    /**
     * 键盘隐藏
     */
    void hideSoftInputFromWindow() {
        if (edtQuestion == null) return;

        InputMethodManager manager = (InputMethodManager) (edtQuestion.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.hideSoftInputFromWindow(edtQuestion.getWindowToken(), 0);
        }
        // Moves the cursor back to the start after the keyboard is asked to hide.
        edtQuestion.setSelection(0);
    }
}
