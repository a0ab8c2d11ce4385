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
  private String targetDir;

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
        if (!AppUtils.installApk(new File(targetDir))) {
          listener.onError(3,
              Res.lookup(Res.string("m4399_ope_upd_error_launch_apk_installer")),
              null);
        }
      } else {
        listener.onError(result.getCode(), result.getMessage(), null);
        if (targetDir != null) {
          FileUtils.delete(targetDir);
        }
      }
    } else {
      Logger.warn("Patch merge finished, bug progress listener is null");
    }
  }

  @Override
  protected Response<Void> doInBackground(String... paths) {
    String oldApk = paths[0];
    String patchDir = paths[1];
    if (!FileUtils.exists(patchDir) || !FileUtils.exists(oldApk)) {
      return new Response<>(1, false,
          Res.string("m4399_ope_upd_error_file_access"));
    }

    targetDir = patchDir.replace(".patch", "");

    FileUtils.delete(targetDir);

    if (!FileUtils.makeDirs(new File(targetDir).getParent())) {
      return new Response<>(1, false,
          Res.string("m4399_ope_upd_error_merge_io"));
    }

    FileUtils.clearDir(targetDir);

    Logger.debug("%s, %s, %s", patchDir, oldApk, targetDir);

    if (applyPatch(patchDir, oldApk, targetDir) == 0) {
      return Response.SUCCESS;
    }

    return new Response<>(2, false,
        Res.string("m4399_ope_upd_error_merge_xdelta3"));
  }

  @Keep
  public static native int applyPatch(String patchDir, String zipPath, String destPath);
}
