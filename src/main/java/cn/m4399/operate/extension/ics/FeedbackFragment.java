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

/**
 * 反馈页
 */

public class FeedbackFragment extends HtmlFullScreenFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ComplaintsJSHandler jsHandler = new ComplaintsJSHandler();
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
        navBar.setTitle(getTitle());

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

    private void returnToGame() {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            DialogUtils.sendCloseBroadcast(activity);
            activity.finish();
        }
    }
}
