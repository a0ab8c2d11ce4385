/*
 * Base for the SDK's HTML panels shown as a rounded sheet. It uses the general HTML layout and, in
 * portrait, slides in and out from the bottom unless the static translucent flag is set. On view
 * creation it adds the accountAction JS bridge, registers a receiver that closes the fragment on
 * the DialogUtils close broadcast, and makes a tap on the root layout send that same broadcast;
 * onDestroy unregisters the receiver. Subclasses set translucent before calling startHtmlActivity,
 * because the new fragment reads the flag only once it is created.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.HtmlFragment;

import org.json.JSONObject;

public class BaseCornerFragment extends HtmlFullScreenFragment {
    private BroadcastReceiver receiver;
    /**
     * Static, so every instance shares it and whichever open call ran last decides the value the
     * next fragment sees.
     */
    protected static boolean translucent; // 此页面是否需要透明

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_ope_uc_general_html");
    }

    @Override
    protected boolean isTranslucent() {
        return translucent;
    }

    @Override
    public void applyExitAnimation() {
        super.applyExitAnimation();
        // Same check and animation pair as onCreate, so the sheet leaves the way it came in;
        // landscape or translucent pages keep the default transition.
        if (getActivity() != null && DialogUtils.isPortrait()) {
            if (!translucent) {
                getActivity().overridePendingTransition(Res.anim("m4399_ope_dialog_slide_in_bottom"),
                        Res.anim("m4399_ope_dialog_slide_out_bottom"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getActivity() != null && DialogUtils.isPortrait()) {
            if (!translucent) {
                getActivity().overridePendingTransition(Res.anim("m4399_ope_dialog_slide_in_bottom"),
                        Res.anim("m4399_ope_dialog_slide_out_bottom"));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The receiver exists only if an activity was present in onViewCreated; nulling it
        // afterwards keeps a repeated onDestroy from unregistering twice.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.addJsInterface(new AccountActionJsInterface(), "accountAction");

        setupActivity(getActivity());

        if (getActivity() != null) {
            registerReceiver(getActivity());
        }

        // root
        RelativeLayout rlParent = (RelativeLayout) findView(Res.id("m4399_ope_id_rl_parent"));
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackgroundClick();
            }
        });

        DialogUtils.setupLayout(getActivity(), rlParent, translucent);
    }

    /**
     * Closing goes through the broadcast rather than close(), so every receiver registered with
     * the close filter reacts, this fragment's own included.
     */
    protected void onBackgroundClick() {
        if (getActivity() != null) {
            DialogUtils.sendCloseBroadcast(getActivity());
        }
    }

    private void registerReceiver(Activity activity) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A failing close() is printed and swallowed so the exception does not escape
                // onReceive.
                try {
                    BaseCornerFragment.this.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        activity.registerReceiver(receiver, DialogUtils.createCloseFilter());
    }

    /**
     * The fragment class, title, dialog type and URL travel through HtmlFragment.Builder, and
     * OperateActivity hosts the fragment with the given style.
     */
    protected static void startHtmlActivity(Activity activity, Class<? extends HtmlFragment> clazz,
                                            int dialogType, int styleId, String title, String url) {
        HtmlFragment.Builder builder = HtmlFragment.newBuilder();
        builder.setFragment(clazz);
        builder.setTitle(title);
        builder.setDialogType(dialogType);
        builder.setUrl(url);
        builder.start(activity, styleId, OperateActivity.class);
    }

    @Keep
    public static class AccountActionJsInterface {
        @JavascriptInterface
        public void kickOut(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                AccountActions.handleErrorCode(AppContext2.get().getActivity(),
                        606, object.optString("toast"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
