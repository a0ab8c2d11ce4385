/*
 * Shows an upgrade prompt that moves through a check state, a size state and an install state,
 * each of which rewrites the title, state line and positive button. In the check state the button
 * fetches fresh upgrade info; a code 200 result replaces the model and moves to the install state
 * if the package is already downloaded, otherwise to the size state. In the size state the button
 * starts a download, after a warning on mobile data. The download's callbacks drive a progress
 * panel polled every 600 ms and, on codes 0 or -1, an install state that installs by itself.
 * Download and install failures share one retry counter, and forced updates close only on two back
 * presses within two seconds.
 */
package cn.m4399.operate.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.BuildInfo;
import cn.m4399.operate.CheckResult;
import cn.m4399.operate.EventCollector;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.Res;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UpdateCallback;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;
import cn.m4399.operate.support.component.progress.ProgressSpinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class UpgradeDialog extends BaseDialog {
    /**
     * Shared by download and install error handling. Only download errors raise the count, so once
     * repeated download failures use it up, install failures stop bringing the install button back
     * too.
     */
    private final RetryCounter retryCounter = new RetryCounter();
    /**
     * Replaced by the check state when a code 200 result arrives. Every state, listener and
     * callback reads the current value, not the one passed to the constructor.
     */
    private UpgradeModel model;
    private final View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any of these mobile network types asks for confirmation before downloading; any
            // other value starts the download straight away.
            String phoneType = BuildInfo.networkType();
            // 如果用手机流量环境
            if ("2G".equals(phoneType) || "3G".equals(phoneType) || "4G".equals(phoneType) ||
                    "5G".equals(phoneType) || "MOBILE".equals(phoneType)) {
                showTrafficAlert();
                return;
            }
            startDownload();
        }

        /** 显示使用手机流量下载的提示 */
        private void showTrafficAlert() {
            // The alert uses the owner activity set in the constructor as its context.
            Activity context = getOwnerActivity();
            DialogBuilder builder = new DialogBuilder();
            builder.title(Res.string("m4399_ope_warning"));
            builder.negative(Res.string("m4399_action_cancel"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.positive(Res.string("m4399_action_goon"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continue starts the same download as the non-mobile path. Cancel
                            // only closes the alert and leaves the download button as it was.
                            startDownload();
                        }
                    });
            new AlertDialog2(context, builder, Res.string("m4399_ope_upd_traffic_tip")).show();
        }
    };

    /**
     * Handles the download's start, progress and error events. progress holds the single poller
     * created on the first progress callback.
     */
    private final UpdateCallback<Void> downloadCallback = new UpdateCallback<Void>() {
        private DownloadProgress progress;

        @Override
        public void onError(int resultCode, String message, Void result) {
            // Codes 0 and -1 switch straight to an install state that installs by itself after a
            // second. Any other code hides the spinner, shows the message and puts a retry button
            // back.
            if (resultCode == 0 || resultCode == -1) {
                setState(new InstallState(true));
            } else {
                setLoading(false);
                ToastUtils.show(message);
                // Allow retry, just show a note once retries are exceeded.
                if (retryCounter.canRetry()) {
                    retryCounter.increaseRetry();
                    setPositiveButton(Res.string("m4399_action_retry"), startClickListener);
                } else {
                    setPositiveButton(Res.string("m4399_action_retry"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show(Res.string("m4399_ope_upd_retry_exceed"));
                        }
                    });
                }
            }
        }

        @Override
        public void onProgress(long... step) {
            // step[0] is the bytes downloaded so far and step[1] the total. The first call fixes
            // the total and starts polling; later calls only store the count that the poller
            // reads. progress is never cleared, so a download restarted by retry reuses this
            // poller and its first total.
            if (progress == null) {
                progress = new DownloadProgress(step[0], step[1]);
                progress.start();
            }
            progress.setDownloaded(step[0]);
        }

        @Override
        public void onStart() {
            // Hides the info block once the download begins, leaving only the progress panel that
            // startDownload made visible.
            setVisible(Res.id("m4399_ope_upd_ll_container_info"), false);
        }
    };

    private final View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Installs from the current model, so a model swapped in by the check state is the one
            // that gets installed.
            UpgradeHelper.install(model, installCallback);
        }
    };

    private final UpdateCallback<Void> installCallback = new UpdateCallback<Void>() {
        @Override
        public void onError(int resultCode, String message, Void result) {
            // Code 0 is ignored. Other codes show the message, and the install button returns only
            // while the shared retry count still allows it; install failures never raise that
            // count.
            if (resultCode != 0) {
                ToastUtils.show(message);
                if (retryCounter.canRetry()) {
                    setLoading(false);
                    setPositiveButton(Res.string("m4399_ope_upd_install_now"), installClickListener);
                }
            }
        }

        @Override
        public void onProgress(long... step) {
            // Step 4 shows the merge text. Step 5 ends loading, clears the state line and offers
            // the install button. Other steps change nothing.
            if (step[0] == 4L) {
                setText(Res.id("m4399_ope_upd_tv_state"), Res.string("m4399_ope_upd_state_merge"));
            } else if (step[0] == 5L) {
                setLoading(false);
                setText(Res.id("m4399_ope_upd_tv_state"), "");
                setPositiveButton(Res.string("m4399_ope_upd_install_now"), installClickListener);
            }
        }

        @Override
        public void onStart() {
            setText(Res.id("m4399_ope_upd_tv_state"),
                    Res.string("m4399_ope_upd_install_state_preparing"));
        }
    };
    /**
     * Set once this dialog builds an InstallState, and nothing here resets it.
     */
    private boolean installing;

    /**
     * createBuilder reads the model before super returns, so a null model fails while the dialog
     * is being built.
     */
    public UpgradeDialog(Activity owner, UpgradeModel model) {
        super(owner, UpgradeDialog.createBuilder(model));
        setOwnerActivity(owner);

        this.model = model;
    }

    private static DialogBuilder createBuilder(UpgradeModel model) {
        DialogBuilder builder = new DialogBuilder();
        // Only optional updates can be cancelled. For forced updates, back presses are handled by
        // onBackPressed instead.
        builder.cancelable(!model.isForceUpdate());
        builder.width(Res.dimen("m4399_dialog_width_medium"));
        builder.layout(Res.layout("m4399_ope_upgrade_dialog_native"));

        return builder;
    }

    private void startDownload() {
        // Event 68 is tracked both here and from the game box entry.
        EventCollector.track(68);
        // The download starts before the panel appears. setLoading(true) then swaps the positive
        // button for the spinner so the button cannot start a second download.
        UpgradeHelper.download(model, downloadCallback);
        setVisible(Res.id("m4399_ope_upd_ll_container_progress"), true);
        setLoading(true);
    }

    @Override
    protected void initView() {
        // 检查小号
        boolean needToShowGameBox = model.isGameBoxVisible();
        // The box entry always gets a click handler, even when hidden; its visibility alone
        // decides whether it can be used.
        View boxEntry = findViewById(Res.id("m4399_ope_id_ll_box_upgrade"));
        boxEntry.setVisibility(needToShowGameBox ? View.VISIBLE : View.GONE);
        boxEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry 1 maps to the yxh label event in UpgradeTracker.
                UpgradeTracker.trackYxhEntry(1);

                EventCollector.track(68);
                Navigator navigator = new Navigator();
                navigator.toGameBox();
                navigator.navigate(getOwnerActivity());
            }
        });

        TextView message = findViewById(Res.id("m4399_ope_upd_tv_message"));
        // Html.fromHtml collapses line breaks as whitespace, so each CRLF in the message becomes
        // <br/> first; a bare \n is left as it is and collapses.
        message.setText(Html.fromHtml(model.getUpgradeMessage().replaceAll("\r\n", "<br/>")));
        // Make the message scrollable to show it in full.
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView date = findViewById(Res.id("m4399_ope_upd_tv_time"));
        // dateline is already in milliseconds, because parse multiplies the server seconds by
        // 1000. It is shown as a date in the device locale.
        String updateAt = new SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()).format(new Date(model.getDateline()));
        date.setText(Res.format(Res.string("m4399_ope_upd_time"), updateAt));

        // The dialog always opens in the check state, whatever the model already holds.
        setState(new CheckState());
    }

    /**
     * Time of the last back press that showed the force hint; it is 0 until the first press, so
     * that press always shows the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        /** 强制更新下按两次返回键关闭应用 */
        if (model.isForceUpdate()) {
            long thisPressTime = System.currentTimeMillis();
            // For example, presses 1500 ms apart close the dialog and kill the app. A second press
            // 2500 ms after the first only shows the hint again and restarts the two-second
            // window.
            if (thisPressTime - lastBackPressTime < 2000L) {
                dismiss();
                AppUtils.killApp(AppContext2.get().getActivity());
            } else {
                ToastUtils.show(Res.string("m4399_ope_upd_force_hint"));
                lastBackPressTime = thisPressTime;
            }

            return;
        }

        // Optional updates use the normal back handling.
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restart rotation animation of the loading drawable when the dialog is hidden then
        // switched to foreground.
        ImageView view = findViewById(Res.id("m4399_id_iv_cpb"));
        // The spinner is restarted only while it is visible; when hidden, setLoading(false) has
        // already cleared its drawable.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            ProgressSpinner.start(view);
        }

        // Once this dialog has an InstallState, regaining focus rewrites the state line with the
        // downloaded size. This replaces any merge or preparing text shown at that moment.
        if (installing) {
            // Builds the same styled text as InstallState.apply from the current downloaded size.
            // For example, 52428800 bytes prints as 50.0M.
            int color = Res.getColor(Res.color("m4399_ope_color_primary"));
            String apkSize = formatText(
                    "%.1fM", model.getDownloadedSize() / (1024.0F * 1024.0F));
            setText(Res.id("m4399_ope_upd_tv_state"), ArrayUtils.spanFormat(
                    Res.string("m4399_ope_upd_fmt_apk_size_downloaded"),
                    new Pair<CharSequence, CharacterStyle[]>(
                            apkSize,
                            new CharacterStyle[]{new ForegroundColorSpan(color)}
                    ), new Pair<CharSequence, CharacterStyle[]>(
                            Res.getText(Res.string("m4399_ope_upd_fmt_downloaded")),
                            new CharacterStyle[]{new ForegroundColorSpan(color)}
                    )));
        }
    }

    @Override
    protected void initButtons() {
        // Touching outside the dialog never closes it, whether the update is forced or not.
        setCanceledOnTouchOutside(false);
        // The positive button is always inflated. The negative button and divider exist only for
        // optional updates, which is why a forced update gives the positive button the
        // single-button background.
        inflateStub(Res.id("m4399_id_stub_positive_container"));
        if (!model.isForceUpdate()) {
            inflateStub(Res.id("m4399_id_stub_negative_container"));
            inflateStub(Res.id("m4399_id_stub_vertical_divider"));

            TextView cancel = findViewById(Res.id("m4399_id_tv_negative"));
            cancel.setText(Res.string("m4399_ope_upd_action_next_time"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next time only dismisses the dialog.
                    dismiss();
                }
            });
        } else {
            TextView positive = findViewById(Res.id("m4399_id_tv_positive"));
            positive.setBackgroundResource(Res.drawable("m4399_ope_support_dialog_btn_single_bg"));
        }
    }

    private void setLoading(boolean showLoading) {
        // The spinner and the positive button are never shown together; while work runs, the
        // spinner takes the button's place.
        setVisible(Res.id("m4399_id_tv_positive"), !showLoading);

        ImageView view = findViewById(Res.id("m4399_id_iv_cpb"));
        if (!showLoading) {
            setVisible(Res.id("m4399_id_iv_cpb"), false);
            // The drawable is cleared when the spinner is hidden, and onWindowFocusChanged skips
            // hidden views, so it stays idle until the next setLoading(true).
            view.setImageDrawable(null);
        } else {
            ProgressSpinner.start(view);
            setVisible(Res.id("m4399_id_iv_cpb"), true);
        }
    }

    private void setPositiveButton(String text, View.OnClickListener listener) {
        TextView positive = findViewById(Res.id("m4399_id_tv_positive"));
        // Each call re-enables the button and replaces the previous listener rather than adding a
        // second one.
        positive.setEnabled(true);
        positive.setText(text);
        positive.setOnClickListener(listener);
    }

    private void setState(DialogState state) {
        // Nothing records which state is current; applying a state just rewrites the dialog views
        // it touches.
        state.apply();
    }

    private String formatText(String format, Object... args) {
        // Uses the default locale, so the decimal separator follows the device; some locales print
        // 50,0M instead of 50.0M.
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * Redraws speed, sizes and the bar from the latest byte count every 600 ms on the speed view's
     * queue. setDownloaded only stores the count for the next redraw.
     */
    private class DownloadProgress {
        private final TextView speedView;
        private final TextView sizeView;
        private final ProgressBar progressBar;
        /**
         * Stored in bytes as a float so the percentage and MB values divide in floating point.
         */
        private final float totalSize;
        /**
         * Byte count at the previous redraw, used as the start of the speed interval.
         */
        private long lastDownloaded;
        private long downloaded;

        public DownloadProgress(long downloaded, float totalSize) {
            this.totalSize = totalSize;
            speedView = findViewById(Res.id("m4399_ope_upd_tv_speed"));
            sizeView = findViewById(Res.id("m4399_ope_upd_tv_completed_size"));
            progressBar = findViewById(Res.id("m4399_ope_upd_progress"));

            this.lastDownloaded = downloaded;
            this.downloaded = downloaded;
        }

        private String speedText() {
            // Bytes per 600 ms to KB per second
            float deltaKb = (downloaded - lastDownloaded) / 614.4F;

            // For example, 614400 bytes in one interval gives 1000 KB and prints 1000.0 KB/S.
            // 1258291 bytes gives about 2048 KB, which switches to megabytes and prints 2.0 M/S.
            return deltaKb < 1024 ? formatText("%.1f KB/S", deltaKb) :
                    formatText("%.1f M/S", (deltaKb / 1024));
        }

        private void refresh() {
            speedView.setText(speedText());
            sizeView.setText(formatText("%.1fM / %.1fM",
                    downloaded / (1024 * 1024F),
                    totalSize / (1024 * 1024F)));
            // The long is divided by the float total before multiplying, so the ratio does not
            // truncate to 0. For example, 26214400 of 52428800 bytes gives 50.
            progressBar.setProgress((int) (downloaded / totalSize * 100));
        }

        void start() {
            // The first redraw is posted with no delay. lastDownloaded is copied after each redraw
            // so that each speed value covers one 600 ms interval.
            speedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                    lastDownloaded = downloaded;
                    // The runnable reposts itself only while the count is below the total; once
                    // the total is reached it stops after the final redraw.
                    if (downloaded < totalSize) {
                        speedView.postDelayed(this, 600);
                    }
                }
            }, 0);
        }

        void setDownloaded(long downloaded) {
            this.downloaded = downloaded;
        }
    }

    private static class RetryCounter {
        private int retryCount;

        public boolean canRetry() {
            // True for counts 0 through 5, which allows six retries.
            return retryCount <= 5;
        }

        public void increaseRetry() {
            retryCount += 1;
        }
    }

    /**
     * Opening state: its button fetches fresh upgrade info instead of downloading directly.
     */
    private class CheckState implements DialogState {
        private void requestCheck() {
            UpgradeHelper.fetchUpdateInfo(new UpdateCallback<CheckResult>() {
                @Override
                public void onError(int resultCode, String message, CheckResult result) {
                    // Codes 10501 and 610 are only logged, and the dialog is left as it is.
                    if (resultCode == 10501 || resultCode == 610) {
                        Logger.log(message);
                    } else if (resultCode == 200) {
                        // The result is cast to UpgradeModel, so fetchUpdateInfo must deliver one
                        // with code 200. It becomes the model that every later state and the
                        // install path read.
                        model = (UpgradeModel) result;
                        // A package that is already downloaded goes to an install state without
                        // auto-install; otherwise the size state offers the download.
                        setState(model.isDownloaded() ? new InstallState(false) : new SizeState());
                    } else {
                        ToastUtils.show(message);
                        // Only the button text changes. The listener set in apply still calls
                        // requestCheck, so pressing retry runs the check again.
                        setText(Res.id("m4399_id_tv_positive"), Res.string("m4399_action_retry"));
                        setLoading(false);
                    }
                }

                @Override
                public void onStart() {
                    setLoading(true);
                    setText(Res.id("m4399_ope_upd_tv_state"), Res.string("m4399_ope_upd_check_state"));
                }
            });
        }

        @Override
        public void apply() {
            setVisible(Res.id("m4399_ope_upd_ll_container_info"), true);
            // Reset state
            setText(Res.id("m4399_ope_upd_tv_state"), "");
            setVisible(Res.id("m4399_ope_upd_ll_container_progress"), false);
            // The title uses the version name of whatever model is current when this state is
            // applied.
            setTitle(Res.format(Res.string("m4399_ope_upd_title"), model.getVersionName()));
            setPositiveButton(Res.string("m4399_ope_upd_now"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCheck();
                }
            });
        }
    }

    private class SizeState implements DialogState {
        /**
         * Sizes are shown in MB with one decimal; for example, 104857600 prints as 100.0M. A patch
         * upgrade highlights the patch size and strikes through the full size; otherwise only the
         * full size is shown.
         */
        private CharSequence sizeText() {
            int color = Res.getColor(Res.color("m4399_ope_color_primary"));
            String apkSize = formatText(
                    "%.1fM", model.getApkSize() / (1024.0F * 1024.0F));
            if (model.isPatchUpgrade()) {
                String patchSize = formatText(
                        "%.1fM", model.getPatchSize() / (1024.0F * 1024.0F));
                return ArrayUtils.spanFormat(Res.string("m4399_ope_upd_fmt_patch_size"),
                        new Pair<CharSequence, CharacterStyle[]>(patchSize,
                                new CharacterStyle[]{new ForegroundColorSpan(color)}),
                        new Pair<CharSequence, CharacterStyle[]>(apkSize,
                                new CharacterStyle[]{new ForegroundColorSpan(color),
                                        new StrikethroughSpan()}));
            }

            return ArrayUtils.spanFormat(Res.string("m4399_ope_upd_fmt_apk_size"),
                    new Pair<CharSequence, CharacterStyle[]>(apkSize,
                            new CharacterStyle[]{new ForegroundColorSpan(color)}));
        }

        @Override
        public void apply() {
            setTitle(Res.format(Res.string("m4399_ope_upd_title"), model.getVersionName()));
            // Reset state
            setVisible(Res.id("m4399_ope_upd_ll_container_info"), true);
            setVisible(Res.id("m4399_ope_upd_ll_container_progress"), false);
            TextView state = findViewById(Res.id("m4399_ope_upd_tv_state"));
            state.setText(sizeText());
            // Ends the check's loading and exposes the download button, which goes through the
            // mobile data check.
            setLoading(false);
            setPositiveButton(Res.string("m4399_ope_upd_action_download"), startClickListener);
        }
    }

    private class InstallState implements DialogState {
        /**
         * True when reached from a finished download, in which case installation starts by itself;
         * false shows an install button instead.
         */
        private final boolean autoInstall;

        /**
         * Building this state is what sets the installing flag, even before apply runs.
         */
        public InstallState(boolean autoInstall) {
            this.autoInstall = autoInstall;
            installing = true;
        }

        @Override
        public void apply() {
            setTitle(Res.format(Res.string("m4399_ope_upd_install_title"), model.getVersionName()));
            setVisible(Res.id("m4399_ope_upd_ll_container_info"), true);
            setVisible(Res.id("m4399_ope_upd_ll_container_progress"), false);
            TextView state = findViewById(Res.id("m4399_ope_upd_tv_state"));
            String apkSize = formatText(
                    "%.1fM", model.getDownloadedSize() / (1024.0F * 1024.0F));
            int color = Res.getColor(Res.color("m4399_ope_color_primary"));
            state.setText(ArrayUtils.spanFormat(
                    Res.string("m4399_ope_upd_fmt_apk_size_downloaded"),
                    new Pair<CharSequence, CharacterStyle[]>(
                            apkSize,
                            new CharacterStyle[]{new ForegroundColorSpan(color)}
                    ), new Pair<CharSequence, CharacterStyle[]>(
                            Res.getText(Res.string("m4399_ope_upd_fmt_downloaded")),
                            new CharacterStyle[]{new ForegroundColorSpan(color)}
                    )));
            if (autoInstall) {
                // Posted to the main looper, so the install starts on the UI thread one second
                // after this state is drawn.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeHelper.install(model, installCallback);
                    }
                }, 1000);
            } else {
                // The spinner is hidden, and the button uses the same install call and callback as
                // the automatic path.
                setLoading(false);
                setPositiveButton(Res.string("m4399_ope_upd_install_now"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpgradeHelper.install(model, installCallback);
                            }
                        });
            }
        }
    }

    /**
     * A state only rewrites views in apply; setState switches between states by calling it.
     */
    private interface DialogState {
        void apply();
    }
}
