/*
 * A static front for one-key login that keeps the service, the init params and the login listener
 * for the whole process. init must run before quickLogin, because quickLogin passes the params
 * that init stored.
 */
package cn.m4399.operate;

import android.app.Activity;

/**
 * Entry to the one-key login service of the current carrier: set up, support check, login and
 * re-login with a chosen account.
 */
public class LoginFlow {
    private static LoginService service;
    private static InitParams params;
    private static QuickLoginListener quickLoginListener;

    public static LoginService currentService() {
        if (service == null) {
            // Created on first use from the current carrier and then kept, so a later carrier
            // change doesn't replace it.
            service = Operator.current().createService();
        }
        return service;
    }

    public static QuickLoginListener quickLoginListener() {
        return quickLoginListener;
    }

    public static void init(LoginRequest request, LoginParams loginParams, LoginListener listener) {
        params = new InitParams(request, loginParams);
        currentService().init(params, listener);
    }

    public static void checkSupport(LoginListener listener) {
        currentService().preCheck(listener);
    }

    public static void quickLogin(Activity activity, QuickLoginListener listener,
                                  DialogListener dialogListener, OptionPanel panel) {
        // Stored so that other code can reach the listener later through quickLoginListener.
        quickLoginListener = listener;
        currentService().login(activity, params, panel, listener, dialogListener);
    }

    public static void loginWithUsername(String username) {
        currentService().loginWithUsername(username);
    }
}
