/*
 * Fragment with no view that launches the game box OAuth action from onCreate and forwards the
 * activity result to a GameBoxLogin, which holds the login state between the two calls. The action
 * string comes from the argument LoginRelayFragment.KEY_ACTION_OAUTH, with a default when that key
 * is missing. If game info is absent or the app context is not ready, it does not launch. Instead
 * it restarts AppContext from rebuilt LoaderParams, reports a failed OAuth result with code 5 to
 * LoginManager and closes itself.
 */
package cn.m4399.operate.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.component.OperateFragment;

/**
 * Invisible fragment that starts the OAuth login through the game box in background
 */
public class GameBoxFragment extends OperateFragment {
    /**
     * Each fragment instance has its own handler, so the result arriving in onActivityResult
     * reaches the same object that started the game box.
     */
    private final GameBoxLogin resultHandler = new GameBoxLogin();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives the fragment no view.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameInfo gameInfo = OperateEnv.get().getGameInfo();
        try {
            // Launches only when both game info and the app context are usable; otherwise the
            // recovery branch runs.
            if (gameInfo != null && appContext().isReady()) {
                final Bundle args = getArguments();
                if (args != null) {
                    resultHandler.startGameBox(this, args.getString("LoginRelayFragment.KEY_ACTION_OAUTH", "com.m4399.gamecenter.action.OAUTH"));
                } else {
                    Logger.info("GameBoxFragment onCreate getArguments is null");
                }
            } else {
                // Without a context no rebuild happens: it only logs, and the fragment is not
                // closed.
                if (getContext() != null) {
                    // Broken state: set up the AppContext again
                    AppContext.LoaderParams param = new AppContext.LoaderParams(getContext().getApplicationContext());
                    // gameInfo may be null here, so the SDK key falls back to null and the debug
                    // flag to false.
                    param.setSdkKey(gameInfo == null ? null : gameInfo.getSdkKey());
                    param.setAppKey(AppContext2.appKey);
                    param.setTitle(Res.getString(Res.getStringId("m4399_ope_init_prompt_sdk_name")));
                    param.setAppName(AppContext2.getAppName());
                    param.setBuildType("release");
                    param.setModule("operate");
                    param.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    param.setEnterAnim(Res.getAnimId("m4399_ope_support_slide_in_right"));
                    param.setExitAnim(Res.getAnimId("m4399_ope_support_slide_out_left"));
                    param.setPopEnterAnim(Res.getAnimId("m4399_ope_support_slide_in_left"));
                    param.setPopExitAnim(Res.getAnimId("m4399_ope_support_slide_out_right"));
                    param.setAnimStyle(Res.getStyleId("m4399.Anim.Slide"));
                    param.setDebug(null != gameInfo && gameInfo.isDebug());
                    param.setFullScreen(true);

                    AppContext.start(param);

                    ToastUtils.show(Res.getStringId("m4399_error_broken_state"));
                    // Fails the pending OAuth request so the caller waiting on LoginManager still
                    // receives a result.
                    LoginManager.getInstance().handleOauthResult(new Response<OauthModel>(
                            5, false, Res.getStringId("m4399_error_broken_state")));

                    close();
                } else {
                    Logger.info("GameBoxFragment onCreate getContext is null");
                }
            }
        } catch (Exception e) {
            // Any exception during launch or recovery is only printed, and the fragment is not
            // closed in that case.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
