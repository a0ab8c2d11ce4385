/*
 * User-center web page hosted as a corner sheet. open clears the translucent flag and starts the
 * page in OperateActivity. onViewCreated exposes a personalCenter JS bridge, subscribes to user
 * changes and replaces the WebView client so that every finished page load triggers an
 * unread-message check. Bridge methods take JSON from the page, run their UI work on the
 * activity's main thread and route to the navigator, dialogs, account and customer-service flows.
 * A UserInfo change tells the page to refresh through window.userRefresh(), and onDestroy
 * unsubscribes and shows the floating window again.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.MessageRecord;
import cn.m4399.operate.MessageRequest;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.PayConfig;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.SdkConfig;
import cn.m4399.operate.Toasts;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.coupon.CouponListDialog;
import cn.m4399.operate.extension.person.UserSettingHelper;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.support.component.webview.BaseWebViewClient;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseCornerFragment implements Observer {
    @Override
    public void onDestroy() {
        // Pairs with addUserObserver in onViewCreated and keeps update() from reaching this
        // fragment after it is destroyed.
        AppContext2.get().removeUserObserver(this);
        AppContext2.get().getFloatWindow().setVisible(true);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.addJsInterface(new UserCenterJsInterface(), "personalCenter");

        AppContext2.get().addUserObserver(this);

        // Replacing the client makes the red-dot check run after every finished load, not just the
        // first.
        webView.setWebViewClient(new BaseWebViewClient(getActivity(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the base client has handled the finished page.
                checkMessageRedDot();
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other notifications from the observable are ignored; only a UserInfo argument makes the
        // page reload its user data.
        if (arg instanceof UserInfo) {
            webView.loadJs("javascript:window.userRefresh();");
        }
    }

    private void checkMessageRedDot() {
        // Request failures are silent; the dot is shown only when the latest message id is not
        // recorded as read in MessageRecord.
        new MessageRequest().request(new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                if (!response.isSuccess()) {
                    return;
                }

                String msgId = response.data().getJson().optString("id");
                if (!new MessageRecord().isRead(msgId)) {
                    // The page decides how the dot looks; native code only triggers it.
                    webView.loadJs("javascript:window.msgRedDotVisible();");
                }
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, so "10.0.0" is not below "6.6.0.0"; a part's
     * text after its digits (e.g. "-beta") is not counted.
     */
    private static boolean isBelow(String version, String min) {
        String[] parts = version.split("\\."), minParts = min.split("\\.");
        for (int i = 0; i < minParts.length; i++) {
            int part = i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D.*", "")) : 0;
            int minPart = Integer.parseInt(minParts[i]);
            if (part != minPart) return part < minPart;
        }
        // Equal versions, and parts of version beyond min's length, count as not below.
        return false;
    }

    public static void open(Activity activity, String url) {
        // Set before starting because the new fragment reads the shared static flag once it is
        // created.
        translucent = false;
        startHtmlActivity(activity, UserCenterFragment.class, 2,
                Res.style("m4399.Operate.Theme.Activity.Translucent"), null, url);
    }

    @Keep
    private class UserCenterJsInterface {
        @JavascriptInterface
        public void alHtmlClick(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                final String title = object.optString("name");
                final String url = object.optString("url");
                // A missing isReportViolationType defaults to false and opens a plain
                // WebPageDialog.
                final boolean isReportViolationType = object.optBoolean("isReportViolationType", false);

                final FragmentActivity activity = getActivity();
                if (ActivityUtils.isActive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isReportViolationType) {
                                // The report dialog gets no extra params, and the SDK version is
                                // appended to its URL as a query parameter.
                                ReportViolationDialog dialog = new ReportViolationDialog(activity,
                                        null, title, UrlUtils.appendQuery(url,
                                        "sdk_version=" + AppContext2.getSdkVersion()));
                                dialog.show();
                            } else {
                                WebPageDialog dialog = new WebPageDialog(activity, title, url);
                                dialog.show();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void backPressed() {
            if (ActivityUtils.isActive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserCenterFragment.this.close();
                    }
                });
            }
        }

        @JavascriptInterface
        public void circleItemClick(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                // getInt throws when tid is missing or not a number; the exception is printed and
                // no navigation happens.
                final int id = object.getInt("tid");
                if (ActivityUtils.isActive(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Navigator navigator = new Navigator();
                            // The page's tid is the navigation target, and the circle id comes
                            // from the SDK config.
                            navigator.setTarget(id, AppContext2.get().getConfig().circle.id, "extra_user_center_dialog");
                            navigator.navigate(getActivity());
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void creatorCenterClick() {
            if (ActivityUtils.isActive(getActivity())) {
                if (!TextUtils.isEmpty(AppUtils.getGameCenterVersion()) &&
                        isBelow(AppUtils.getGameCenterVersion(), "6.6.0.0")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread because the prompt is shown on the activity.
                            OperateEnv.get().promptUpgrade(getActivity());
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Navigator navigator = new Navigator();
                            navigator.toCreatorCenter();
                            navigator.navigate(getActivity());
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void dynamicClick() {
            if (ActivityUtils.isActive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Navigator navigator = new Navigator();
                        navigator.toDynamic();
                        navigator.navigate(getActivity());
                    }
                });
            }
        }

        @JavascriptInterface
        public void giftClick(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                // An absent action passes an empty string to toGift.
                final String action = object.optString("action");
                if (ActivityUtils.isActive(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Navigator navigator = new Navigator();
                            navigator.toGift(action);
                            navigator.navigate(getActivity());
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void itemClick(String jsonString) {
            try {
                // Final so the service branch can still read serviceUrl and config inside the UI
                // runnable.
                final JSONObject object = new JSONObject(jsonString);
                final String source = object.optString("source");
                if (ActivityUtils.isActive(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Navigator navigator;

                            // optString returns "" for a missing source, which matches no case, so
                            // unknown or absent sources do nothing.
                            switch (source) {
                                case "circle":
                                    navigator = new Navigator();
                                    navigator.toCircle();
                                    navigator.navigate(getActivity());
                                    break;
                                case "strategy":
                                    navigator = new Navigator();
                                    navigator.toStrategy();
                                    navigator.navigate(getActivity());
                                    break;
                                case "coupon":
                                    new CouponListDialog(getActivity(),
                                            AppContext2.get().getConfig().coupon.url, "").show();
                                    break;
                                case "service":
                                    // Here the service URL and config come from the page's JSON,
                                    // unlike serviceClick, which uses the SDK config.
                                    new HtmlFullScreenFragment54().openCustomerService(getActivity(),
                                            object.optString("serviceUrl"),
                                            object.optJSONObject("config"));
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String user() {
            UserInfo user = AppContext2.get().getUser();
            JSONObject object = new JSONObject();
            try {
                object.put("uid", user.uid);
                object.put("accessToken", user.accessToken);
                object.put("state", user.state);
                object.put("avatar", user.avatar);
                object.put("nick", user.nick);
                object.put("name", user.name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }

        /**
         * These getters hand the page the SDK's identifiers as plain strings and need no activity
         * check because they touch no UI.
         */
        @JavascriptInterface
        public String udId() {
            return AppContext2.get().getUdId();
        }

        @JavascriptInterface
        public String device() {
            return AppContext2.get().getDevice();
        }

        @JavascriptInterface
        public String gameKey() {
            return OperateEnv.get().getOptions().getGameKey();
        }

        @JavascriptInterface
        public String gameUnion() {
            PayConfig payConfig = RechargeController.getInstance().getConfig();
            // Returns an empty string when the recharge controller has no pay config yet.
            return payConfig == null ? "" : payConfig.union;
        }

        @JavascriptInterface
        public void recommendItemClick(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                final String title = object.optString("name");
                final String url = object.optString("url");
                // optInt gives 0 when id is missing, and that 0 is passed to the router as is.
                final int id = object.optInt("id");

                if (!ActivityUtils.isActive(getActivity())) {
                    return;
                }
                // When the router action is supported, the item opens there by id; otherwise the
                // page's name and url open in a WebPageDialog.
                if (Navigator.isActionSupported("com.m4399.gamecenter.action.ROUTER")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Navigator navigator = new Navigator();
                            navigator.toRecommend(id);
                            navigator.navigate(getActivity());
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebPageDialog dialog = new WebPageDialog(getActivity(), title, url);
                            dialog.show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toolItemClick(final String json) {
            if (ActivityUtils.isActive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other handlers, parsing happens inside the UI runnable, so
                        // bad JSON is caught there.
                        try {
                            JSONObject object = new JSONObject(json);
                            final int id = object.optInt("id");
                            final String title = object.optString("title");
                            final String url = object.optString("url");

                            Navigator navigator = new Navigator();
                            navigator.setUrl(url);
                            navigator.setTarget(id, title, url);
                            navigator.setTitle(title);

                            navigator.navigate(getActivity());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void websiteClick() {
            if (ActivityUtils.isActive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Navigator navigator = new Navigator();
                        navigator.toWebsite();
                        navigator.navigate(getActivity());
                    }
                });
            }
        }

        @JavascriptInterface
        public void switchAccount() {
            if (!ActivityUtils.isActive(getActivity())) {
                return;
            }

            // Switching proceeds when ActivityUtils allows it or the account config does not limit
            // switching; otherwise a toast is shown instead.
            if (ActivityUtils.isSwitchAllowed() || !AppContext2.get().getConfig().account.switchLimited) {
                // Called directly from the bridge thread with request code 22 and a callback that
                // ignores the result.
                AccountActions.requestLogin(getActivity(), 22,
                        new Callback<UserInfo>() {
                            @Override
                            public void onResult(Response<UserInfo> response) {
                            }

                        });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is posted to the UI thread because this method runs on the
                        // bridge thread.
                        Toasts.show(getActivity(), Res.string("m4399_ope_index_switch_account_msg"));
                    }
                });
            }
        }

        @JavascriptInterface
        public void qaClick() {
            if (ActivityUtils.isActive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Navigator navigator = new Navigator();
                        navigator.toQa();
                        navigator.navigate(getActivity());
                    }
                });
            }
        }

        @JavascriptInterface
        public void serviceClick() {
            final SdkConfig config = AppContext2.get().getConfig();
            // There is no active-activity check here; whenever the service is enabled, customer
            // service opens with the configured service URL and no extra config.
            if (config.service.enabled) {
                new HtmlFullScreenFragment54().openCustomerService(getActivity(), config.service.url, null);
            }
        }

        @JavascriptInterface
        public void vipClick() {
            if (ActivityUtils.isActive(getActivity())) {
                // Same version gate as creatorCenterClick, applied before navigating to the VIP
                // page.
                if (!TextUtils.isEmpty(AppUtils.getGameCenterVersion()) &&
                        isBelow(AppUtils.getGameCenterVersion(), "6.6.0.0")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OperateEnv.get().promptUpgrade(getActivity());
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Navigator navigator = new Navigator();
                            navigator.toVip();
                            navigator.navigate(getActivity());
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void personalSettingClick() {
            if (ActivityUtils.isActive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserSettingHelper.launch(getActivity());
                    }
                });
            }
        }

        @JavascriptInterface
        public boolean isNewCouponState() {
            // The flag is read and then cleared, so the page sees true once for each time the
            // coupon state is marked new.
            boolean isNewCouponState = AppContext2.get().getCouponState().isNew();
            // 读取后重置为 false
            AppContext2.get().getCouponState().setNew(false);
            return isNewCouponState;
        }
    }
}
