/*
 * Reports play time for a verified player on a fixed schedule. CheckFragment sets the report URL
 * and uid, then calls startReporting, which creates a single-thread scheduler. Every six seconds
 * it posts the uid, the six-second duration and the game package name to the report URL, without
 * reading the reply. A tick is skipped while the network is down, the keyguard is active, or the
 * uid or URL is empty.
 */
package cn.m4399.operate.flavor.pad;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class PlayTimeReporter {
    /**
     * Both the scheduling period and the reported "duration" value are in seconds, so every report
     * that is sent counts exactly one period.
     */
    private static final int REPORT_INTERVAL = 6;
    private String uid;
    private String reportUrl;

    /**
     * The skip decision is made again on every tick, so reporting stops while the device is locked
     * or offline and resumes on its own later.
     */
    private boolean shouldSkipReport(Context context) {
        boolean requestSkipReport = true;

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inLockScreen = km.inKeyguardRestrictedInputMode();

        if (!ActivityUtils.isNetworkConnected() || (inLockScreen || TextUtils.isEmpty(uid))
                || TextUtils.isEmpty(reportUrl)) {
            requestSkipReport = true;
        } else {
            requestSkipReport = false;
        }

        return requestSkipReport;
    }

    public void startReporting(final Context context) {
        // Without a report URL the method returns before any scheduler is created, so nothing is
        // ever sent.
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }

        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

        // The first run happens one full interval after start, then one follows every
        // REPORT_INTERVAL seconds.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (shouldSkipReport(context)) {
                    return;
                }
                Map<String, String> params = new HashMap<>();

                params.put("uid", uid);
                params.put("duration", String.valueOf(REPORT_INTERVAL));
                // The key is "packag" as written, and its value is GameCenterLauncher's static
                // package name.
                params.put("packag", GameCenterLauncher.packageName);

                if (!TextUtils.isEmpty(reportUrl)) {
                    // There is no need to listen result
                    HttpClient client = HttpClient.create();
                    client.setUrl(reportUrl);
                    client.setParams(params);
                    // send is used instead of request, so failures and replies are ignored and a
                    // lost report is not retried.
                    client.send();
                }
            }

        }, REPORT_INTERVAL, REPORT_INTERVAL, TimeUnit.SECONDS);

    }

    void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    void setUid(String uid) {
        this.uid = uid;
    }
}
