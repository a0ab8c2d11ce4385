/*
 * Lists the carriers, each with a logo drawable name and a login service. current always returns
 * Unicom, createService builds a new WoLogin on every call, and defaultLogo gives 0 when the
 * drawable is missing.
 */
package cn.m4399.operate;

import cn.m4399.operate.account.onekey.wo.WoLogin;

/**
 * Carriers with a one-key login service. China Unicom's is the one the SDK holds.
 */
public enum Operator {
    Unicom("unicom_account_default_app_logo");

    private final String logo;

    Operator(String logo) {
        this.logo = logo;
    }

    public static Operator current() {
        return Unicom;
    }

    public int defaultLogo() {
        return Res.drawable(logo);
    }

    LoginService createService() {
        return new WoLogin();
    }
}
