// Stand-in for the LayaAir game engine: it runs no script. It keeps its options and runtime proxy and
// gives a plain view once initialised; the lifecycle calls the host relays have nothing to pause.
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {

    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private View view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    /**
     * threadMode is ignored and the stored options are never read, whereas the LayaAir engine
     * starts its game from them.
     */
    @Override
    public void game_plugin_init(int threadMode) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onDestory() {
        view = null;
    }
}
