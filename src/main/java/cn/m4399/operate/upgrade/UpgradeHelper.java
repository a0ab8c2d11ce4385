/*
 * Static entry points for the upgrade flow: check, fetch update info, show the prompt, download,
 * then install. Download and install adapt their internal callbacks to the caller's
 * UpdateCallback. Both also update flags on the shared UpgradeModel, markDownloaded and
 * markApkReady, which later calls to hasLocalApk and hasLocalPatch presumably read. Background
 * work runs on AsyncTask's thread pool, so separate tasks can run in parallel.
 */
package cn.m4399.operate.upgrade;

import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CheckResult;
import cn.m4399.operate.DownloadTask;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.TaskCallback;
import cn.m4399.operate.UpdateCallback;

import java.io.File;

public class UpgradeHelper {

  public static void check(Callback<UpgradeModel> callback) {
    new UpgradeChecker().checkAsync(callback);
  }

  public static void install(final UpgradeModel info, final UpdateCallback<Void> callback) {
    UpgradeTracker.trackInstall();

    // A finished APK is installed directly. A patch is first merged with the installed source APK.
    // With neither, the result is error 3.
    if (info.hasLocalApk()) {
      callback.onProgress(5L);
      if (!AppUtils.installApk(new File(info.getLocalPath()))) {
        callback.onError(3,
            Res.lookup(Res.string("m4399_ope_upd_error_launch_apk_installer")),
            null);
      }
    } else if (info.hasLocalPatch()) {
      TaskMerge merger = new TaskMerge();
      merger.setListener(new UpdateCallback<Void>() {
        @Override
        public void onError(int code, String message, Void data) {
          callback.onError(code, message, null);
        }

        @Override
        public void onProgress(long... percent) {
          callback.onProgress(percent);
          // Progress 5 is what TaskMerge sends after a successful merge, so the model is marked as
          // having a ready APK at that point.
          if (percent[0] == 5L) {
            info.markApkReady();
          }
        }

        @Override
        public void onStart() {
          callback.onStart();
        }
      });
      merger.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
          info.getSourceDir(), info.getLocalPath());
    } else {
      callback.onError(3,
          Res.lookup(Res.string("m4399_ope_upd_error_no_file")),
          null);
    }
  }

  public static void showDialog(UpgradeModel info, DialogInterface.OnDismissListener callback) {
    UpgradeDialogs.show(info, callback);
  }

  public static void fetchUpdateInfo(UpdateCallback<CheckResult> callback) {
    new UpdateChecker(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void download(final UpgradeModel info, final UpdateCallback<Void> callback) {
    UpgradeTracker.trackDownload();

    // Downloads go into the folder that holds the model's local path, so install later finds the
    // file where getLocalPath points.
    String saveDir = new File(info.getLocalPath()).getParent();
    DownloadTask downloader = new DownloadTask(new TaskCallback<Void>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onProgress(long... percent) {
        callback.onProgress(percent);
      }

      @Override
      public void onResult(Response<Void> result) {
        int code = result.getCode();
        // Every download result, success included, is passed through onError with its code and
        // data.
        callback.onError(code, result.getMessage(), result.getData());
        // Codes 0 and -1 both count as a finished download and mark the model; any other code
        // leaves it unmarked.
        if (code == 0 || code == -1) {
          info.markDownloaded();
        }
      }
    });

    if (FileUtils.makeDirs(saveDir)) {
      // The folder is emptied before each download, which removes any earlier APK or patch kept
      // there.
      FileUtils.clearDir(saveDir);
      // A patch upgrade fetches the patch URL and file name; any other upgrade fetches the full
      // APK URL and file name.
      if (info.isPatchUpgrade()) {
        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            info.getPatchUrl(),
            saveDir,
            info.getPatchFileName());
      } else {
        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            info.getUrl(),
            saveDir,
            info.getFileName());
      }
    } else {
      callback.onError(3,
          Res.lookup(Res.string("m4399_download_error_io")), null);
    }
  }
}
