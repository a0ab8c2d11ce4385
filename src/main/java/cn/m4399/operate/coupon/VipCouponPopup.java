/*
 * Requests VIP coupons and shows them in a paged dialog, falling back to the ordinary coupon flow.
 * show sends the stored connects value; VipCouponInfo.isSuccess saves any connects the server
 * returns. On success VipCouponDialog is built from the parsed data, and on failure
 * CouponPopup.fetchCoupon runs instead. The dialog shows one coupon per ViewPager page and tracks
 * the selected page for the coupon action. Its dismiss override starts CouponPopup.fetchCoupon, so
 * every way of closing it leads into the ordinary coupon request.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;

import cn.m4399.operate.AppContext2;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * VIP 领券弹窗，取券失败时改走普通领券弹窗
 */
public class VipCouponPopup {
    /**
     * Uses a prefix separate from CouponPopup's key, so the two flows keep their connects values
     * apart.
     */
    private static String getConnectsKey() {
        return "key_vip_coupon_connects_" + AppContext2.getInstance().getUser().uid;
    }

    public static void show() {
        HashMap<String, String> params = new HashMap<>();
        params.put("state", AppContext2.getInstance().getUser().state);
        params.put("game_key", OperateEnv.getInstance().getConfig().getGameKey());
        params.put("device", AppContext2.getInstance().getDevice());
        // Sent as stored, with no expiry check; empty until the server has returned connects for
        // this user.
        params.put("connects", Prefs.getString(getConnectsKey(), ""));

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/gbcoupon-vipNew.html");
        client.params(params);
        client.enqueue(VipCouponInfo.class, new Callback<VipCouponInfo>() {
            @Override
            public void onResult(Response<VipCouponInfo> response) {
                if (response.succeeded()) { // 根据接口返回情况展示 vip 领券弹窗
                    new VipCouponDialog(AppContext2.getInstance().getActivity(), response.getData()).show();
                } else { // 接口返回取券异常，走普通领券弹窗
                    CouponPopup.fetchCoupon();
                }
            }
        });
    }

    private static class VipCouponInfo implements JsonParser {
        JSONArray coupons;
        JSONObject config;
        JSONObject cancelButton;
        JSONObject okButton;
        JSONObject closeButton;
        String title;
        String okName;
        String okUrl;
        String okFunc;
        String cancelName;
        String cancelUrl;
        String cancelFunc;

        @Override
        public boolean isSuccess(int code, JSONObject jsonObject) {
            // Runs before success is decided, so connects is saved even for a failed response.
            JSONObject connects = jsonObject.optJSONObject("connects");
            if (null != connects) {
                Prefs.putString(getConnectsKey(), String.valueOf(connects));
            }
            return jsonObject.optInt("code") == 200 && !jsonObject.isNull("result");
        }

        @Override
        public void parse(JSONObject jsonObject) {
            // Each element becomes one pager page, and the post-coupon action reads the id of the
            // element at the selected page.
            coupons = jsonObject.optJSONArray("coupons");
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
                closeButton = config.optJSONObject("btn_x");
            }
        }
    }

    private static class VipCouponDialog extends BaseDialog {
        private String statsJson;
        /**
         * Static: each constructor overwrites it, and every instance reads the latest value.
         */
        private static VipCouponInfo info;
        /**
         * Index of the selected page, 0 until the user swipes; it chooses which coupon's id the
         * post-coupon action uses.
         */
        private int page;

        private VipCouponDialog(Activity activity, VipCouponInfo info) {
            super(activity, createBuilder());
            VipCouponDialog.info = info;
            setOwnerActivity(activity);
        }

        private static DialogBuilder createBuilder() {
            DialogBuilder builder = new DialogBuilder();
            builder.layout(Res.layout("m4399_ope_vip_coupon_new_dialog"));
            builder.width(Res.dimen("m4399_operate_vip_new_dialog_width"));
            builder.theme(Res.style("m4399.Operate.Theme.Dialog.Content.Translucent"));
            return builder;
        }

        @Override
        protected void bindButtons() {

        }

        @Override
        public void dismiss() {
            // Every dismissal, close and close_get included, is followed by a request for an
            // ordinary coupon.
            super.dismiss();
            CouponPopup.fetchCoupon();
        }

        @Override
        protected void bindViews() {
            ViewPager viewPager = (ViewPager) findViewById(Res.id("m4399_ope_vip_coupon_new_viewPager"));
            VipCouponPagerAdapter pagerAdapter = new VipCouponPagerAdapter();
            // Pages are added in array order, so page index i matches coupons element i, which
            // handleAction relies on.
            int couponSize = info.coupons.length();
            for (int i = 0; i < couponSize; i++) {
                pagerAdapter.addItem(new VipCouponPagerAdapter.Item(info.coupons.optJSONObject(i)));
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    page = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // A limit equal to the coupon count keeps every page alive instead of recreating pages
            // on swipe.
            viewPager.setOffscreenPageLimit(couponSize);
            UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(Res.id("m4399_ope_vip_coupon_line_indicator"));
            // With zero or one coupon there is nothing to swipe, so the indicator is hidden rather
            // than bound.
            if (couponSize <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setViewPager(viewPager);
            }

            int viewId = Res.id("m4399_ope_id_tv_coupon_dialog_title");
            setText(viewId, Html.fromHtml(info.title));

            viewId = Res.id("m4399_ope_id_btn_coupon_get");
            setOnClick(viewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(info.okFunc, info.okUrl);
                }
            });

            viewId = Res.id("m4399_ope_id_btn_coupon_cancel");
            setOnClick(viewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(info.cancelFunc, info.cancelUrl);
                }
            });

            viewId = Res.id("m4399_ope_id_btn_coupon_box");
            setOnClick(viewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(info.okFunc, info.okUrl);
                }
            });

            viewId = Res.id("m4399_ope_id_iv_coupon_close");
            setOnClick(viewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike CouponPopup, the close icon reports no event here; dismiss still
                    // triggers the ordinary coupon request.
                    dismiss();
                }
            });

            // Both buttons show the paired row, ok alone shows the single get button, and cancel
            // alone makes no button visible here; the close icon is hidden when btn_x is absent.
            if (null != info.cancelButton && null != info.okButton) {
                viewId = Res.id("m4399_ope_id_rl_coupon_btn_parent");
                setVisible(viewId, true);
                setText(Res.id("m4399_ope_id_btn_coupon_cancel"), info.cancelName);
                setText(Res.id("m4399_ope_id_btn_coupon_box"), info.okName);
            } else if (null != info.okButton) {
                setVisible(Res.id("m4399_ope_id_btn_coupon_get"), true);
                setText(Res.id("m4399_ope_id_btn_coupon_get"), info.okName);
            }
            if (null == info.closeButton) {
                setVisible(Res.id("m4399_ope_id_iv_coupon_close"), false);
            }

            // For statistic using
            try {
                // vip_month is always 1, paired with the user's uid, and every event this dialog
                // reports carries it.
                statsJson = new JSONStringer().object()
                        .key("vip_month").value(1L)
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
            // An unmatched func does nothing; close and close_get both dismiss, which also starts
            // CouponPopup.fetchCoupon.
            switch (func) {
                case "close":
                    dismiss();
                    EventCollector.track(38, statsJson);
                    break;
                case "jump-to-post-coupon":
                    Navigator couponNavigator = new Navigator();
                    // Takes the id of the coupon on the selected page: with three coupons and page
                    // 2, the third coupon's id is used.
                    couponNavigator.setCouponId(info.coupons.optJSONObject(page).optString("id"));
                    couponNavigator.open(getOwnerActivity());
                    EventCollector.track(36, statsJson);
                    break;
                case "jump-to-game-box-activies":
                    Uri uri = Uri.parse(url);
                    // Parsed the same way as in CouponPopup: a last segment of 45.html gives page
                    // 45.
                    String touchpoint = uri.getLastPathSegment().replace(".html", "");
                    Navigator pageNavigator = new Navigator();
                    pageNavigator.setActivityPage(Integer.parseInt(touchpoint), url);
                    pageNavigator.open(getOwnerActivity());
                    EventCollector.track(37, statsJson);
                    break;
                case "close_get":
                    // Unlike CouponPopup, this does not mark the coupon state as new before the
                    // toast.
                    ToastUtils.show(Res.string("m4399_ope_account_coupon_dialog_get_success"));
                    dismiss();
                    EventCollector.track(39, statsJson);
                    break;
            }
        }

    }
}
