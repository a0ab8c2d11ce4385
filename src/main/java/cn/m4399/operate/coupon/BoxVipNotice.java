/*
 * Fetches a VIP upgrade notice and shows it as a dialog, either on demand through fetchNotice or
 * on timers that schedule sets up from server-supplied delays. schedule stores the activity in a
 * static weak reference and posts retryTask on the main-thread handler once per delay; each timed
 * run clears retryEnabled before calling fetchNotice. A successful fetch cancels every pending
 * timed run, stores the parsed notice in a static field that the dialog reads while binding, and
 * shows the dialog. A failed on-demand fetch shows VipCouponPopup instead. Closing the dialog
 * reports the notice as read and, for on-demand fetches, continues to VipCouponPopup.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.support.network.JsonParser;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class BoxVipNotice {
    /**
     * Bound to the main looper, so timed runs execute on the UI thread, and removeCallbacks there
     * cancels the same posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays true until the first timed run sets it false, and is passed to the dialog as fromBox;
     * after that, later fetchNotice calls on this instance also see false, direct calls included.
     */
    public boolean retryEnabled = true;
    /**
     * Static, so it is shared by all instances; while its referent is alive, schedule returns at
     * once and does not request delays again.
     */
    private static WeakReference<Activity> activityRef;

    private static VipNoticeInfo notice;

    /**
     * Runs on the main thread after each posted delay; clearing the flag marks the request as
     * timed, so a failure shows nothing and closing the dialog does not open the VIP coupon popup.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            retryEnabled = false;
            fetchNotice();
        }
    };

    public void fetchNotice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", AppContext2.getInstance().getUser().state);
        params.put("device", AppContext2.getInstance().getDevice());

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/boxVip-notice.html");
        client.params(params);
        client.enqueue(VipNoticeInfo.class, new Callback<VipNoticeInfo>() {
            @Override
            public void onResult(Response<VipNoticeInfo> response) {
                if (response.succeeded()) { // 根据接口返回情况展示升级弹窗
                    // Drops every still-pending post of retryTask, so with delays 30 and 60 a
                    // success from the 30-second run cancels the 60-second one.
                    handler.removeCallbacks(retryTask);
                    // Must be assigned before the dialog is created, because bindViews reads this
                    // static field rather than a constructor argument.
                    notice = response.getData();
                    // Prefers the activity handed to schedule if it is still alive, otherwise the
                    // app's current activity.
                    if (null != activityRef && ActivityUtils.isAlive(activityRef.get())) {
                        new VipUpgradeDialog(activityRef.get(), retryEnabled).show();
                    } else {
                        new VipUpgradeDialog(AppContext2.getInstance().getActivity(), retryEnabled).show();
                        // Clearing the dead reference lets the next schedule call get past its
                        // early return and request delays again.
                        if (null != activityRef) {
                            activityRef.clear();
                        }
                    }
                } else { // 接口异常时，非定时触发的请求继续显示领券弹窗
                    // False only after a timed run, so a failed timed request stays silent.
                    if (retryEnabled) {
                        VipCouponPopup.show();
                    }
                }
            }
        });
    }

    public void schedule(Activity activity) {
        // A second call while the earlier activity is still alive does nothing, which keeps the
        // same delays from being posted twice.
        if (null != activityRef && null != activityRef.get()) return;
        activityRef = new WeakReference<>(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("device", AppContext2.getInstance().getDevice());
        params.put("key", "sdk_pay_vip_notice");

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/label-index.html");
        client.params(params);
        client.enqueue(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                if (response.succeeded()) {
                    JSONObject jsonObject = response.getData().getResult();
                    String cycle = jsonObject.optString("cycle");
                    // cycle holds delays in seconds separated by commas; for "30,120" the task is
                    // posted after 30000 ms and again after 120000 ms.
                    String[] cycleArr = cycle.split(",");
                    for (String delay : cycleArr) {
                        // An empty or missing cycle times nothing; spaces around values are dropped.
                        if (TextUtils.isEmpty(delay.trim())) continue;
                        handler.postDelayed(retryTask, Integer.parseInt(delay.trim()) * 1000L);
                    }
                }
            }
        });
    }

    private static class VipNoticeInfo implements JsonParser {
        String title;
        String content;
        String buttonName;

        @Override
        public boolean isSuccess(int code, JSONObject json) {
            JsonChecker checker = new JsonChecker();
            checker.expect(200, "code");
            checker.require("result");
            return checker.check(json);
        }

        @Override
        public void parse(JSONObject json) {
            // Missing fields become empty strings through optString; buttonName stays null when
            // there is no button object.
            title = json.optString("title");
            content = json.optString("content");
            JSONObject button = json.optJSONObject("button");
            if (null != button) {
                buttonName = button.optString("name");
            }
        }
    }

    private static class VipUpgradeDialog extends BaseDialog {
        /**
         * True when the notice came from an on-demand fetch; decides whether closing the dialog
         * continues to the VIP coupon popup.
         */
        private final boolean fromBox;

        private VipUpgradeDialog(Activity activity, boolean fromBox) {
            super(activity, createBuilder());
            this.fromBox = fromBox;
        }

        private static DialogBuilder createBuilder() {
            DialogBuilder builder = new DialogBuilder();
            builder.layout(Res.layout("m4399_ope_vip_upgrade_dialog"));
            builder.width(Res.dimen("m4399_operate_vip_new_dialog_width"));
            builder.theme(Res.style("m4399.Operate.Theme.Dialog.Content.Translucent"));
            return builder;
        }

        @Override
        protected void bindViews() {
            TextView title = (TextView) findViewById(Res.id("m4399_ope_id_tv_coupon_dialog_title"));
            title.setText(Html.fromHtml(notice.title));
            setText(Res.id("m4399_ope_id_btn_coupon_get"), notice.buttonName);
            LinearLayout upgradeLl = (LinearLayout) findViewById(Res.id("m4399_ope_vip_upgrade_ll"));
            // With empty content the item container keeps its layout visibility; for "a\nb\nc\nd"
            // only a, b and c become rows.
            if (!TextUtils.isEmpty(notice.content)) {
                upgradeLl.setVisibility(View.VISIBLE);
                String[] contentArr = notice.content.split("\n");
                // 最多展示 3 行
                for (int i = 0; i < contentArr.length; i++) {
                    if (i == 3) break;
                    addItem(upgradeLl, contentArr[i]);
                }
            }
            setOnClick(Res.id("m4399_ope_id_btn_coupon_get"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markReadAndDismiss();
                }
            });
            setOnClick(Res.id("m4399_ope_id_iv_coupon_close"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markReadAndDismiss();
                }
            });
        }

        private void markReadAndDismiss() {
            // VipCouponPopup.show falls back to CouponPopup.fetchCoupon when its own request
            // fails, so closing an on-demand notice leads into one coupon dialog or the other if
            // those requests succeed.
            if (fromBox) {
                VipCouponPopup.show();
            }
            // The read report is sent from its own thread with execute, and its result is ignored;
            // dismiss runs at once without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("state", AppContext2.getInstance().getUser().state);
                    params.put("device", AppContext2.getInstance().getDevice());

                    HttpClient client = HttpClient.create();
                    client.url("https://m.api.example/openapiv2/boxVip-read.html");
                    client.params(params);
                    client.execute();
                }
            }).start();
            dismiss();
        }

        private void addItem(LinearLayout upgradeLl, String content) {
            // Each row is inflated separately and added before its text is set, and the text is
            // rendered as HTML.
            View child = AppContext.inflate(Res.layout("m4399_ope_vip_upgrade_item"));
            upgradeLl.addView(child);
            TextView desc = (TextView) child.findViewById(Res.id("m4399_ope_vip_upgrade_desc"));
            desc.setText(Html.fromHtml(content));
        }

        @Override
        protected void bindButtons() {

        }

    }
}
