/*
 * Asks the upgrade endpoint about the installed build and wraps the reply in an UpgradeModel.
 * requestUpgrade does this as one waiting call that also sends the APK digest; on success it has
 * the model check the cached files in the download directory. checkAsync queues the request
 * without the digest and passes codes 10501, 610 and 200 straight to the caller. Any other code
 * goes through a retry dialog, which either sends the same request again with the same callback or
 * reports a failure with code 3 and the server message.
 */
package cn.m4399.operate.upgrade;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.Res;
import cn.m4399.operate.support.app.AlertDialog2;
import cn.m4399.operate.support.app.BaseDialog.DialogBuilder;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

class UpgradeChecker {
    /** Check game upgrade from SDK */
    static Response<UpgradeModel> requestUpgrade(
            String sourceDir, String apkMd5, String downloadDir) {
        // Request
        HashMap<String, String> params = new HashMap<String, String>();
        // Both request forms send the same device id and version code. Only this blocking form
        // adds md5File, the digest supplied by the caller.
        params.put("device", AppContext2.get().getDeviceId());
        params.put("versioncode", String.valueOf(AppUtils.getVersionCode()));
        params.put("md5File", apkMd5);
        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/check-upgrade.html");
        client.params(params);
        // Check
        Response<UpgradeModel> response = client.execute(UpgradeModel.class);
        UpgradeModel model = null;
        // The response data is not used on failure. A blank model is created so the caller still
        // gets a non-null model, with the code and message set below.
        if (!response.isSuccess()) {
            model = new UpgradeModel();
        } else {
            model = response.getData();
            model.setSourceDir(sourceDir);
            model.setSourceMd5(apkMd5);
            // prepareLocalFiles relies on the parsed package name, URLs and digests already being
            // in the model. From the files in downloadDir it decides between a full and a patch
            // upgrade.
            model.prepareLocalFiles(downloadDir);
        }

        // The code and message are copied in both branches, so model.isSuccess() follows the
        // response code; for example, 200 gives true and anything else gives false.
        model.setCode(response.getCode());
        model.setMessage(response.getMessage());
        return new Response<UpgradeModel>(response, model);
    }

    /**
     * Asynchronous check without the APK digest. Codes 10501, 610 and 200 reach the callback; any
     * other code opens a retry dialog, whose Close (or back) hands the callback a failure.
     */
    void checkAsync(final Callback<UpgradeModel> callback) {
        // Request
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device", AppContext2.get().getDeviceId());
        params.put("versioncode", String.valueOf(AppUtils.getVersionCode()));
        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/check-upgrade.html");
        client.params(params);
        // Check
        client.enqueue(UpgradeModel.class, new Callback<UpgradeModel>() {
                    @Override
                    public void onResult(Response<UpgradeModel> response) {
                        // Only these three codes reach the caller here. The model comes from the
                        // response data when the response succeeded, otherwise a blank one is
                        // used, and applyResult stamps the code and message onto it.
                        int code = response.getCode();
                        if (code == 10501 || code == 610 || code == 200) {
                            UpgradeModel model;
                            if (response.isSuccess()) {
                                model = response.getData();
                            } else {
                                model = new UpgradeModel();
                            }
                            model.applyResult(response);
                            callback.onResult(new Response<UpgradeModel>(response, model));
                            return;
                        }

                        // Other codes do not reach the callback yet; the dialog decides between
                        // sending the request again and reporting a failure.
                        showRetryDialog(response.getMessage(), callback);
                    }
                }
        );
    }

    private void showRetryDialog(final String msg, final Callback<UpgradeModel> callback) {
        // The dialog is attached to whatever activity AppContext2 holds at the moment the check
        // fails.
        final Activity context = AppContext2.get().getActivity();
        DialogBuilder builder = new DialogBuilder();
        builder.title(Res.string("m4399_ope_upd_check_error"));
        builder.negative(Res.string("m4399_action_close"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // dismiss does not fire the cancel listener set below, so Close reports
                        // the failure exactly once.
                        callback.onResult(new Response<UpgradeModel>(3, false, msg));
                    }
                });
        builder.positive(Res.string("m4399_action_retry"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry runs the same request again with the same callback. Close
                        // dismisses the dialog and gives the callback the failure.
                        checkAsync(callback);
                    }
                });
        // The server's failure message becomes the dialog body.
        AlertDialog2 dialog = new AlertDialog2(context, builder, msg);
        // Back gives the check up as Close does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                callback.onResult(new Response<UpgradeModel>(3, false, msg));
            }
        });
        dialog.show();
    }
}
