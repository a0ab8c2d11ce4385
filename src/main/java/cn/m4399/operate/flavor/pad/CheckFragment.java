/*
 * Shows a three-step check before a game may start: network connectivity, whether the game center
 * is installed and new enough, and whether the game has been purchased. Each step is an int array
 * of number, title string id, action string id and status, shared with the views it fills.
 * refreshFlowStatus re-evaluates the steps on resume. bindItem colours each row and, when the
 * purchase step enters the checking state, starts a spinner and asks the game center for a
 * paid-check result. That result arrives in onActivityResult; a confirmed purchase starts
 * play-time reporting, plays a shrink animation, reports success through
 * GameCenterLauncher.resultCallback and finishes.
 */
package cn.m4399.operate.flavor.pad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.NavigationBarHelper;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsFragment;

public class CheckFragment extends AbsFragment {

    /**
     * The array is static and is rebuilt by setupItems on every initView. Rows are 0 network, 1
     * game center and 2 purchase, and each row's first value is its 1-based position in the item
     * container.
     */
    private static int[][] items;

    /**
     * True while a paid check is in flight. It keeps bindItem from starting a second check and is
     * cleared when any activity result comes back.
     */
    private boolean animating;
    private StateReceiver connectivityReceiver;
    /**
     * Stores the last paid-check result code, or -1 when none is held. onPause resets it, so a
     * resume without a new result starts the purchase check again.
     */
    private int lastResult = -1;

    @Override
    protected int getLayoutId() {
        return Res.layout("m4399_pad_flow_fragment");
    }

    @Override
    protected void initView() {
        RelativeLayout parent = (RelativeLayout) findView(Res.id("m4399_pad_verify_layout"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        if (ActivityUtils.isActive(getActivity())) {
            boolean portrait = OperateEnv.get().options().isPortrait()
                    || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // The card is 308 dip wide in portrait and 407 dip otherwise. Portrait means either
            // the configured option or the activity's requested orientation.
            params.width = Res.dip(portrait ? 308 : 407);
        }
        parent.setLayoutParams(params);

        setupItems();

        // Connectivity changes and package install, replace or remove events are delivered to a
        // StateReceiver bound to this fragment. onDestroy unregisters it while an activity is
        // still attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        connectivityReceiver = new StateReceiver(this);
        if (ActivityUtils.isActive(getActivity())) {
            getActivity().registerReceiver(connectivityReceiver, filter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a game center is installed but its version string sorts below
        // MIN_VERSION_SUPPORT_LOGIN, the screen is forced to portrait and the navigation bar is
        // hidden. requestPaidCheck uses the same threshold to decide whether to ask for landscape.
        if (!TextUtils.isEmpty(AppUtils.getGameCenterVersion())
                && AppUtils.getGameCenterVersion().compareTo(GameCenterLauncher.MIN_VERSION_SUPPORT_LOGIN) < 0) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            NavigationBarHelper.hide(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshFlowStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        lastResult = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android delivers activity results before onResume, so clearing the flag here and setting
        // lastResult lets the following refreshFlowStatus see the new result instead of restarting
        // the check.
        animating = false;

        switch (requestCode) {
        case GameCenterLauncher.PAID_CHECK:
            // Updates the status of `check purchase info` item
            items[2][1] = Res.stringId("m4399_pad_failure");
            items[2][2] = Res.stringId("m4399_pad_retry");
            items[2][3] = STATUS_FAILED;

            if (data == null) {
                bindItem(items[2]);
                return;
            }
            // Result codes: 3 passes verification, 1 means not logged in, 2 means not purchased.
            // Any other value, including the default 0, keeps the failure/retry text.
            int verifyResult = data.getIntExtra("result", 0);
            lastResult = verifyResult;
            if (verifyResult == 3) {
                startVerification(data.getStringExtra("report_url"), data.getStringExtra("uid"));
                return;
            }

            if (verifyResult == 1) {
                items[2][1] = Res.stringId("m4399_pad_un_login");
                items[2][2] = Res.stringId("m4399_pad_login_now");
            } else if (verifyResult == 2) {
                items[2][1] = Res.stringId("m4399_pad_un_purchase");
                items[2][2] = Res.stringId("m4399_pad_purchase_now");
            }
            items[2][3] = STATUS_FAILED;
            bindItem(items[2]);
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back kills the whole app through the current activity, so the check cannot be skipped by
        // leaving the screen.
        AppUtils.killApp(AppContext2.get().activity());
        return true;
    }

    /**
     * The steps are checked in order and the method stops at the first failure. Without network,
     * for example, only row 0 is updated and the game center and purchase rows keep their previous
     * state.
     */
    void refreshFlowStatus() {
        // 1. Refreshes network status
        if (!ActivityUtils.isNetworkConnected()) {
            items[0][1] = Res.stringId("m4399_pad_un_connect_network");
            items[0][3] = STATUS_FAILED;
            bindItem(items[0]);
            return;
        }
        items[0][1] = Res.stringId("m4399_pad_connected_network");
        items[0][3] = STATUS_PASSED;
        bindItem(items[0]);

        // 2. Refreshes game center status
        String gcVersion = AppUtils.getGameCenterVersion();
        // An empty version means the game center is not installed. A version below
        // MIN_VERSION_SUPPORT_CHECK is treated as too old, and the action text switches between
        // install and upgrade to match.
        if (TextUtils.isEmpty(gcVersion)
                || gcVersion.compareTo(GameCenterLauncher.MIN_VERSION_SUPPORT_CHECK) < 0) {
            boolean notInstalled = TextUtils.isEmpty(gcVersion);
            items[1][1] = Res.stringId(notInstalled ? "m4399_pad_not_installed_game_box"
                    : "m4399_pad_game_box_version_is_lower");
            items[1][2] = Res.stringId(notInstalled ? "m4399_pad_install_now" : "m4399_pad_upgrade_now");
            items[1][3] = STATUS_FAILED;
            bindItem(items[1]);
            // While the game center step fails, the purchase row is put back to its inactive
            // default so that it shows no spinner or action.
            items[2][1] = Res.stringId("m4399_pad_purchased");
            items[2][3] = STATUS_INACTIVE;
            bindItem(items[2]);
            return;
        }
        items[1][1] = Res.stringId("m4399_pad_installed_game_box");
        items[1][3] = STATUS_PASSED;
        bindItem(items[1]);

        // 3. Starts the purchase check if no result has been received yet.
        if (lastResult == -1) {
            // Setting CHECKING and binding is what actually sends the paid-check request, through
            // bindItem. If a check is already running, bindItem only redraws the row.
            items[2][3] = STATUS_CHECKING;
            bindItem(items[2]);
        }
    }

    /**
     * The rows must be added in number order, because addItem appends views and populateItem later
     * finds a row at child index number minus 1.
     */
    private void setupItems() {
        // { id, title, action, status }
        items = new int[][] {
                { 1, Res.stringId("m4399_pad_connect_network"), 0, STATUS_INACTIVE },
                { 2, Res.stringId("m4399_pad_install_game_box"), 0, STATUS_INACTIVE },
                { 3, Res.stringId("m4399_pad_purchased"), 0, STATUS_INACTIVE } };
        addItem(items[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StateReceiver.openNetworkSettings(getContext());
            }
        });
        addItem(items[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCenterLauncher.openHomepage(getContext());
            }
        });
        addItem(items[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase action acts on the last result: 1 opens game center login, 2 opens
                // the game's detail page, and 4 re-enters the checking state, which sends a new
                // paid check.
                if (ActivityUtils.isNetworkConnected()) {
                    if (lastResult == 1) {
                        GameCenterLauncher.openLogin(getContext());
                    } else if (lastResult == 2) {
                        GameCenterLauncher.openGameDetail(getContext());
                    } else if (lastResult == 4) {
                        items[2][3] = STATUS_CHECKING;
                        bindItem(items[2]);
                    }
                } else {
                    ToastUtils.show(Res.string("m4399_network_error_no_connection"));
                }
            }
        });
    }

    /**
     * Status maps to visuals: FAILED is red with the action shown; PASSED uses the primary colour
     * with the ok mark; INACTIVE is grey with nothing extra; CHECKING shows the spinner and starts
     * the paid check.
     */
    private void bindItem(int[] data) {
        int stepColor = Res.color("m4399_pad_color_white_dedede");
        int titleColor = Res.color("m4399_pad_color_black_000000");
        int action = View.VISIBLE;
        int progress;
        int ok;
        if (data[GERNERAL_ITEM_STATUS_INDEX] == STATUS_FAILED) {
            stepColor = Res.color("m4399_pad_color_red_ff5746");
            titleColor = Res.color("m4399_pad_color_red_ff5746");
            progress = View.GONE;
            ok = View.GONE;
        } else if (data[GERNERAL_ITEM_STATUS_INDEX] == STATUS_PASSED) {
            stepColor = Res.color("m4399_ope_color_primary");
            titleColor = Res.color("m4399_ope_color_primary");
            progress = View.GONE;
            action = View.GONE;
            ok = View.VISIBLE;
        } else {
            if (data[GERNERAL_ITEM_STATUS_INDEX] == STATUS_INACTIVE) {
                titleColor = Res.color("m4399_pad_color_gray_40000000");
                progress = View.GONE;
            } else {
                progress = View.VISIBLE;
            }
            action = View.GONE;
            ok = View.VISIBLE;
        }

        // populateItem refreshes the row's number, title, action text and divider before the
        // colours and visibilities below are applied to that same row view.
        LinearLayout content = (LinearLayout) findView(Res.id("m4399_pad_id_ll_item"));
        View item = populateItem(content, data);

        GradientDrawable gd = (GradientDrawable) item.findViewById(Res.id("m4399_pad_tv_step"))
                .getBackground();
        gd.setColor(getResources().getColor(stepColor));
        ((TextView) item.findViewById(Res.id("m4399_pad_tv_title")))
                .setTextColor(getResources().getColor(titleColor));
        item.findViewById(Res.id("m4399_pad_tv_set_action")).setVisibility(action);

        View v = item.findViewById(Res.id("m4399_pad_progress"));
        v.setVisibility(progress);
        // Inactive items show neither the ok mark nor the spinner.
        if (data[GERNERAL_ITEM_STATUS_INDEX] == STATUS_INACTIVE) {
            return;
        }
        // Failed and passed rows take the ok visibility chosen above and stop any running spin
        // animation.
        if (progress == View.GONE) {
            item.findViewById(Res.id("m4399_pad_iv_ok")).setVisibility(ok);
            v.clearAnimation();
        } else {
            // Animation could be started only once.
            if (animating) {
                return;
            }
            // Starts the purchase check together with the spinner.
            v.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    Res.anim("m4399_ope_rotate_refresh")));
            // Only the checking state reaches this line, so entering CHECKING is the single
            // trigger for requesting a paid check.
            GameCenterLauncher.requestPaidCheck(this);
            animating = true;
        }
    }

    /**
     * Marks the purchase as verified, then starts play time reporting and the
     * verification animation.
     */
    private void startVerification(final String url, final String uid) {
        // The reporter is created here and handed to the delayed runnable, which is the only code
        // that keeps it after this method returns.
        final PlayTimeReporter reporter = new PlayTimeReporter();
        reporter.setReportUrl(url);
        reporter.setUid(uid);

        items[2][1] = Res.stringId("m4399_pad_purchased_this_game");
        items[2][3] = STATUS_PASSED;
        bindItem(items[2]);

        // The 500 ms delay lets the passed state of the purchase row show before reporting starts
        // and the card begins to collapse.
        findView(Res.id("m4399_pad_verify_layout")).postDelayed(new Runnable() {
            @Override
            public void run() {
                reporter.startReporting(getContext());
                playVerifyAnimation();
            }
        }, 500);
    }

    private void playVerifyAnimation() {
        final RelativeLayout verifyLayout = (RelativeLayout) findView(Res.id("m4399_pad_verify_layout"));

        int start = verifyLayout.getMeasuredHeight();
        // The target height is 74 dip converted to pixels and rounded. For example, a density of
        // 2.0 gives (int)(2.0 × 74 + 0.5) = 148 px. When the fragment is not added, a fixed
        // density factor is used instead of getResources.
        int end = (int) ((isAdded() ? getResources().getDisplayMetrics().density : 2.162162F) * 74.0F + 0.5F);
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setDuration(500);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The verify content is swapped for the success views at the start, so they are
                // visible while the card shrinks.
                setVisible(Res.id("m4399_pad_verify_container"), false);
                setVisible(Res.id("m4399_pad_success"), true);
                setVisible(Res.id("m4399_pad_tv_verify_pass_tip"), true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                verifyLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The caller is told about success 800 ms after the animation ends, and
                        // then this fragment finishes.
                        GameCenterLauncher.resultCallback.onResult(Response.SUCCESS);
                        CheckFragment.this.finish();
                    }
                }, 800);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams param = verifyLayout.getLayoutParams();
                // Each frame writes the animated height into the layout params, taking the card
                // from its measured height down to the target.
                param.height = (Integer) animation.getAnimatedValue();
                verifyLayout.setLayoutParams(param);
            }
        });
        va.start();

    }

    /**
     * The new row is appended to the container, so a row's child index is its number minus 1 only
     * when rows are added in order 1, 2, 3.
     */
    private void addItem(int[] data, View.OnClickListener listener) {
        LinearLayout content = (LinearLayout) findView(Res.id("m4399_pad_id_ll_item"));
        View item = AppContext.inflate(Res.layout("m4399_pad_flow_item"));
        content.addView(item);
        View view = populateItem(content, data);
        View action = view.findViewById(Res.id("m4399_pad_tv_set_action"));
        action.setOnClickListener(listener);
        // 移除最后一项的拆线
        if (data[GERNERAL_ITEM_NUMBER_INDEX] == 3) {
            content.getChildAt(data[GERNERAL_ITEM_NUMBER_INDEX] - 1).findViewById(
                    Res.id("m4399_ope_id_view_line")).setVisibility(View.GONE);
        }
    }

    private View populateItem(LinearLayout content, int[] data) {
        // The row is looked up by position from its 1-based number. Row number 1, for example,
        // reads child 0.
        View item = content.getChildAt(data[GERNERAL_ITEM_NUMBER_INDEX] - 1);
        TextView tv = (TextView) item.findViewById(Res.id("m4399_pad_tv_step"));
        tv.setText(String.valueOf(data[GERNERAL_ITEM_NUMBER_INDEX]));
        tv = (TextView) item.findViewById(Res.id("m4399_pad_tv_title"));
        // Titles are capped at 126 dip in portrait and 172 dip otherwise, using the same portrait
        // test as the card width.
        int width = OperateEnv.get().options().isPortrait() || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 126 : 172;
        tv.setMaxWidth(Res.dip(width));
        tv.setText(data[GERNERAL_ITEM_CONTENT_INDEX]);
        tv = (TextView) item.findViewById(Res.id("m4399_pad_tv_set_action"));
        // An action id of 0 leaves the row's current action text as it is.
        if (data[GERNERAL_ITEM_ACTION_INDEX] != 0) {
            tv.setText(data[GERNERAL_ITEM_ACTION_INDEX]);
        }
        // Hides the line of inactive items
        if (data[GERNERAL_ITEM_STATUS_INDEX] == STATUS_INACTIVE) {
            content.getChildAt(data[GERNERAL_ITEM_NUMBER_INDEX] - 1).findViewById(
                    Res.id("m4399_pad_line")).setVisibility(View.GONE);
        } else {
            content.getChildAt(data[GERNERAL_ITEM_NUMBER_INDEX] - 1).findViewById(
                    Res.id("m4399_pad_line")).setVisibility(View.VISIBLE);
        }
        return item;
    }

    /**
     * These are indexes into each row array; the status values below are stored at index 3.
     */
    private static final int GERNERAL_ITEM_NUMBER_INDEX = 0;
    private static final int GERNERAL_ITEM_CONTENT_INDEX = 1;
    private static final int GERNERAL_ITEM_ACTION_INDEX = 2;
    private static final int GERNERAL_ITEM_STATUS_INDEX = 3;

    private static final int STATUS_INACTIVE = -1;
    private static final int STATUS_PASSED = 0;
    private static final int STATUS_CHECKING = 2;
    private static final int STATUS_FAILED = 3;
}
