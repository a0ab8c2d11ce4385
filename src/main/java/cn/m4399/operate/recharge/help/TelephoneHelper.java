/*
 * Reads the support phone number from the recharge config and either opens the system dialer with
 * it or formats it for display, replacing each comma with a localized forwarding label.
 */
package cn.m4399.operate.recharge.help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.RechargeController;

public class TelephoneHelper {
    public static void dial(final Activity host) {
        // The number follows "tel:" unchanged, commas included, so the dialer gets the raw
        // configured string.
        String url = String.format("tel:%s", getTelephone());
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        ToastUtils.startActivity(host, intent);
    }

    public static String getTelephoneDisplay() {
        String telephone = getTelephone();
        return telephone.replace(",", Res.getString(Res.stringId("m4399_pay_help_tel_forwarding")));
    }

    private static String getTelephone() {
        return RechargeController.getInstance().getConfig().telephone;
    }
}
