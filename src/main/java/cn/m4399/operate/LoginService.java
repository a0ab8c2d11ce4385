/*
 * The contract each carrier's one-key login implements; LoginFlow calls init, preCheck, login and
 * loginWithUsername on it, passing init's params to login.
 */
package cn.m4399.operate;

import android.app.Activity;

/**
 * A carrier one-key login service, reached through {@link LoginFlow}.
 */
public interface LoginService {
    String name();

    void init(InitParams params, LoginListener listener);

    void preCheck(LoginListener listener);

    void login(Activity activity, InitParams params, OptionPanel uiConfig,
               QuickLoginListener quickLoginListener, DialogListener dialogListener);

    void loginWithUsername(String username);
}
