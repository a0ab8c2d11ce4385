/*
 * Builds a new APK from an installed APK plus a downloaded patch on a background thread, then
 * launches the installer. The listener hears progress 4 before the merge and 5 after a successful
 * merge. A failed merge is reported through onError and the partial output is deleted. The
 * listener must be set before execute, or the result is only logged.
 */
package cn.m4399.operate.upgrade;

import android.os.AsyncTask;
import android.support.annotation.Keep;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.UpdateCallback;

import java.io.File;

class TaskMerge extends AsyncTask<String, Void, Response<Void>> {

  UpdateCallback<Void> listener;
  /**
   * Written in doInBackground and read in onPostExecute; it stays null if the input files are
   * missing.
   */
  private String newApk;

  public void setListener(UpdateCallback<Void> listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    if (listener != null) {
      listener.onProgress(4L);
    }
  }

  @Override
  protected void onPostExecute(Response<Void> result) {
    if (listener != null) {
      if (result.isSuccess()) {
        listener.onProgress(5L);
        // Progress 5 is sent before the installer is launched, so listeners see it even when the
        // launch fails and code 3 follows.
        if (!AppUtils.installApk(new File(newApk))) {
          listener.onError(3,
              Res.lookup(Res.string("m4399_ope_upd_error_launch_apk_installer")),
              null);
        }
      } else {
        listener.onError(result.getCode(), result.getMessage(), null);
        // Only partial merge output is deleted; when the inputs were missing, newApk was never set
        // and nothing is removed.
        if (newApk != null) {
          FileUtils.delete(newApk);
        }
      }
    } else {
      Logger.warn("Patch merge finished, bug progress listener is null");
    }
  }

  @Override
  protected Response<Void> doInBackground(String... paths) {
    // Expects exactly two arguments: the old APK path first, then the patch path.
    String oldApk = paths[0];
    String patchPath = paths[1];
    if (!FileUtils.exists(patchPath) || !FileUtils.exists(oldApk)) {
      return new Response<>(1, false,
          Res.string("m4399_ope_upd_error_file_access"));
    }

    // The output path is the patch path with ".patch" removed, e.g. "/cache/game.patch" becomes
    // "/cache/game".
    newApk = patchPath.replace(".patch", "");

    FileUtils.delete(newApk);

    if (!FileUtils.makeDirs(new File(newApk).getParent())) {
      return new Response<>(1, false,
          Res.string("m4399_ope_upd_error_merge_io"));
    }

    FileUtils.clearDir(newApk);

    Logger.debug("%s, %s, %s", patchPath, oldApk, newApk);

    // The native merge returns 0 on success; any other value gives code 2.
    if (applyPatch(patchPath, oldApk, newApk) == 0) {
      return Response.SUCCESS;
    }

    return new Response<>(2, false,
        Res.string("m4399_ope_upd_error_merge_xdelta3"));
  }

  @Keep
  public static native int applyPatch(String patchPath, String zipPath, String destPath);
}
