/*
 * doPay takes the pay address from the order info, and openScheme opens it with a view intent.
 * Once the launch succeeds, it flags the payment for an inquiry and records the start time, both
 * fields of BasePayment that are used when the pay page returns.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.recharge.status.PayStatus;

import org.json.JSONObject;

/**
 * Pays in another app or page: opens the order's pay address ("url" of the submitted order), and
 * the order's state is asked when the pay page comes back (BasePayment.onResume).
 */
class RechargeHandler extends BasePayment {
    @Override
    protected void doPay(FragmentActivity activity, JSONObject orderInfo,
            Callback<PayStatus> callback) {
        // A missing url gives an empty string, which parses to an empty Uri.
        openScheme(activity, orderInfo.optString("url"), callback);
    }

    protected void openScheme(Activity activity, String url, Callback<PayStatus> callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
            // Set only after startActivity returns, so a failed launch never leads to an inquiry.
            needsInquiry = true;
            startTime = System.currentTimeMillis();
        } catch (ActivityNotFoundException e) {
            logIntentError(e, intent, getClass().getSimpleName());
            // Reports status code 3 as a failure with its text, and the handler stays unflagged,
            // so no inquiry follows.
            callback.onResult(new Response<PayStatus>(3, false,
                    Res.string("m4399_pay_status_failed_details_unknown")));
        }
    }
}
