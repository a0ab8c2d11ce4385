/*
 * Shows a web-based Q&A page locked to portrait, with a native question input bar under the page.
 * initView registers a CustomerServiceJs as the "android" bridge and then wires the input field,
 * the send button and a global layout listener on the window's decor view. Text the user sends is
 * escaped and passed to the page through editorRenderData. The layout listener scrolls the content
 * by the height the keyboard takes and records that the keyboard has been shown, so later touches
 * on the page hide it. onDestroy removes the listener and restores the configured orientation.
 */
package cn.m4399.operate.extension.ics;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.component.HtmlFullScreenBackGameFragment;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.component.SimpleTextWatcher;
import cn.m4399.operate.ActivityUtils;

/**
 * 问答页
 */
public class CustomerServiceFragment extends HtmlFullScreenBackGameFragment implements View.OnTouchListener {

    /**
     * Shared with serviceJs, which focuses this field to show the keyboard and clears its focus
     * position when hiding it.
     */
    private EditText questionEdit;
    /**
     * Set in setupViews only when the activity is alive; onDestroy clears it, and the layout
     * listener returns early when it is null.
     */
    private View decorView;
    private CustomerServiceJs serviceJs;

    //键盘是否弹出过
    private boolean keyboardVisible;
    //监听可见区域的变化
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_ope_customer_service_fragment");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        super.initView();
        // onBackPressed switches to landscape and onDestroy restores the configured orientation,
        // so portrait holds only while this page is shown.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        questionEdit = (EditText) rootView.findViewById(Res.id("m4399_ope_id_edt_question"));

        // Must be created before the touch listener and setupViews, because onTouch and the send
        // button both call serviceJs.
        serviceJs = new CustomerServiceJs(getActivity(), questionEdit);
        webView.addJsInterface(serviceJs, "android");
        webView.appendUserAgent("State/" + AppContext2.get().getUser().state + " GameKey/" + OperateEnv.get().getConfig().getGameKey());

        // onTouch returns false, so the web view still receives and handles every touch.
        webView.setOnTouchListener(this);
        setupViews();
    }

    @Override
    public boolean onBackPressed() {
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        return super.onBackPressed();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
        // Uses the configured orientation instead of the landscape set in onBackPressed, so the
        // game gets its own setting back even when the page closes another way.
        setScreenOrientation(OperateEnv.get().getConfig().getOrientation());

        if (decorView != null && layoutListener != null) {
            // Below Jelly Bean only the older removeGlobalOnLayoutListener method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            decorView = null;
        }

        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // keyboardVisible is never set back to false, so once the keyboard has appeared every
        // later touch on the page asks to hide it.
        if (keyboardVisible) {
            serviceJs.hideSoftInputFromWindow();
        }
        return false;
    }

    @Override
    public void onLoadError(String code, String error) {
        super.onLoadError(code, error);

        // Hides the question bar so that only the error view shows; the retry click below shows it
        // again.
        findView(Res.id("m4399_ope_ll_question")).setVisibility(View.GONE);

        errorView.findViewById(Res.id("m4399_webview_error_view_container"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        findView(Res.id("m4399_ope_ll_question")).setVisibility(View.VISIBLE);

                        // Reloads the same url field that failed, after restoring the views that
                        // were hidden on error.
                        webView.loadPage(url);
                    }
                });
    }

    private void setupViews() {
        final TextView sendButton = (TextView) rootView.findViewById(Res.id("m4399_ope_id_tv_send"));
        questionEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        questionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // trim means whitespace-only input keeps the button disabled: "   " gives "", so
                // it stays off, while " hi " enables it.
                sendButton.setEnabled(!TextUtils.isEmpty(questionEdit.getText().toString().trim()));
                // Runs on every change, including the clear done after sending.
                webView.loadJavascript("javascript:window.editorInputStatus();");
            }
        });

        // 监听屏幕高度的变化，处理输入框
        if (ActivityUtils.isAlive(getActivity())) {
            decorView = getActivity().getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    createLayoutListener(rootView.findViewById(Res.id("m4399_ope_id_ll_parent")),
                            rootView.findViewById(Res.id("m4399_ope_id_ll_content"))));
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转义用户输入，避免破坏 JS 字符串
                String text = questionEdit.getText().toString()
                        .replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Backslashes are escaped first so the backslashes added for quotes and newlines
                // are not doubled; input it's becomes editorRenderData('it\'s').
                webView.loadJavascript("javascript:window.editorRenderData('"
                        + text + "');");
                // Clearing fires afterTextChanged, which disables the send button again and
                // reports the empty input status to the page.
                questionEdit.setText("");
                serviceJs.hideSoftInputFromWindow();
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(
            final View parentView, final View contentView) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (decorView == null) return;

                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // With the parent measured at 1920 px and a visible frame of 1200 px, offset is
                // 720, so the content scrolls up 720 px. When the keyboard closes and the frame is
                // back to 1920, offset is 0 and the scroll resets.
                int offset = parentView.getMeasuredHeight() - rect.height();
                contentView.scrollTo(0, offset);

                // 键盘是否可见
                if (offset > 0) {
                    keyboardVisible = true;
                }

                // Posted so the page scrolls after the current layout pass has applied the new
                // scroll offset.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadJavascript("javascript:window.editorScrollToBottom(0);");
                    }
                });
            }
        };

        return layoutListener;
    }
}
