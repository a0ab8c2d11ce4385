/*
 * Shows short toasts with the application context from AppContext, so no activity is needed, and
 * switches to the main thread when called from another thread. Both show overloads return silently
 * when there is no context or nothing to show. startActivity turns a missing handler into a logged
 * warning and a toast.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread, with the application context.
 */
public class ToastUtils {

    public static void show(int stringId) {
        Context context = AppContext.getContext();
        // Resource lookup of id 0 throws, so a zero id is skipped along with a missing context.
        if (context != null && stringId != 0) {
            show(context.getString(stringId));
        }
    }

    public static void show(final CharSequence text) {
        final Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    /** Starts {@code intent}; a toast says so when no app can take it. */
    public static void startActivity(Activity host, Intent intent) {
        try {
            host.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
            show(Res.string("m4399_ope_no_app_for_action"));
        }
    }
}
