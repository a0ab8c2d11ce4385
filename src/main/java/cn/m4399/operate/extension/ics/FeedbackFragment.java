/*
 * Shows the complaint or feedback web page. It registers a ComplaintsJSHandler as
 * "CommitComplaintsSuccess", which closes the fragment once the page reports a successful
 * submission. The navigation bar gets a back action, the page title and two tools: one fetches the
 * "customer" config and opens customer service, and the other broadcasts close and finishes the
 * activity. The static open fetches the complaint URL through GameUrlFetcher and launches this
 * fragment in OperateActivity, with or without a full-screen theme.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.NavBar;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.UrlUtils;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 反馈页
 */

public class FeedbackFragment extends HtmlFullScreenFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ComplaintsJSHandler jsHandler = new ComplaintsJSHandler();
        // The listener is attached right after registration; a success reported by the page closes
        // only this fragment, not the activity.
        webView.addJsInterface(jsHandler, "CommitComplaintsSuccess");
        jsHandler.setListener(new ComplaintsJSHandler.Listener() {
            @Override
            public void onSuccess() {
                FeedbackFragment.this.close();
            }
        });

        NavBar navBar = new NavBar(findView(Res.id("m4399_navigation_bar")))
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Uses the title given to the builder, which open fills from the server response.
        navBar.setTitle(getTitle());

        // Both tools are looked up by id inside the inflated tools layout.
        navBar.setTools(Res.layout("m4399_ope_extension_nav_tools_iv_text"),
                new NavBar.NavItem(Res.id("m4399_ope_id_iv_service"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openService();
                    }
                }), new NavBar.NavItem(Res.id("m4399_ope_id_tv_to_game"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnToGame();
                    }
                }));
    }

    /**
     * Fetches the complaint page and opens it in OperateActivity, full-screen when asked.
     */
    public static void open(final Activity activity, final boolean fullScreen) {
        GameUrlFetcher.requestGameUrl(activity, "complaintAdd", new Callback<GameUrlFetcher.GameUrlResponse>() {
            @Override
            public void onResult(Response<GameUrlFetcher.GameUrlResponse> response) {
                HtmlFragment.Builder builder = HtmlFragment.builder();
                builder.fragment(FeedbackFragment.class);
                // GameUrlFetcher calls back only on success, so the response data comes from a
                // successful reply.
                builder.title(response.getData().title);
                builder.url(UrlUtils.appendQuery(response.getData().url, "sdk_version=" + AppContext2.getSdkVersion()));
                if (fullScreen) {
                    // Full screen is applied only through the activity theme; the URL and title
                    // are the same in both branches.
                    builder.start(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen, OperateActivity.class);
                } else {
                    builder.start(activity, OperateActivity.class);
                }
            }
        });
    }

    /**
     * Customer service from the complaint page: the "customer" entry of the server config.
     */
    private void openService() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", AppContext2.get().getDevice());
        // Requests the "customer" part of the server config for this device and user state.
        params.put("func", "customer");
        params.put("state", AppContext2.get().getUser().state);
        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/conf.html");
        client.params(params);
        // Parsed as CouponReceiveResult only to reach its JSON; only the "customer" object is read
        // from it.
        client.request(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> response) {
                // A failed request or a missing "customer" object gives null, and then nothing
                // opens and no message is shown.
                JSONObject customer = response.isSuccess() ? response.getData().getJson().optJSONObject("customer") : null;
                // Opens only when the activity is still alive after the request and customer
                // service is enabled in the app config.
                if (customer != null && ActivityUtils.isAlive(getActivity())
                        && AppContext2.get().getConfig().service.enabled) {
                    new HtmlFullScreenFragment54().openCustomerService(getActivity(),
                            customer.optString("enter_url"), customer.optJSONObject("config"));
                }
            }
        });
    }

    private void returnToGame() {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            // Broadcasts close before finishing, matching what CustomerServiceJs does for
            // backToGame.
            DialogUtils.sendCloseBroadcast(activity);
            activity.finish();
        }
    }
}
