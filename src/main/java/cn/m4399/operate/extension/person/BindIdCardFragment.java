/*
 * Hosts the ID-card and real-name web page inside a fragment-based activity. launch stores its
 * arguments in static fields, shows a loading dialog and runs an OAuth check. Only on a success or
 * a needs-verify result does it start the activity, whose fragment later reads those statics for
 * orientation, theme and nav bar. The page reports progress through the AppBridge send method,
 * which sets realNameDone. On destroy that flag triggers a user reload, a login re-check and the
 * stored callback.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.account.LoginCodes;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.extension.index.BaseCornerFragment;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.app.NavBar;

import org.json.JSONException;
import org.json.JSONObject;

public class BindIdCardFragment extends BaseCornerFragment {
    /**
     * Set by messages from the web page and checked in onDestroy to decide whether account data
     * must be reloaded.
     */
    private boolean realNameDone;
    /**
     * Static because launch runs before the fragment exists; it is cleared after its first success
     * call so it fires at most once.
     */
    private static Callback<Void> callback;

    // hook fields for cross activity and fragment-activity.
    private static int orientation = -1;
    /**
     * 0 adds the nav bar close action; launch sets it to 1 when no title is given.
     */
    private static int navFlag;
    /**
     * Chosen in launch, either the full-screen system theme or the translucent style;
     * onViewCreated compares it to decide whether to force the orientation.
     */
    private static int themeId;

    /**
     * 实名信息发生变化时，重新查询用户信息
     */
    private void refreshAccountInfo() {
        // 查询用户信息
        AppContext2.getInstance().loadUser(AppContext2.getInstance().getActivity(), new Callback<UserInfo>() {
            @Override
            public void onResult(Response<UserInfo> response) {
                if (response.isSuccess()) {
                    // 刷新登陆信息
                    AppContext2.getInstance().getLoginService().verifyAccount(response.getData(), false, true,
                            new Callback<HeartbeatResult>() {
                                @Override
                                public void onResult(Response<HeartbeatResult> response) {
                                    // A relogin code only shows a toast; otherwise a valid code
                                    // finishes the login and the login cache is cleared.
                                    if (LoginCodes.shouldRelogin(response)) {
                                        ToastUtils.show(response.getMessage());
                                    } else {
                                        if (LoginCodes.isValidCode(response)) {
                                            LoginCodes.finishLogin();
                                        }
                                        // 清除缓存
                                        AppContext2.getInstance().getLoginService().clearCache();
                                    }
                                }
                            });
                    // 回调
                    if (callback != null) {
                        callback.onResult(Response.SUCCESS);
                        callback = null;
                    }
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }
        });
    }

    /**
     * Adds only a close action, which goes through onBackgroundClick; no title or back listener is
     * set here, and with navFlag 1 nothing is added.
     */
    private void setupNavBar() {
        // nav
        if (navFlag == 0) {
            View container = findView(Res.getViewId("m4399_ope_id_ll_container"));
            final NavBar navBar = new NavBar(container);
            navBar.addAction(Res.getLayoutId("m4399_ope_extension_nav_tools_single_text"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackgroundClick();
                        }
                    });
        }
    }

    @Override
    protected void onBackgroundClick() {
        // The broadcast needs an attached activity, but close runs whether or not one is present.
        if (getActivity() != null) {
            DialogUtils.sendCloseBroadcast(getActivity());
        }
        close();
    }

    @Override
    public void onDestroy() {
        // Refreshing here runs a single reload however many success messages the page sent.
        if (realNameDone) {
            refreshAccountInfo();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 用于回调
        htmlView.addJsInterface(this, "AppBridge");

        // Android 8.0 (API 26) throws when a translucent activity requests a fixed orientation, so
        // that one combination is skipped; every other case applies the orientation stored by
        // launch.
        if (!(themeId == Res.getStyleId("m4399.Operate.Theme.Activity.Translucent")
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.O)) {
            setScreenOrientation(orientation);
        }
        // Runs after the bridge is attached and the orientation is set, and before the nav bar,
        // which needs the container view.
        super.onViewCreated(view, savedInstanceState);

        setupNavBar();
    }

    // interaction ------
    @JavascriptInterface
    @Keep
    public void send(String messageJson) {
        // Called from page JavaScript with a JSON message. The three named events only set
        // realNameDone. Any other message sets it and closes the page only when params.ok is "1",
        // e.g. {"name":"x","params":{"ok":"1"}}. Malformed JSON is printed and ignored.
        try {
            JSONObject json = new JSONObject(messageJson);
            JSONObject params = json.optJSONObject("params");
            String name = json.optString("name", "");

            if ("sec:abroad/realname/success".equals(name)) {
                realNameDone = true;
            } else if ("sec:guardian/updated".equals(name)) {
                realNameDone = true;
            } else if ("sec:realname/updated".equals(name)) {
                realNameDone = true;
            } else {
                if (params != null) {
                    String ok = params.optString("ok");
                    if ("1".equals(ok)) {
                        realNameDone = true;
                        close();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isFull sets the base class's translucent flag and selects the full-screen system theme; a
     * null title hides the nav bar.
     */
    public static void launch(Activity activity, boolean isFull, int orientation, String title,
                              String url, Callback<Void> callback) {
        // The statics must be written before the activity starts, because the new fragment reads
        // them instead of arguments.
        BaseCornerFragment.translucent = isFull;
        BindIdCardFragment.callback = callback;
        BindIdCardFragment.orientation = orientation;

        if (isFull) {
            themeId = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        } else {
            themeId = Res.getStyleId("m4399.Operate.Theme.Activity.Translucent");
        }
        // 是否需要标题栏
        navFlag = (title == null) ? 1 : 0;

        final LoadingDialog loading = new LoadingDialog(activity,
                Res.getStringId("m4399_ope_loading"));
        loading.show();
        OauthRequest.request(new Callback<OauthModel>() {
            @Override
            public void onResult(Response<OauthModel> response) {
                loading.dismiss();

                OauthModel data = response.getData();
                // 判断结果
                boolean succeed = data != null && data.isSuccess()
                        || data != null && data.needsVerify();
                if (succeed) {
                    BaseCornerFragment.startHtmlActivity(activity,
                            BindIdCardFragment.class,
                            navFlag, themeId, title, url);
                } else {
                    AccountActions.handleErrorCode(AppContext2.getInstance().getActivity(),
                            response.getCode(), response.getMessage());
                }
            }
        });
    }
}
