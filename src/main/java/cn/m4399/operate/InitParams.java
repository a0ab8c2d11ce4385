/*
 * Captures the context, UI mode and channel from the login request at construction, while the
 * carrier credentials and the game key are read from global config each time they are asked for.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * What a one-key login service is started with: the carrier's app credentials from the SDK
 * config, and the game it logs in for.
 */
public class InitParams {
    final Context context;
    final boolean silent;
    final String channel;

    InitParams(LoginRequest request, LoginParams params) {
        context = request.context;
        silent = request.silent;
        channel = params.channel;
    }

    public String unicomAppId() {
        return AppContext2.get().getConfig().login.unicomAppId;
    }

    public String unicomAppSecret() {
        return AppContext2.get().getConfig().login.unicomAppSecret;
    }

    public String gameKey() {
        return OperateEnv.get().getConfig().getGameKey();
    }
}
