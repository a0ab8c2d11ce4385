/*
 * Requests a coupon offer for the current user and shows it in a dialog whose buttons run actions
 * named by the server. fetchCoupon sends the time of the previous successful request and, if the
 * stored connects value has not expired, that value too; both are kept in Prefs under keys that
 * include the user id. While judging the response, CouponInfo.isSuccess saves any connects object
 * the server returns, whatever the code, so the next request can send it back. On success the
 * request time is recorded and CouponDialog is shown. Its layout varies by coupon type, and each
 * button maps a func string to closing, navigating or marking the coupon as received, reporting an
 * event that carries the coupon type and uid.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.BuildInfo;
import cn.m4399.operate.Callback;
import cn.m4399.operate.EventCollector;
import cn.m4399.operate.support.network.JsonParser;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 账户-券 弹窗
 */
public class CouponPopup {
    /**
     * Per-user key, so switching accounts never reuses another user's connects.
     */
    private static String getConnectsKey() {
        return "key_coupon_connects_" + AppContext2.getInstance().getUser().uid;
    }

    // connects 不存在或已过期时清空缓存并返回 true
    private static boolean isExpired() {
        // A missing cmd or a missing expire counts as not expired and keeps the value; an empty
        // stored string or unparsable JSON falls through to the path that clears the value and
        // returns true.
        String json = Prefs.getString(getConnectsKey(), "");
        try {
            if (!TextUtils.isEmpty(json)) {
                final JSONObject connects = new JSONObject(json);
                final JSONObject cmd = connects.optJSONObject("cmd");
                if (cmd == null) return false;

                final String expire = cmd.optString("expire");
                if (TextUtils.isEmpty(expire)) return false;
                // expire is compared in seconds: with expire 1000 and a current time of 999 s the
                // value is still valid, while at 1000 s or later it is cleared.
                if (System.currentTimeMillis() / 1000 < Long.parseLong(expire)) return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Prefs.putString(getConnectsKey(), "");
        return true;
    }

    /**
     * 弹窗弹出时间
     */
    private static String getPopTimeKey() {
        // Holds seconds since the epoch as a string, written only after a successful fetchCoupon.
        return "key_coupon_pop_time_" + AppContext2.getInstance().getUser().uid;
    }

    public static void fetchCoupon() {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", AppContext2.getInstance().getUser().state);
        params.put("game_key", OperateEnv.getInstance().getConfig().getGameKey());
        params.put("device", AppContext2.getInstance().getDevice());
        params.put("type", String.valueOf(1));
        // Empty on the first request for this user, since nothing has been stored yet.
        params.put("last_time", Prefs.getString(getPopTimeKey(), ""));
        // 当 connects 过期的时候，不传 connect
        if (!isExpired()) params.put("connects", Prefs.getString(getConnectsKey(), ""));

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/gbcoupon-getNew.html");
        client.params(params);
        // Only success is handled; on failure neither the stored time nor the screen changes, so
        // the next call sends the same last_time.
        client.enqueue(CouponInfo.class, new Callback<CouponInfo>() {
            @Override
            public void onResult(Response<CouponInfo> response) {
                if (response.succeeded()) {
                    // 记录当前获取券请求的时间，将来以此时间为 Last-Time
                    Prefs.putString(getPopTimeKey(), String.valueOf(System.currentTimeMillis() / 1000));

                    // 显示弹窗
                    new CouponDialog(AppContext2.getInstance().getActivity(), response.getData()).show();
                }
            }
        });
    }

    /**
     * Holds one coupon plus the dialog configuration; the raw button objects are kept because
     * their presence decides which buttons appear, while name, func and url are copied out for
     * display and actions.
     */
    public static class CouponInfo implements JsonParser {
        int id;
        int quota;
        int type;
        String name;
        String desc;
        String title;
        JSONObject config;
        JSONObject cancelButton;
        JSONObject okButton;
        JSONObject closeButton;
        String okName;
        String okFunc;
        String okUrl;
        String cancelName;
        String cancelFunc;
        String cancelUrl;
        // 券角标类型，0：不显示，1：专属角标，其他：vip 角标
        int iconType;
        // 角标显示的名称
        String iconTitle;

        @Override
        public boolean isSuccess(int code, JSONObject jsonObject) {
            // Runs before success is decided, so a connects object is saved even when code is not
            // 200 or result is null.
            JSONObject connects = jsonObject.optJSONObject("connects");
            if (null != connects) {
                Prefs.putString(getConnectsKey(), String.valueOf(connects));
            }
            // Success requires code 200 and a non-null result.
            return jsonObject.optInt("code") == 200 && !jsonObject.isNull("result");
        }

        @Override
        public void parse(JSONObject jsonObject) {
            id = jsonObject.optInt("id");
            quota = jsonObject.optInt("quota");
            type = jsonObject.optInt("type");
            name = jsonObject.optString("name");
            desc = jsonObject.optString("desc");
            // Without config, title and all button fields stay null, so the dialog makes no button
            // visible and hides the close icon.
            config = jsonObject.optJSONObject("config");
            if (null != config) {
                title = config.optString("title");
                cancelButton = config.optJSONObject("btn_cancel");
                if (null != cancelButton) {
                    cancelName = cancelButton.optString("name");
                    cancelFunc = cancelButton.optString("func");
                    cancelUrl = cancelButton.optString("url");
                }
                okButton = config.optJSONObject("btn_ok");
                if (null != okButton) {
                    okName = okButton.optString("name");
                    okFunc = okButton.optString("func");
                    okUrl = okButton.optString("url");
                }
                // Only whether btn_x exists is used, to show or hide the close icon.
                closeButton = config.optJSONObject("btn_x");
            }
            iconType = jsonObject.optInt("icon_type");
            iconTitle = jsonObject.optString("icon_title");
        }
    }

    private static class CouponDialog extends BaseDialog {
        /**
         * Set at the end of bindViews; stays null if building the JSON fails, and is then passed
         * to EventCollector as null.
         */
        private String statsJson;
        private final CouponInfo info;

        private CouponDialog(Activity activity, CouponInfo info) {
            super(activity, createBuilder());
            this.info = info;
            // getOwnerActivity is the activity the navigation actions open from.
            setOwnerActivity(activity);
        }

        private static DialogBuilder createBuilder() {
            DialogBuilder builder = new DialogBuilder();
            builder.width(Res.dimen("m4399_operate_vip_new_dialog_width"));
            builder.theme(Res.style("m4399.Operate.Theme.Dialog.Content.Translucent"));
            builder.layout(Res.layout("m4399_ope_coupon_new_dialog"));
            return builder;
        }

        @Override
        protected void bindButtons() {
            // The single get button and the box button both run the ok action; which of them is
            // visible depends on the coupon type.
            setOnClick(Res.id("m4399_ope_id_btn_coupon_get"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(info.okFunc, info.okUrl);
                }
            });

            setOnClick(Res.id("m4399_ope_id_btn_coupon_cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(info.cancelFunc, info.cancelUrl);
                }
            });

            setOnClick(Res.id("m4399_ope_id_btn_coupon_box"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(info.okFunc, info.okUrl);
                }
            });

            // The close icon dismisses directly and reports event 38, the same event as a "close"
            // func.
            setOnClick(Res.id("m4399_ope_id_iv_coupon_close"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    EventCollector.track(38, statsJson);
                }
            });
        }

        @Override
        protected void bindViews() {
            int viewId = Res.id("m4399_ope_id_tv_coupon_dialog_title");
            setText(viewId, info.title);

            viewId = Res.id("m4399_ope_id_tv_coupon_name");
            setText(viewId, Html.fromHtml(info.name));

            viewId = Res.id("m4399_ope_id_tv_coupon_desc");
            setText(viewId, info.desc);

            viewId = Res.id("m4399_ope_id_tv_coupon_quota");
            setText(viewId, String.valueOf(info.quota));

            // Types 1 and 2 use the single get button, type 3 uses the paired button row, and any
            // other type leaves button visibility as the layout defines it.
            switch (info.type) {
                case 1:
                case 2:
                    if (null == info.okButton) break;

                    setVisible(Res.id("m4399_ope_id_btn_coupon_get"), true);
                    setText(Res.id("m4399_ope_id_btn_coupon_get"), info.okName);
                    break;
                case 3:

                    Button cancelBtn = (Button) findViewById(Res.id("m4399_ope_id_btn_coupon_cancel"));
                    Button boxBtn = (Button) findViewById(Res.id("m4399_ope_id_btn_coupon_box"));

                    // When only one of cancel and ok exists, the other is hidden and the remaining
                    // one is laid out again, centred at 160 by 37 dp with 16 sp text.
                    if (null != info.cancelButton) {
                        setVisible(Res.id("m4399_ope_id_rl_coupon_btn_parent"), true);
                        cancelBtn.setText(info.cancelName);

                        if (null == info.okButton) {
                            boxBtn.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Res.dp(160), Res.dp(37));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            cancelBtn.setLayoutParams(params);
                            cancelBtn.setTextSize(16);
                        }
                    }

                    if (null != info.okButton) {
                        setVisible(Res.id("m4399_ope_id_rl_coupon_btn_parent"), true);
                        boxBtn.setText(info.okName);

                        if (null == info.cancelButton) {
                            cancelBtn.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Res.dp(160), Res.dp(37));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            boxBtn.setLayoutParams(params);
                            boxBtn.setTextSize(16);
                        }
                    }

                    // setBackground needs API 16, so older versions keep the layout's quota
                    // background, while the quota texts still turn white.
                    if (BuildInfo.sdkInt >= 16) {
                        View couponQuotaBg = findViewById(Res.id("m4399_ope_id_ll_coupon_quota_bg"));
                        couponQuotaBg.setBackground(
                                ContextCompat.getDrawable(getContext(), Res.drawable("m4399_ope_coupon_shape_content_bg_left_yellow")));
                    }
                    TextView quotaYuan = (TextView) findViewById(Res.id("m4399_ope_id_tv_coupon_yuan"));
                    TextView quota = (TextView) findViewById(Res.id("m4399_ope_id_tv_coupon_quota"));
                    quota.setTextColor(getContext().getResources().getColor(Res.color("m4399_ope_color_ffffff")));
                    quotaYuan.setTextColor(getContext().getResources().getColor(Res.color("m4399_ope_color_ffffff")));

                    break;
            }

            TextView iconTitle = (TextView) findViewById(Res.id("m4399_ope_new_coupon_icon"));
            // iconType 0 hides the badge, 1 uses the exclusive background and any other value the
            // VIP background; both visible cases show iconTitle.
            switch (info.iconType) {
                case 0:
                    iconTitle.setVisibility(View.GONE);
                    break;
                case 1:
                    iconTitle.setText(info.iconTitle);
                    iconTitle.setBackgroundResource(
                            Res.drawable("m4399_ope_coupon_shape_icon_available_exclusive"));
                    break;
                default:
                    iconTitle.setText(info.iconTitle);
                    iconTitle.setBackgroundResource(
                            Res.drawable("m4399_ope_coupon_shape_icon_available_vip"));
                    break;
            }

            setVisible(Res.id("m4399_ope_id_iv_coupon_close"), !(info.closeButton == null));

            // For statistic using
            try {
                // Pairs the coupon type with the user's uid, so a type 3 coupon reports
                // coupon_type 3; every event this dialog sends carries this string.
                statsJson = new JSONStringer().object()
                        .key("coupon_type").value(info.type)
                        .key("uid").value(AppContext2.getInstance().getUser().uid)
                        .endObject().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 跳转
         *
         * @param func 需要执行的动作
         * @param url  H5 url
         */
        private void handleAction(String func, String url) {
            // A func that matches no case leaves the dialog open and reports nothing.
            switch (func) {
                case "close":
                    dismiss();
                    EventCollector.track(38, statsJson);
                    break;
                case "jump-to-post-coupon":
                    Navigator couponNavigator = new Navigator();
                    // The id comes from this dialog's single coupon and is passed to Navigator as
                    // a string.
                    couponNavigator.setCouponId(String.valueOf(info.id));
                    couponNavigator.open(getOwnerActivity());
                    EventCollector.track(36, statsJson);
                    break;
                case "jump-to-game-box-activies":
                    // The page number comes from the URL's last path segment: a segment of
                    // 123.html gives 123, which is passed together with the full url.
                    Uri uri = Uri.parse(url);
                    String touchpoint = uri.getLastPathSegment().replace(".html", "");
                    Navigator pageNavigator = new Navigator();
                    pageNavigator.setActivityPage(Integer.parseInt(touchpoint), url);
                    pageNavigator.open(getOwnerActivity());
                    EventCollector.track(37, statsJson);
                    break;
                case "close_get":
                    // Unlike the plain close, this also marks the account's coupon state as new
                    // before the success toast and dismissal.
                    AppContext2.getInstance().getCouponState().setNew(true);
                    ToastUtils.show(Res.string("m4399_ope_account_coupon_dialog_get_success"));
                    dismiss();
                    EventCollector.track(39, statsJson);
                    break;
            }

        }
    }
}
