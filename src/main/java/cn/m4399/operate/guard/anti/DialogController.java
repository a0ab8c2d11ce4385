/*
 * Shows the anti-addiction UI on AppContext2's current activity: force, guest-auth, manual-auth
 * and visitor dialogs, a bubble banner and a guide dialog. The show methods share the dialog
 * field, and resetDialog closes the stored one before a new one replaces it. handleButtonAction
 * turns each button's action string into a step such as showing the next entity from params,
 * returning to the parent dialog, switching account, re-verifying or exiting. Entities reached
 * from the guide go through handleEntity to the AntiListener delegate, while those reached from
 * buttons go through handleAction straight to the show methods. Every dialog gets the shared touch
 * listener.
 */
package cn.m4399.operate.guard.anti;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ActionNotice;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ButtonInfo;
import cn.m4399.operate.Callback;
import cn.m4399.operate.EntityInfo;
import cn.m4399.operate.ForceInfo;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.LoadingConfig;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.PendingAction;
import cn.m4399.operate.PopupInfo;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.SdkInitializer;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.VisitorInfo;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.account.LoginCodes;
import cn.m4399.operate.component.BannerBuilder;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.DialogUtils;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.LoadingDialog;

import java.util.Map;

/**
 * The UI controller. The anti-addiction dialogs only in here.
 */
class DialogController {

    /**
     * Receives the entities passed on by {@link #handleEntity(Map, String)}.
     */
    private final AntiListener delegate;

    /**
     * The dialog currently shown.
     */
    private Dialog dialog;

    /**
     * The guide dialog.
     */
    private cn.m4399.operate.guard.anti.LoadingDialog guideDialog;

    /**
     * The bubble banner.
     */
    BannerBuilder bubble;

    /**
     * Touch range around the float view, in pixels.
     */
    private int touchSlop;

    /**
     * Passes a touch near the float view on to it.
     */
    private final TouchListener touchListener = new TouchListener() {
        /**
         * @param event the touch event of the dialog
         */
        @Override
        public void onTouch(MotionEvent event) {
            // Raw coordinates are screen-relative rather than relative to the dialog window, so
            // they can be compared with the float window's position.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Pair<Integer, Integer> touchPoint = AppContext2.getInstance()
                    .getFloatWindow().getPosition();
            // A null half of the position counts as 0.
            int touchX = touchPoint.first == null ? 0 : touchPoint.first;
            int touchY = touchPoint.second == null ? 0 : touchPoint.second;
            // A position of (0, 0) is read as no float window to hit, and the touch is dropped.
            if (touchX == 0 && touchY == 0) {
                return;
            }

            // The hit box reaches a third of touchSlop left of and above the float position but a
            // full touchSlop right and below. With touchSlop 300 and the float at (500, 800), x
            // must lie in 401..799 and y in 701..1099, so a tap at (390, 900) misses.
            if (x > touchX - touchSlop / 3 && x < touchX + touchSlop
                    && y > touchY - touchSlop / 3 && y < touchY + touchSlop) {
                // A hit is turned into a click on the float window.
                AppContext2.getInstance().getFloatWindow().performClick();
            }
        }
    };

    /**
     * The delegate is fixed for the controller's life and receives every entity that handleEntity
     * does not show itself.
     */
    DialogController(AntiListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Any exception from dismiss is printed and swallowed. guideDialog is cleared only after
     * dismiss returns, and a null guideDialog is what lets showConfirmDialog open a new guide.
     */
    private void dismissGuide() {
        try {
            if (guideDialog != null) {
                guideDialog.dismiss();
                guideDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the guide; the stored dialog and the bubble stay open, while dismissAll closes
     * all three.
     */
    public void dismissDialogs() {
        dismissGuide();
    }

    /**
     * Reset current dialog.
     *
     * @param activity host activity
     */
    private void resetDialog(Activity activity) {
        // touchSlop is computed once, on the first call, as 100 dp in pixels for this activity's
        // display metrics, e.g. 300 px at density 3.
        if (touchSlop <= 0) {
            touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,
                    activity.getResources().getDisplayMetrics());
        }

        // The previous dialog is dismissed, but the field is left for the caller to overwrite with
        // the new one.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismiss the current dialog, the bubble and the guide dialog.
     */
    public void dismissAll() {
        // An exception in one step skips the later ones and is only printed; the dialog and bubble
        // fields keep their references.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (bubble != null) {
                bubble.hideAll();
            }
            dismissGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the {@link ForceDialog} for the given info.
     *
     * @param info the anti-addiction info
     */
    public void showForceDialog(final ForceInfo info, Map<String, Object> params) {
        Logger.debug("showDialogInUI->%s", info);

        // The dialog is bound to AppContext2's current activity; if that activity is dead, nothing
        // is shown and the stored dialog is left as is.
        final Activity activity = AppContext2.getInstance().getActivity();
        if (!ActivityUtils.isAlive(activity)) {
            Logger.warn("activity is null or isFinishing");
            return;
        }
        resetDialog(activity);

        // The shown broadcast goes out before the dialog is built, and only the force dialog sends
        // it.
        broadcastShown(activity);

        // There are three listeners: a view click opens the info's entry link, and the positive
        // and negative buttons run their ButtonInfo actions with no parent dialog.
        ForceDialog alert = new ForceDialog(activity, info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntityLink(activity, info.entry);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleButtonAction(activity, ((ForceDialog) dialog), null, info.getPositiveButton(),
                        params);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleButtonAction(activity, ((ForceDialog) dialog), null, info.getNegativeButton(),
                        params);
            }
        });
        alert.setTouchListener(touchListener);

        // Storing the dialog lets the next resetDialog or dismissAll close it.
        dialog = alert;
        dialog.show();
    }

    private void broadcastShown(Activity activity) {
        // The intent carries only the AntiDialog action, with no extras.
        Intent intent = new Intent(AntiDialog.BROADCAST_ACTION);
        activity.sendBroadcast(intent);
    }

    /**
     * Show the {@link GuestAuthDialog} for the given info.
     */
    public void showGuestAuth(final ActionNotice info, final Map<String, Object> params, final Dialog parentDialog) {
        // parentDialog is the dialog that opened this one; handleButtonAction shows it again on
        // pop_back and dismisses it together with this one on other exits.
        final Activity activity = AppContext2.getInstance().getActivity();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        resetDialog(activity);

        final GuestAuthDialog alert = new GuestAuthDialog(activity, info);
        // Listeners are set before show because the dialog binds them when it is created.
        alert.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonAction(activity, alert, parentDialog, info.closeButton,
                        params);
            }
        });

        alert.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonAction(activity, alert, parentDialog, info.nextItem,
                        params);
            }
        });

        alert.setTouchListener(touchListener);

        dialog = alert;
        dialog.show();
    }

    /**
     * Show the {@link ManualAuthDialog} for the given info.
     *
     * @param info the anti-addiction info
     */
    public void showManualAuth(final PopupInfo info, final Map<String, Object> params, final Dialog parentDialog) {
        final Activity activity = AppContext2.getInstance().getActivity();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        resetDialog(activity);

        // Follows the same flow as showGuestAuth, with a close button and an account button whose
        // actions come from the PopupInfo.
        final ManualAuthDialog alert = new ManualAuthDialog(activity, info);
        alert.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonAction(activity, alert, parentDialog, info.closeButton,
                        params);
            }
        });
        alert.setAccountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonAction(activity, alert, parentDialog, info.accountButton,
                        params);
            }
        });

        alert.setTouchListener(touchListener);

        dialog = alert;
        dialog.show();
    }

    /**
     * Show the bubble for the given info.
     *
     * @param info the anti-addiction info
     */
    public void showBubble(PendingAction info, final Map<String, Object> params) {
        // The bubble skips resetDialog, so a dialog already shown stays open next to it.
        final Activity activity = AppContext2.getInstance().getActivity();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        Logger.debug("showBubbleInUI->%s", info);

        // The banner's load result goes to a BubbleLoadCallback, which also reaches back into this
        // controller's bubble field.
        bubble = AntiBubbleBanner.createBanner(
                activity,
                info,
                new BubbleLoadCallback(this, activity, info));
        // The banner is captured locally so the click closes this very banner even if bubble later
        // points to another one.
        final BannerBuilder shown = bubble;
        final ButtonInfo button = info.button;
        // No action means no positive button on the banner; the button text is rendered as HTML.
        if (!TextUtils.isEmpty(button.action)) {
            bubble.setPositiveAction(Html.fromHtml(button.text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner has no dialog of its own, so self and parent are null; the banner
                    // is closed right after the action runs.
                    handleButtonAction(activity, null, null, button, params);

                    shown.dismissNow();
                }
            });
        }
    }

    /**
     * Show the guide dialog, unless one is already shown.
     */
    public void showConfirmDialog(final LoadingConfig info, final Map<String, Object> params) {
        // At most one guide at a time, and only on a live activity. touchSlop may still be 0 here.
        if (guideDialog != null || !ActivityUtils.isAlive(AppContext2.getInstance().getActivity())) {
            return;
        }
        // The guide's callback ignores the response: any result closes the guide and moves on to
        // the entity under info.nextKey.
        guideDialog = new cn.m4399.operate.guard.anti.LoadingDialog(AppContext2.getInstance().getActivity(), info,
                new Callback<Void>() {
                    @Override
                    public void onResult(Response<Void> response) {
                        // The guide is closed first so guideDialog is null again before the next
                        // entity is handled.
                        dismissGuide();
                        handleEntity(params, info.nextKey);
                    }
                });
        guideDialog.setTouchListener(touchListener);
        guideDialog.show();
    }

    /**
     * Pass the entity stored under the key to the delegate, or show it if it's a {@link VisitorInfo}.
     *
     * @param params anti-addiction params
     * @param key    the key of the entity
     */
    private void handleEntity(Map<String, Object> params, String key) {
        // The activity is used only by the visitor case.
        final Activity activity = AppContext2.getInstance().getActivity();
        // Null params or a missing key end the flow silently, as does a value of any type not
        // listed below.
        if (params == null || !params.containsKey(key)) {
            return;
        }

        Object entity = params.get(key);
        if (entity instanceof ActionNotice) {
            // Every entity type except PendingAction blocks the heartbeat before it is shown; a
            // bubble leaves the heartbeat running.
            AppContext2.getInstance().getHeartbeat().setBlocked(true);
            delegate.show(((ActionNotice) entity), params);

        } else if (entity instanceof PendingAction) {
            delegate.show(((PendingAction) entity), params);

        } else if (entity instanceof VisitorInfo) {
            AppContext2.getInstance().getHeartbeat().setBlocked(true);
            // Visitor info is shown here instead of through the delegate, with no parent dialog.
            showVisitorDialog(activity, null, params, ((VisitorInfo) entity));

        } else if (entity instanceof ForceInfo) {
            AppContext2.getInstance().getHeartbeat().setBlocked(true);
            delegate.show(((ForceInfo) entity), params);

        } else if (entity instanceof PopupInfo) {
            AppContext2.getInstance().getHeartbeat().setBlocked(true);
            delegate.show(((PopupInfo) entity), params);
        }
    }

    /**
     * Handle the action of a button.
     *
     * @param activity     host activity
     * @param self         the dialog the button belongs to
     * @param parentDialog the dialog that opened it
     * @param button       the button
     * @param params       anti-addiction params
     */
    private void handleButtonAction(final Activity activity,
                                    Dialog self, final Dialog parentDialog, ButtonInfo button, final Map<String, Object> params) {
        // Any action string not listed falls to default and does nothing.
        switch (button.action) {
            case "switch_account":
                // The dialogs close only if the new login succeeds.
                logoutAndDismiss(activity, self, parentDialog);
                break;

            case "new_popups":
                // The next entity is shown before self and parent close. A guest or manual dialog
                // opened here keeps self as its parent, which pop_back can show again later.
                handleAction(activity, self, params, button.next);
                dismissBoth(self, parentDialog);
                break;

            case "go_to_gamebox":
                Navigator navigator = new Navigator();
                // Opens the home screen, started from AppContext2's current activity rather than
                // from the activity passed in.
                navigator.openHome();
                navigator.start(AppContext2.getInstance().getActivity());
                break;

            case "pop_back":
                // The re-shown parent becomes the stored dialog so resetDialog and dismissAll can
                // reach it again.
                self.dismiss();
                parentDialog.show();
                dialog = parentDialog;
                break;

            case "kill_process":
                // The heartbeat is stopped before the process is killed.
                AppContext2.getInstance().getHeartbeat().stop();
                AppUtils.killApp(AppContext2.getInstance().getActivity());
                break;

            case "exit_popup":
                // The loading dialog stays up until the account check answers, whatever the
                // outcome.
                final LoadingDialog loading = LoadingDialog.showLoading(activity,
                        Res.string("m4399_ope_loading"));
                AppContext2.getInstance().getHeartbeat().verifyAccount(
                        AppContext2.getInstance().getUser(),
                        true, false,
                        new Callback<HeartbeatResult>() {
                            @Override
                            public void onResult(Response<HeartbeatResult> response) {
                                loading.dismiss();

                                // A response that needs a new login only shows its message; the
                                // dialogs stay open and the delegate is not resumed.
                                if (LoginCodes.shouldRelogin(response)) {
                                    ToastUtils.show(response.getMessage());
                                    return;
                                }

                                // Resumes first, then closes the dialogs. Finishing the login runs
                                // last and only for a valid code.
                                delegate.resume(params);

                                dismissBoth(self, parentDialog);
                                if (LoginCodes.isValidCode(response)) {
                                    LoginCodes.finishLogin();
                                }
                            }
                        });
                break;

            case "exit_game":
                // The exit runs in this order: finish the init with false for the current account,
                // clear the environment, close both dialogs, stop the heartbeat, then broadcast
                // close on the activity.
                final UserInfo user = AppContext2.getInstance().getUser();
                SdkInitializer.finishInit(false, user.getAccount());

                OperateEnv.getInstance().clear();

                dismissBoth(self, parentDialog);
                AppContext2.getInstance().getHeartbeat().stop();
                DialogUtils.sendCloseBroadcast(activity);
                break;

            case "wssfxx":
                // Opens feedback through AppRemoteCaller, and the dialogs stay open.
                AppRemoteCaller.launchFeedback(activity);
                break;

            default:
                break;
        }
    }

    /**
     * Accepts null for either dialog, so bubble clicks and dialogs without a parent can pass null.
     */
    private void dismissBoth(Dialog dialog, Dialog parentDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
    }

    /**
     * Switch account and dismiss both dialogs on success.
     *
     * @param activity     host activity
     * @param self         popup-dialog
     * @param parentDialog the dialog that opened it
     */
    private void logoutAndDismiss(Activity activity, final Dialog self, final Dialog parentDialog) {
        // requestLogin is given the fixed code 23. The callback acts only on success, so any other
        // result leaves both dialogs open.
        AccountActions.requestLogin(
                activity,
                23,
                new Callback<UserInfo>() {
                    @Override
                    public void onResult(Response<UserInfo> response) {
                        if (response.isSuccess()) {
                            dismissBoth(self, parentDialog);
                        }
                    }
                });
    }

    /**
     * Show the entity stored under the key.
     *
     * @param activity host activity
     * @param self     the dialog that opens it
     * @param params   anti-addiction params
     * @param key      the key of the entity
     */
    private void handleAction(Activity activity, Dialog self, Map<String, Object> params, String key) {
        // Unlike handleEntity, this shows entities directly and does not block the heartbeat. It
        // passes self as the parent to the guest, manual and visitor dialogs.
        if (params == null || !params.containsKey(key)) {
            return;
        }

        Object entity = params.get(key);
        if (entity instanceof ActionNotice) {
            showGuestAuth(((ActionNotice) entity), params, self);

        } else if (entity instanceof PendingAction) {
            showBubble(((PendingAction) entity), params);

        } else if (entity instanceof VisitorInfo) {
            showVisitorDialog(activity, self, params, ((VisitorInfo) entity));

        } else if (entity instanceof ForceInfo) {
            showForceDialog(((ForceInfo) entity), params);

        } else if (entity instanceof PopupInfo) {
            showManualAuth(((PopupInfo) entity), params, self);
        }
    }

    /**
     * Show the visitor dialog.
     */
    private void showVisitorDialog(final Activity activity, final Dialog parentDialog,
                                   final Map<String, Object> params, final VisitorInfo info) {
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // The visitor dialog is not stored in the dialog field (until a pop_back shows it again), so
        // resetDialog and dismissAll do not reach it. It closes through its buttons.
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder();
        // The visitor dialog is built from a layout resource with the wide dialog width; its texts
        // and actions come from the VisitorInfo.
        builder.setLayout(Res.layout("m4399_ope_aga_visitor_dialog"));
        builder.setWidth(Res.dimen("m4399_ope_dialog_width_big"));
        builder.setPositive(info.getPositiveText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The DialogInterface received is cast to AntiAddictionTipDialog so it can be
                // passed on as self.
                handleButtonAction(activity, ((AntiAddictionTipDialog) dialog), parentDialog, info.getPositiveButton(),
                        params);
            }
        });
        builder.setNegative(info.getNegativeText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleButtonAction(activity, ((AntiAddictionTipDialog) dialog), parentDialog, info.getNegativeButton(),
                        params);
            }
        });
        AntiAddictionTipDialog dialog = new AntiAddictionTipDialog(activity, info, builder);
        dialog.setTouchListener(touchListener);
        dialog.show();
    }

    /**
     * Package-visible so ReloadCallback can open a bubble's entry; a dead activity or a null
     * entity only logs a debug line.
     */
    void openEntityLink(Activity activity, EntityInfo entity) {
        if (!ActivityUtils.isAlive(activity)) {
            Logger.debug("WARNING:  error for activity is null");
            return;
        }
        if (entity == null) {
            Logger.debug("WARNING:  error for entity is null");
            return;
        }

        /* Open in the game box when it can route there, else in the built-in page. */
        if (ActivityUtils.isActionAvailable("com.m4399.gamecenter.action.ROUTER", "com.m4399.gamecenter") && entity.targetId != 0) {
            Navigator navigator = new Navigator();
            // targetId, targetParam and a fixed source tag go to the router, which is then started
            // from the activity.
            navigator.route(entity.targetId, entity.targetParam, "extra_main_anti");
            navigator.navigate(activity);

        } else {
            // As a fallback, entity.url opens in a full-screen HTML page hosted by OperateActivity
            // and titled with entity.title.
            HtmlFragment.Builder builder = HtmlFullScreenFragment54.newBuilder();
            builder.setFragment(BBSFragment.class);
            builder.setTitle(entity.title);
            builder.setMode(1);
            builder.setUrl(entity.url);
            builder.start(activity, OperateActivity.class);
        }
    }
}
