/*
 * Checks on a background thread whether a newer build exists for the running app. It finds the
 * installed APK, picks a download directory and passes the APK path, its MD5 and that directory to
 * UpgradeChecker.requestUpgrade. onStart fires before the check. Every outcome, success or not, is
 * delivered through callback.onError with its code, message and model.
 */
package cn.m4399.operate.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.CheckResult;
import cn.m4399.operate.FileDigest;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.UpdateCallback;

import java.io.File;

class UpdateChecker extends AsyncTask<Void, Void, Response<UpgradeModel>> {

  private final UpdateCallback<CheckResult> callback;

  UpdateChecker(UpdateCallback<CheckResult> callback) {
    this.callback = callback;
  }

  @Override
  protected void onPostExecute(Response<UpgradeModel> response) {
    callback.onError(response.getCode(), response.getMessage(), response.getData());
  }

  @Override
  protected void onPreExecute() {
    callback.onStart();
  }

  @Override
  protected Response<UpgradeModel> doInBackground(Void... params) {
    String srcApk = getApkPath();
    // Without application info there is no source APK to hash, so the check stops with code 3.
    if (srcApk == null) {
      return new Response<>(3, false,
          Res.string("m4399_ope_upd_check_source_error"));
    }
    String dstDir = chooseDownloadDir(srcApk);
    return UpgradeChecker.requestUpgrade(srcApk, FileDigest.md5(new File(srcApk)), dstDir);
  }

  private String getApkPath() {
    ApplicationInfo appInfo = AppUtils.getAppInfo();
    return appInfo != null ? appInfo.sourceDir : null;
  }

  private String chooseDownloadDir(String apk) {
    String cacheName = AppContext.config().cacheName;
    Context context = AppContext.context();
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File externalFilesDir = context.getExternalFilesDir(null);
      if (externalFilesDir != null && externalFilesDir.exists()) {
        StatFs stat = new StatFs(externalFilesDir.getPath());
        // Shifting right by 20 truncates the size to whole megabytes, e.g. 104,857,600 bytes gives
        // 100.
        long apkSizeInMb = new File(apk).length() >> 20;
        // use external storage only when its free space exceeds 1.5 times the apk size
        if ((stat.getAvailableBlocks() >> 10) * (stat.getBlockSize() >> 10) > apkSizeInMb * 1.5) {
          return externalFilesDir.getAbsolutePath() + File.separator + cacheName;
        }
      }
    }

    // The fallback goes under the app's internal cache. Unlike the external path, it is created
    // and emptied here before use.
    String dstDir = context.getCacheDir().getAbsolutePath() + File.separator + cacheName;

    FileUtils.ensureDir(dstDir);
    FileUtils.clearDir(dstDir);
    return dstDir;
  }
}
