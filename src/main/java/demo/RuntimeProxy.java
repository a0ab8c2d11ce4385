/*
 * Implements the engine's plugin proxy interface for the host and keeps the game activity it was
 * built with.
 */
package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host's side of the engine (the engine stand-in declares no calls on it): it holds the
 * game's activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity activity;

    public RuntimeProxy(Activity activity) {
        this.activity = activity;
    }
}
