/*
 * Loading dialog that cycles tip strings alongside a percentage and closes itself once a minimum
 * display time has passed. startLoading shows the dialog, records startTime and starts a
 * one-second tip loop on handler. setProgress updates the text and, at 100, calls closeAfterDelay,
 * which posts a possibly delayed message that stops the loop and dismisses the dialog. Views are
 * looked up in onCreate, which show() triggers, so the setters need startLoading to have run
 * first.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private TextView progressText;
    private View rootView;
    private long autoCloseSeconds = 2;
    private String tips[] = {};
    private int tipIndex = 0;
    private long startTime;
    private int progress = 0;
    /**
     * Message 0 shows the next tip and re-posts itself every 1000 ms; message 1 cancels both kinds
     * and dismisses. Removing any pending 0 first keeps a single tip loop even if startLoading
     * runs twice.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                {
                    int size = tips.length;
                    handler.removeMessages(0);
                    if (size > 0) {
                        // tipIndex wraps to 0 here rather than after the increment, so with 3 tips
                        // it shows 0, 1, 2, then 0 again; this also covers setTips swapping in a
                        // shorter array.
                        if (tipIndex >= size) {
                            tipIndex = 0;
                        }
                        progressText.setText(tips[tipIndex] + "(" + progress + "%)");
                        tipIndex++;
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
                case 1: {
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    dismiss();
                }
                break;
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so the user cannot cancel the dialog while loading.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        progressText = findViewById(R.id.progessText);
        rootView = findViewById(R.id.rootView);
    }

    public void setTextColor(int color){
        progressText.setTextColor(color);
    }

    public void setProgress(int progress){
        this.progress = progress;
        // Clamped to 0..100, so 130 shows as 100 and triggers the close. The tip shown stays the
        // current one, since only message 0 advances tipIndex.
        if(this.progress>100)
            this.progress = 100;
        if(this.progress<0)
            this.progress = 0;
        int size = tips.length;
        if (size > 0) {
            if (tipIndex >= size) {
                tipIndex = 0;
            }
            progressText.setText(tips[tipIndex] + "(" + this.progress + "%)");
        }
        if(this.progress == 100){
            closeAfterDelay();
        }
    }

    public void setTips(String[] tips){
        this.tips = tips;
    }
    public void startLoading(){
        show();
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessage(0);
    }
    public void setBackColor(int color){
        rootView.setBackgroundColor(color);
    }
    public void setTextVisible(boolean isshow){
        if(isshow){
            progressText.setVisibility(View.VISIBLE);
        }
        else{
            progressText.setVisibility(View.INVISIBLE);
        }
    }
    //延迟自动关闭
    public void closeAfterDelay(){
        long now = System.currentTimeMillis();
        long span = now - startTime;
        // Keeps the dialog up for at least autoCloseSeconds after startLoading. For example, with
        // startTime 500 ms ago the close message waits 1500 ms; after 2 s or more it closes at
        // once.
        if(span >= autoCloseSeconds*1000L){
            handler.sendEmptyMessage(1);
        }
        else{
            long time = autoCloseSeconds*1000L-span;
            handler.sendEmptyMessageDelayed(1,time);
        }
    }
}
