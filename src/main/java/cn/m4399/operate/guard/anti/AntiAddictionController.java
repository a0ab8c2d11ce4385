/*
 * Sends anti-addiction heartbeat requests for the user, checks each signed reply against a salted
 * digest of its body, and turns the reply code into listener calls that show, queue or dismiss
 * notices. sendHeartbeat stores the account, token flag and callback so that a retry from the
 * failure dialog can resend the same request. A verified reply goes through handleResult, then
 * dispatchCode and handleResponse, and ends in handleFailure; a missing or unverified reply goes
 * to handleValidateFailure. State shared across calls includes the session token, the poll
 * interval, the bubble parked in pendingSession and the failure count that decides when the
 * configured dialog appears.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.FileDigest;
import cn.m4399.operate.GameInfo;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.PendingAction;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.SdkConfig;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.LoginCodes;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

public class AntiAddictionController {
    /**
     * Reply codes: 3 is made locally for a failed validation, and 100 to 203 are the handled codes
     * that reset failCount in handleFailure. Every other code, 402 included, counts toward the
     * failure dialog.
     */
    private static final int ANTI_INVALID_DATA = 3;
    private static final int ANTI_IGNORE = 100;
    private static final int ANTI_OK = 200;
    private static final int ANTI_READY = 201;
    private static final int ANTI_FORCE = 202;
    private static final int ANTI_PRE_REST = 203;
    private static final int ANTI_VENUS_EXPIRE = 402;

    /**
     * Server session token, empty until a reply carries one. An empty token triggers the upload of
     * the stored duration in dispatchCode and selects the queue-first branch in handleResponse.
     */
    private String token = "";
    /**
     * The account, useToken flag and callback of the last sendHeartbeat, kept so that the "retry"
     * dialog action and sendDurationHeartbeat can reuse them.
     */
    private UserInfo account;
    private boolean useToken;
    private Callback<HeartbeatResult> callback;
    private ValidationDialog dialog;

    private long uid = -1;     // user id, -1 when unknown
    /**
     * Poll interval, starting from the configured default. A positive, different value in a reply
     * replaces it, and every validation failure restores the default.
     */
    int interval = getSdk().getConfig().heartbeat.interval;

    /**
     * Set to true by the dialog's show listener and to false when handleFailure dismisses the
     * previous dialog.
     */
    boolean dialogShowing;
    /**
     * True once a force, notice or popup has been shown and not yet finished. While it is set,
     * handleResponse parks the bubble instead of showing it; only finishWith clears it.
     */
    boolean changed;
    private PendingAction pendingSession;
    /**
     * Count of consecutive results that are not handled codes, capped at the configured
     * maxFailures in showDialog.
     */
    private int failCount;
    /**
     * Limits the guide-and-response handling of a non-immediate ANTI_FORCE reply to one time until
     * reset clears the flag.
     */
    private boolean retried;
    private final AntiListener listener;

    AntiAddictionController(AntiListener l) {
        listener = l;
    }

    private void notifyEnd() {
        listener.end();
    }

    private AppContext2 getSdk() {
        return AppContext2.getInstance();
    }

    void reset() {
        token = "";
        uid = -1;
        changed = false;
        pendingSession = null;
        retried = false;
    }

    String getUidString() {
        return String.valueOf(uid);
    }

    /**
     * Example: stored uid -1 and current user "1001" give uid 1001, a cleared token and a return
     * of true. An empty current uid leaves all state unchanged and returns false.
     */
    boolean checkUidChanged() {
        String newUid = getSdk().getUser().uid;
        Logger.debug("olduid=%s,newUID=%s", uid, newUid);

        boolean accountChanged = false;
        if (!TextUtils.isEmpty(newUid)) {
            long id = Long.parseLong(newUid);
            if (uid != id) {
                uid = id;
                token = "";   // account changed
                accountChanged = true;
            }
        }
        return accountChanged;
    }

    void request(UserInfo account, boolean useToken, boolean force, Callback<HeartbeatResult> callback) {
        sendHeartbeat(account, useToken, force, callback);
    }

    /**
     * Returns without a request or a callback when no game info is available, so the caller hears
     * nothing in that case.
     */
    private void sendHeartbeat(UserInfo account, boolean useToken, final boolean force, Callback<HeartbeatResult> callback) {
        GameInfo gameInfo = OperateEnv.get().getGameInfo();
        if (null == gameInfo) return;

        this.account = account;
        this.useToken = useToken;
        this.callback = callback;

        HttpClient client = HttpClient.create();
        client.setUrl("https://apps.operator.example/online/heartbeat");
        // The stored token is sent only when useToken is set. retryHeartbeat passes false, so a
        // retry always goes out without a token.
        client.addParam("token", useToken ? token : "");
        client.addParam("gid", gameInfo.getGameKey());
        client.addParam("uid", account.uid);
        client.addParam("duration", "" + listener.duration());
        client.addParam("version", "2");
        client.addParam("sdk_version", AppContext2.getSdkVersion());
        client.addParam("ptid", getSdk().getConfig().heartbeat.ptid);
        client.addParam("rich_text_tip", "1");
        client.addParam("access_token", account.accessToken);

        client.request(new Callback<HttpResponse>() {
            @Override
            public void onResult(Response<HttpResponse> resp) {
                HttpResponse response = resp.getData();
                // A reply with no data counts as a validation failure. force is passed as the
                // initiative flag, so a forced request shows the dialog on its first failure.
                if (null == response) {
                    handleValidateFailure(force);
                    return;
                }

                JSONObject json = response.getJson();
                String sign = json.optString("sign");
                // An unsigned reply is accepted only when the config does not require a signature.
                if (TextUtils.isEmpty(sign)) {
                    if (getSdk().getConfig().heartbeat.signRequired) {
                        handleValidateFailure(force);
                    } else {
                        handleResult(resp.isSuccess(), json);
                    }
                } else {
                    // create the target string to create digest.
                    String matching = response.getBody().replaceAll("\n", "").replaceAll("\t", "");
                    // The sign field must be the first key or must follow a comma; any other
                    // layout is rejected before the digest is computed.
                    if (!matching.startsWith("{\"sign") && !matching.contains(",\"sign")) {
                        handleValidateFailure(force);
                        return;
                    }
                    // When sign is the first key the splitter is empty and indexOf gives 0;
                    // otherwise the cut starts at the comma before "sign.
                    String splitter = matching.startsWith("{\"sign") ? "" : ",\"sign";
                    int lStart = matching.indexOf(splitter);
                    String lPart = sign + "\"";
                    // The cut ends just after the closing quote of the sign value. Example:
                    // {"code":200,"sign":"ab"} loses ,"sign":"ab" and leaves {"code":200}, which
                    // is digested together with the configured salt.
                    int lEnd = matching.indexOf(lPart) + lPart.length();
                    String splitted = matching.substring(lStart, lEnd);
                    matching = FileDigest.digest(matching.replace(splitted, "") + getSdk().getConfig().heartbeat.salt);

                    // Only an exact match between the digest and the sign value sends the reply on
                    // to handleResult.
                    if (sign.equals(matching)) {
                        handleResult(resp.isSuccess(), json);
                    } else {
                        handleValidateFailure(force);
                    }
                }
            }
        });
    }

    /**
     * Send a heartbeat for the current user with the stored token.
     */
    void startHeartbeat(Callback<HeartbeatResult> callback) {
        // This request is not forced, so its failures count toward maxFailures before the dialog
        // appears.
        sendHeartbeat(getSdk().getUser(), true, false, callback);
    }

    /**
     * Send heartbeat request to backend without token, marked as forced.
     *
     * @param account User
     * @param callback Callback of heartbeat.
     */
    void retryHeartbeat(UserInfo account, Callback<HeartbeatResult> callback) {
        // Because force is true, a single failure shows the dialog at once.
        sendHeartbeat(account, false, true, callback);
    }

    /**
     * Process heartbeat response from backend.
     *
     * @param result Json of the response.
     */
    private void handleResult(boolean success, JSONObject result) {
        HeartbeatResult heartbeatResult = new HeartbeatResult();

        JSONObject jresult = result.optJSONObject("result");
        // A reply without a "result" object gives null data, which dispatchCode handles as the
        // no-result case for each code.
        if (null == jresult) heartbeatResult = null;

        // A missing code becomes 0, which is not a handled code, so handleFailure counts it as a
        // failure.
        String message = result.optString("message", "success");
        int code = result.optInt("code");
        if (null != heartbeatResult) heartbeatResult.parse(jresult);
        Response<HeartbeatResult> resp =
                new Response<>(new Response(code, success, message), heartbeatResult);

        // The order is: first the caller's callback, then dispatchCode updates the token and
        // interval and drives the listener, then handleFailure. A silent result suppresses the
        // dialog.
        if (null != callback) {
            callback.onResult(resp);
        }
        dispatchCode(resp);

        handleFailure(null != heartbeatResult && heartbeatResult.silent, false, code);
    }

    /**
     * Handle a missing response or an invalid sign.
     */
    private void handleValidateFailure(boolean initiative) {
        // Code 3 is never a handled code, so every validation failure reaches showDialog.
        Response resp = new Response<>(
                ANTI_INVALID_DATA, false, Res.getString("m4399_ope_anti_sign_validate_failure")
        );
        if (null != callback) callback.onResult(resp);

        /* Reset the interval to the configured default. */
        interval = getSdk().getConfig().heartbeat.interval;

        handleFailure(false, initiative, resp.getCode());
    }

    /**
     * Shows the bubble parked during this round, passing it the given result map. It then clears
     * changed and pendingSession and unblocks the listener.
     */
    void finishWith(Map<String, Object> result) {
        changed = false;
        // Dispatch the pending action
        if (pendingSession != null) {
            listener.show(pendingSession, result);
        }
        pendingSession = null;
        listener.unblock();
    }

    private void handleResponse(HeartbeatResult result) {
        // When a notice and a bubble arrive while no token is held yet, the bubble is parked and
        // only the first present item is shown, in the order force, notice, popup, guide.
        if ((result.force != null || result.notice != null || result.popup != null || result.guide != null)
                && result.bubble != null && token.isEmpty()) {
            // Keep the pending action and show only the first notice
            pendingSession = result.bubble;

            if (null != result.force) {
                changed = true;
                listener.show(result.force, result.entities);

            } else if (null != result.notice) {
                changed = true;
                listener.show(result.notice, result.entities);

            } else if (null != result.popup) {
                changed = true;
                listener.show(result.popup, result.entities);

            } else {
                // Showing the guide alone does not set changed.
                listener.show(result.guide, result.entities);
            }
            // finish operations
            if (null == result.guide) notifyEnd();

        } else {
            // In this branch every item present is shown, in the order force, notice, popup,
            // guide.
            if (null != result.force) {
                changed = true;
                listener.show(result.force, result.entities);
            }
            if (null != result.notice) {
                changed = true;
                listener.show(result.notice, result.entities);
            }
            if (null != result.popup) {
                changed = true;
                listener.show(result.popup, result.entities);
            }
            if (null == result.guide) {
                notifyEnd();
            } else {
                listener.show(result.guide, result.entities);
            }
            // changed may still be true from an earlier round that has not finished. In that case
            // the bubble waits for finishWith; otherwise it is shown now and the listener is
            // unblocked.
            if (changed) {
                pendingSession = result.bubble;
            } else {
                if (null != result.bubble) listener.show(result.bubble, result.entities);
                listener.unblock();
            }
        }
    }

    /**
     * Send the stored duration of the current user.
     */
    private void sendDurationHeartbeat(int duration) {
        // Uploads the duration count stored for this uid, reusing the account from the last
        // sendHeartbeat. The stored count is reset to 0 whatever the reply is.
        GameInfo gameInfo = OperateEnv.get().getGameInfo();
        if (null == gameInfo) return;

        HttpClient client = HttpClient.create();
        client.setUrl("https://apps.operator.example/online/heartbeat");
        client.addParam("token", token);
        client.addParam("gid", gameInfo.getGameKey());
        client.addParam("uid", account.uid);
        client.addParam("duration", "" + duration);
        client.addParam("version", "2");
        client.addParam("sdk_version", AppContext2.getSdkVersion());
        client.addParam("ptid", getSdk().getConfig().heartbeat.ptid);
        client.addParam("access_token", account.accessToken);
        client.request(HeartbeatResult.class, new Callback<HeartbeatResult>() {
            @Override
            public void onResult(Response<HeartbeatResult> resp) {
                AntiPrefs.setCount(getUidString(), 0);
            }
        });
    }

    /**
     * Handle the response messages.
     */
    private void dispatchCode(Response<HeartbeatResult> response) {
        HeartbeatResult result = response.getData();
        if (null != result && !TextUtils.isEmpty(result.token)) {
            int duration = AntiPrefs.getCount(getUidString());
            // Example: no token held and a stored count of 120. The token is set first so that the
            // upload carries it, then sendDurationHeartbeat(120) runs.
            if (TextUtils.isEmpty(token) && duration > 0) {
                token = result.token;
                sendDurationHeartbeat(duration);
            }
            token = result.token;
        }

        // Only a positive interval that differs from the current one replaces it.
        if (null != result && result.interval > 0 && result.interval != interval) {
            // update interval
            Logger.debug("interval update =%s", interval);
            interval = result.interval;
        }
        switch (response.getCode()) {
            case ANTI_OK:
                listener.unblock();
                notifyEnd();
                break;
            case ANTI_IGNORE:
                // ANTI_IGNORE removes every shown item before unblocking.
                listener.dismissAll();
                listener.unblock();
                notifyEnd();
                break;
            case ANTI_READY:
                if (null == result) {
                    listener.unblock();
                    notifyEnd();
                    return;
                } else {
                    handleResponse(result);
                }
                break;
            // With no result, ANTI_PRE_REST ends without unblocking the listener. With a result,
            // preRest runs after the response has been shown.
            case ANTI_PRE_REST:
                if (null == result) {
                    notifyEnd();
                    return;
                } else {
                    handleResponse(result);
                    listener.preRest();
                }
                break;
            case ANTI_FORCE:
                if (null == result) {
                    listener.unblock();
                    notifyEnd();
                } else {
                    // An immediate force clears all shown items and shows only the force.
                    if (null != result.force && result.force.immediate) {
                        listener.dismissAll();
                        listener.show(result.force, result.entities);
                        changed = true;
                        notifyEnd();
                        break;
                    }
                    // A non-immediate force is handled only the first time after reset. Later
                    // replies with this code change only the token and the interval.
                    if (!retried) {
                        if (null != result.forceGuide && null != result.forceKey) {
                            listener.showGuide(result.forceGuide, result.entities, result.forceKey, result.forceDelay);
                        }
                        handleResponse(result);
                        retried = true;
                    }
                }
                break;
            case ANTI_VENUS_EXPIRE:
                // Clearing the token makes the next reply that carries a token upload the stored
                // duration again.
                token = "";
                break;
            default:
                break;
        }
        // The early returns in the no-result cases of ANTI_READY and ANTI_PRE_REST skip this
        // reset.
        AntiPrefs.setCount(getUidString(), 0);
    }

    /**
     * Any previous dialog is dismissed first, which ValidationDialog delays by 800 ms. A handled
     * code then resets failCount; any other code goes to showDialog.
     */
    private void handleFailure(boolean silent, boolean force, int code) {
        if (null != dialog) {
            dialog.dismiss();
            dialogShowing = false;
        }
        if (code == ANTI_IGNORE || code == ANTI_OK || code == ANTI_READY || code == ANTI_FORCE ||
                code == ANTI_PRE_REST) {
            failCount = 0;
        } else {
            showDialog(silent, force);
        }
    }

    /**
     * Show the dialogs
     */
    private void showDialog(boolean silent, boolean force) {
        SdkConfig.AntiConfig antiConfig = getSdk().getConfig().anti;
        // When the dialog is turned off in the config, the login is finished and the failure is
        // not counted.
        if (!antiConfig.dialogEnabled) {
            LoginCodes.finishLogin();
            return;
        }

        if (silent) {
            return;
        }

        // Example with maxFailures 3: the third failure shows the dialog. The count then stays at
        // 3, so each later failure shows the dialog again until a handled code resets the count.
        if (failCount < getSdk().getConfig().anti.maxFailures) {
            failCount++;
        }
        if (force || failCount == antiConfig.maxFailures) {
            // The first configured button becomes the positive button and the second becomes the
            // negative one. With a single button, the negative text and action stay null.
            if (null != antiConfig.buttons) {
                if (antiConfig.buttons.length > 1) {
                    SdkConfig.AntiConfig.AntiRule first = antiConfig.buttons[0];
                    SdkConfig.AntiConfig.AntiRule second = antiConfig.buttons[1];

                    String positiveText = null;
                    String positiveAction = null;
                    if (null != first) {
                        positiveText = first.text;
                        positiveAction = first.action;
                    }
                    String negativeText = null;
                    String negativeAction = null;
                    if (null != second) {
                        negativeText = second.text;
                        negativeAction = second.action;
                    }
                    buildDialog(force, positiveText, negativeText, positiveAction, negativeAction);

                } else if (antiConfig.buttons.length > 0) {
                    SdkConfig.AntiConfig.AntiRule first = antiConfig.buttons[0];

                    String positiveText = null;
                    String positiveAction = null;
                    if (null != first) {
                        positiveText = first.text;
                        positiveAction = first.action;
                    }
                    String negativeText = null;
                    String negativeAction = null;

                    buildDialog(force, positiveText, negativeText, positiveAction, negativeAction);

                }
            } else {
                buildDialog(force, null, null, null, null);
            }
        }
    }

    /**
     * Both buttons route to onDialogAction with force captured. The new dialog replaces the field
     * so that the next handleFailure can dismiss it.
     */
    private void buildDialog(final boolean force,
                             String positiveText, String negativeText,
                             final String positiveAction, final String negativeAction) {
        SdkConfig.AntiConfig antiConfig = getSdk().getConfig().anti;
        Activity activity = getSdk().getActivity();

        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        builder.setTitle(antiConfig.title);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onDialogAction(force, positiveAction, dialogInterface);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onDialogAction(force, negativeAction, dialogInterface);
            }
        });
        String message = antiConfig.message;
        dialog = new ValidationDialog(activity, builder, message);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogShowing = true;
            }
        });
        dialog.show();
    }

    /**
     * "retry" resends the stored request and leaves the dialog open until the reply's
     * handleFailure dismisses it. "kill_process" stops the heartbeat before killing the app.
     * "exit_popup" only dismisses the dialog, and any other action does nothing.
     */
    private void onDialogAction(boolean force, String action,
                                DialogInterface dialogInterface) {
        switch (action) {
            case "retry":
                sendHeartbeat(account, useToken, force, callback);
                break;
            case "kill_process":
                getSdk().getHeartbeat().stop();
                AppUtils.killApp(getSdk().getActivity());
                break;
            case "exit_popup":
                dialogInterface.dismiss();
                break;
        }
    }

    /**
     * dismiss posts the real dismissal 800 ms later on a Handler tied to the calling thread's
     * Looper, so it must be called from a thread that has one.
     */
    private static class ValidationDialog extends AlertDialog2 {
        public ValidationDialog(Activity activity, BaseDialog.DialogBuilder builder, CharSequence message) {
            super(activity, builder, message);
        }

        @Override
        public void dismiss() {
            // Dismiss after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValidationDialog.super.dismiss();
                }
            }, 800);
        }
    }
}
