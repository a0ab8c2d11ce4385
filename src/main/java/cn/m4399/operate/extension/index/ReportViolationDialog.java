/*
 * Dialog that shows a report-violation web page under the caller's title, with a nav bar offering
 * customer service and a return-to-game button. initView exposes this object to the page under two
 * names, builds the nav bar, hides the service icon and calls loadConfig. That request fetches the
 * customer-service config and, on success, shows the icon and keeps its entry URL and config for
 * the icon's click. Both the page's commit callback and the return-to-game button close the dialog
 * through broadcastClose.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.support.app.NavBar;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 该页面提供 JS 接口：
 *
 * <ul>
 * <li>arg(): 返回打开页面时所携带的参数值，key-value 形式。</li>
 * <li>onCommitSuccess(): 关闭页面</li>
 * </ul>
 */
public class ReportViolationDialog extends UserCenterDialog {
    /**
     * Extra key-value pairs added to the JSON returned by arg(); may be null, in which case only
     * game_key and state are sent.
     */
    private final Map<String, String> params;
    private final String title;
    /**
     * Set only by loadConfig's response and null until then, which is why the service icon starts
     * hidden.
     */
    private String enterUrl;
    private JSONObject config;

    public ReportViolationDialog(Activity activity, Map<String, String> params, String title,
                                 String url) {
        super(activity, false, url, 0);
        this.params = params;
        this.title = title;
    }

    private void loadConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("device", AppContext2.get().getDevice());
        params.put("func", "customer");
        params.put("state", AppContext2.get().getUser().state);
        HttpClient client = HttpClient.create();
        client.setUrl("https://m.api.example/openapiv2/conf.html");
        client.setParams(params);
        client.execute(CouponReceiveResult.class,
                new Callback<CouponReceiveResult>() {
                    @Override
                    public void onResult(Response<CouponReceiveResult> response) {
                        // A failed request or a non-200 code leaves the icon hidden and both
                        // fields unset.
                        if (!response.isSuccess() || response.code() != 200) {
                            return;
                        }

                        JSONObject customerObject = response.data().getJson()
                                .optJSONObject("customer");
                        // optString gives an empty string when enter_url is missing, and config
                        // stays null when absent.
                        if (customerObject != null) {
                            setVisible(Res.id("m4399_ope_id_iv_service"), true);
                            enterUrl = customerObject.optString("enter_url");
                            config = customerObject.optJSONObject("config");
                        }
                    }
                });
    }

    @Keep
    @JavascriptInterface
    public String arg() {
        try {
            // With params {"id":"5"} the result is {"game_key":…,"state":…,"id":"5"}; entries from
            // params follow the two fixed keys in the map's iteration order.
            final JSONStringer jstringer = new JSONStringer().object();
            jstringer.key("game_key").value(OperateEnv.get().getOptions().getGameKey());
            jstringer.key("state").value(AppContext2.get().getUser().state);

            if (params != null) {
                for (String key : params.keySet()) {
                    jstringer.key(key).value(params.get(key));
                }
            }
            jstringer.endObject();
            return jstringer.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The same object is registered under both names, so a page using either name can call
        // arg() and onCommitSuccess().
        webView.addJsInterface(this, "reportViolationNatives");
        webView.addJsInterface(this, "CommitComplaintsSuccess");

        loadConfig();

        NavBar navBar = new NavBar(findViewById(Res.id("m4399_ope_id_ll_container"))).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        navBar.setTitle(title);
        navBar.setTools(Res.layout("m4399_ope_extension_nav_tools_iv_text"),
                new NavBar.NavItem(Res.id("m4399_ope_id_iv_service"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so disabling the service in the SDK config makes
                        // the icon do nothing even while it is shown.
                        if (AppContext2.get().getConfig().service.enabled) {
                            new HtmlFullScreenFragment54().openCustomerService(getOwnerActivity(),
                                    enterUrl, config);
                        }
                    }
                }),
                new NavBar.NavItem(Res.id("m4399_ope_id_tv_to_game"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        broadcastClose();
                    }
                }));
        // The icon stays hidden until loadConfig's response carries a customer object.
        setVisible(Res.id("m4399_ope_id_iv_service"), false);
    }

    @Keep
    @JavascriptInterface
    public void onCommitSuccess() {
        broadcastClose();
    }
}
