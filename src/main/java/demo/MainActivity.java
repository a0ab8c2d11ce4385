/*
 * Hosts the game. onCreate shows the loading dialog, starts the game engine plugin, gives JSBridge
 * the activity and starts the operations SDK. The lifecycle callbacks forward pause, resume and
 * destroy to the plugin and notify the script side through JSBridge.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;

public class MainActivity extends Activity {


    private IPlugin plugin = null;
    private IPluginRuntimeProxy runtimeProxy = null;
    boolean pluginReady = false;
    public static LoadingDialog loadingDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance that is not its task's root finishes at once, before it can replace static
        // state such as loadingDialog or JSBridge.activity.
        if(!this.isTaskRoot()){
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏

        JSBridge.activity = this;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.startLoading();

        startGame();

        JSBridge.activity = this;

        AdManager.initOperateSdk(this); //初始化发行SDK
    }

    protected void onDestroy() {
        super.onDestroy();
        // pluginReady is set only at the end of startGame, so the plugin is touched only after it
        // has been built and initialised.
        if(pluginReady)
            plugin.game_plugin_onDestory();
    }

    void startGame(){
        runtimeProxy = new RuntimeProxy(this);
        plugin = new GameEngine(this);
        plugin.game_plugin_set_runtime_proxy(runtimeProxy);

        plugin.game_plugin_set_option("localize","true");
        plugin.game_plugin_set_option("gameUrl","http://stand.alone.version/index.js");
        plugin.game_plugin_init(3);
        setContentView(plugin.game_plugin_get_view());

        pluginReady = true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    protected void onResume(){
        super.onResume();
        if(pluginReady)
            plugin.game_plugin_onResume();
        // Runs on every resume, including the first one after onCreate, so JS receives onShow and
        // then onResumeMusic each time the activity returns to the foreground.
        JSBridge.onShowToTs();
    }

    protected void onPause() {
        super.onPause();
        if(pluginReady)
            plugin.game_plugin_onPause();
        JSBridge.onHideToTs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void exitApp(){
        this.finish();
        System.exit(0);
    }

}
