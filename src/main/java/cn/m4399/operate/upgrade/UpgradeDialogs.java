/*
 * Shows the upgrade prompt that fits an UpgradeModel on the current activity. The dismiss listener
 * is attached to whichever dialog is shown. The nested UpgradeDialog builds a redirect dialog with
 * release notes, package size and time, and a positive button that opens the Navigator. Forced
 * updates remove the negative button and make back press close the app. ExternalUpdateDialog only
 * changes the button's action, opening an H5 page when the model has an H5 URL.
 */
package cn.m4399.operate.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.EventCollector;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Navigator;
import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ArrayUtils;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;
import cn.m4399.operate.support.app.HtmlFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class UpgradeDialogs {

  static void show(final UpgradeModel info, DialogInterface.OnDismissListener callback) {
    Logger.debug("[Upgrade] %s, %s, %s, %s, %s", info.getUrl(),
        info.getPatchUrl(),
        info.getVersionCode(),
        info.getVersionName(), info.getH5Url());

    Activity activity = AppContext2.instance().currentActivity();
    final Dialog dialog;
    // The order of the checks matters: a full upgrade wins over the other flags. It uses the
    // package-level UpgradeDialog class, not the nested one below.
    if (info.isFullUpgrade()) {
      dialog = new cn.m4399.operate.upgrade.UpgradeDialog(activity, info);
    } else if (info.needGameBoxInstall()) {
      dialog = new ExternalUpdateDialog(activity, info);
    } else if (info.canUpgradeByGameBox()) {
      dialog = new UpgradeDialog(activity, info);
    } else {
      // A model matching none of the flags still gets a dialog: a one-button notice that just
      // dismisses itself.
      dialog = createUnknownErrorDialog(activity);
    }

    dialog.setOnDismissListener(callback);
    dialog.show();
  }

  private static Dialog createUnknownErrorDialog(Activity activity) {
    DialogBuilder builder = new DialogBuilder();
    builder.message(Res.string("m4399_ope_upd_check_error_unknown"));
    builder.setPositiveButton(Res.string("m4399_action_confirm"), new
        DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
          }
        });

    return new AlertDialog2(activity, builder);
  }

  static class UpgradeDialog extends BaseDialog {
    /**
     * Time of the last back press that showed the force-update hint; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    UpgradeModel info;

    public UpgradeDialog(Activity activity, UpgradeModel info) {
      // builder(info) is static because it runs before this.info is assigned.
      super(activity, builder(info));
      this.info = info;
      setOwnerActivity(activity);
    }

    private static DialogBuilder builder(UpgradeModel info) {
      DialogBuilder dialogBuilder = new DialogBuilder();
      dialogBuilder.setLayout(Res.layout("m4399_ope_upgrade_dialog_redirect"));
      dialogBuilder.setWidth(Res.dimen("m4399_dialog_width_medium"));
      dialogBuilder.setCancelable(!info.isForceUpdate());
      return dialogBuilder;
    }

    @Override
    protected void bindViews() {
      // Cancelable is set again here, on the dialog itself, along with the builder flag. Touching
      // outside never closes the dialog.
      setCancelable(!info.isForceUpdate());
      setCanceledOnTouchOutside(false);
      setTitle(Res.format(Res.string("m4399_ope_upd_title"), info.getVersionName()));

      showStub(Res.id("m4399_id_stub_positive_container"));

      if (!info.isForceUpdate()) {
        showStub(Res.id("m4399_id_stub_negative_container"));
        showStub(Res.id("m4399_id_stub_vertical_divider"));

        TextView negative = findViewById(Res.id("m4399_id_tv_negative"));
        negative.setText(Res.string("m4399_ope_upd_action_next_time"));
        negative.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });
      } else {
        // With no negative button, the positive button gets the single-button background so it
        // fills the row alone.
        View positive = findViewById(Res.id("m4399_id_tv_positive"));
        positive.setBackgroundResource(Res.drawable("m4399_ope_support_dialog_btn_single_bg"));
      }
      bindUpdateButton();
    }

    @Override
    protected void bindContent() {
      bindMessage();

      // The size is shown in MB with one decimal, e.g. 15,728,640 bytes becomes "15.0M". It is
      // colored with the primary color inside the format string.
      float sizeInMB = info.getApkSize() / 1048576f;
      String size = String.format(Locale.getDefault(), "%.1fM", sizeInMB);
      TextView sizeState = findViewById(Res.id("m4399_ope_upd_tv_state"));
      sizeState.setVisibility(View.VISIBLE);
      sizeState.setText(ArrayUtils.styled(Res.string("m4399_ope_upd_fmt_apk_size"),
          new Pair<CharSequence, CharacterStyle[]>(size,
              new CharacterStyle[]{
                  new ForegroundColorSpan(Res.getColor(Res.color("m4399_ope_color_primary")))})));
    }

    protected void bindMessage() {

      TextView message = findViewById(Res.id("m4399_ope_upd_tv_message"));
      // CRLF pairs become <br/> before HTML parsing, since Html.fromHtml would otherwise collapse
      // them into spaces.
      message.setText(Html.fromHtml(info.getUpgradeMessage()
          .replaceAll("\r\n", "<br/>")));
      message.setMovementMethod(ScrollingMovementMethod.getInstance());
      TextView time = findViewById(Res.id("m4399_ope_upd_tv_time"));
      time.setText(Res.format(Res.string("m4399_ope_upd_time"),
          new SimpleDateFormat("yyyy-MM-dd",
              Locale.getDefault()).format(new Date(info.getDateline()))));
    }

    protected void bindUpdateButton() {
      TextView positive = findViewById(Res.id("m4399_id_tv_positive"));
      positive.setText(Res.string("m4399_ope_upd_check_external_update"));
      positive.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tracker entry 0 marks this dialog's route; ExternalUpdateDialog uses 2 for the same
          // Navigator path.
          UpgradeTracker.trackYxhEntry(0);

          EventCollector.track(66);

          Navigator navigator = new Navigator();
          navigator.prepare();
          // The Navigator starts from the owner activity, which the constructor set to the
          // activity the dialog was created on.
          navigator.start(getOwnerActivity());
        }
      });
    }

    @Override
    public void onBackPressed() {
      if (info.isForceUpdate()) {
        // forced update: a second back press within 2 seconds closes the app
        long now = System.currentTimeMillis();
        // For example, presses at 0 ms and 1500 ms close the app. A second press at 2500 ms only
        // shows the hint again and restarts the 2-second window.
        if (now - lastBackPressTime < 2000) {
          dismiss();
          AppUtils.killApp(AppContext2.instance().currentActivity());
        } else {
          ToastUtils.show(Res.string("m4399_ope_upd_force_hint"));
          lastBackPressTime = now;
        }
      } else {
        super.onBackPressed();
      }
    }
  }

  static class ExternalUpdateDialog extends UpgradeDialog {

    public ExternalUpdateDialog(Activity activity, UpgradeModel info) {
      super(activity, info);
    }

    @Override
    protected void bindUpdateButton() {
      TextView positive = findViewById(Res.id("m4399_id_tv_positive"));
      positive.setText(Res.string("m4399_ope_upd_check_external_update"));
      positive.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // With no H5 URL, the button behaves like the parent's Navigator path. Otherwise it
          // opens the URL full screen in OperateActivity, titled with the version name, and
          // records event 67 instead of 66.
          if (TextUtils.isEmpty(info.getH5Url())) {
            UpgradeTracker.trackYxhEntry(2);

            EventCollector.track(66);

            Navigator navigator = new Navigator();
            navigator.prepare();
            navigator.start(getOwnerActivity());
          } else {
            UpgradeTracker.trackWap();

            EventCollector.track(67);

            String title = Res
                .format(Res.string("m4399_ope_upd_title"), info.getVersionName());

            HtmlFragment.Builder h5Start = HtmlFragment.builder();
            h5Start.fragment(HtmlFullScreenFragment.class);
            h5Start.title(title);
            h5Start.url(info.getH5Url());
            h5Start.start(getOwnerActivity(), OperateActivity.class);
          }
        }
      });
    }
  }
}
