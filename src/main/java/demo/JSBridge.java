/*
 * Serves the script side with static entry points for the loading dialog, login, vibration, modal
 * dialogs, reward video, links, permissions, exit, a device id and sharing. Replies go through
 * ExportJavaFunction.CallBackToJS with JSBridge.class and a callback name, usually carrying a JSON
 * string. Most entries wrap their work in a Runnable on mainHandler, so views, dialogs and SDK
 * calls run on the main thread whichever thread called them. State is shared through the static
 * activity, which MainActivity sets in onCreate, and through the static
 * MainActivity.loadingDialog, so both must exist before an entry runs.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread in the order it was
     * posted.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    static public Activity activity = null;
    /**
     * The int cast truncates the double, so 45.9 shows as 45. LoadingDialog.setProgress then
     * clamps the value to 0..100 and, at 100, schedules the dialog to close.
     */
    static public void loading(double progress){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.loadingDialog.setProgress((int)progress);
            }
        });
    }
    /**
     * color must be a string that Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB";
     * anything else makes parseColor throw inside the posted Runnable on the main thread.
     */
    static public void bgColor(String color){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.loadingDialog.setBackColor(Color.parseColor(color));
            }
        });
    }
    static public void showTextInfo(boolean isshow){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.loadingDialog.setTextVisible(isshow);
            }
        });
    }
    /**
     * Same colour rule as bgColor; this one tints the progress text instead of the background.
     */
    static public void setFontColor(String color){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.loadingDialog.setTextColor(Color.parseColor(color));
            }
        });
    }
    /**
     * The dialog closes no sooner than its minimum display time after startLoading, via
     * LoadingDialog.closeAfterDelay.
     */
    static public void hideSplash(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.loadingDialog.closeAfterDelay();
            }
        });
    }
    static public void setTips(final JSONArray tips){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole array is copied before setTips is called, so a JSONException part
                    // way through leaves the previous tips in place rather than a half-filled
                    // list.
                    String[] array = new String[tips.length()];
                    for(int i=0;i<tips.length();i++){
                        array[i] = tips.getString(i);
                    }
                    MainActivity.loadingDialog.setTips(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The reply carries only {"canReward":"1"}; no screen size is read here.
     */
    static public void getScreenBounds(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                try {
                    root.put("canReward", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getScreenBounds", root.toString());
            }
        });
    }
    //登录
    static public void login(final String data){
        // The data argument is not read. The ad SDK is started here, and the reply {"code":1} goes
        // out right away, before the ad SDK reports success or failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdManager.initAdSdk();

                JSONObject root = new JSONObject();
                try {
                    root.put("code", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onLoginBackToTs(root.toString());
            }
        });
    }
    /**
     * Passes data unchanged to the onLoginBack callback, posted as its own Runnable.
     */
    static public void onLoginBackToTs(final String data){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onLoginBack", data);
            }
        });
    }
    //震动
    static public void phoneVibrateLong(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                // In a Vibrator pattern the first value is the delay before vibrating and the
                // second is the on time, so this waits 1000 ms and then vibrates for 1000 ms; -1
                // means no repeat.
                long[] pattern = {1000,1000};
                vibrator.vibrate(pattern,-1);
            }
        });
    }
    static public void phoneVibrateShort(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
                // A single 60 ms pulse.
                vibrator.vibrate(60);
            }
        });
    }
    //显示模态框
    static public void showModal(String title,String msg,boolean showCancel){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
        // With showCancel true the dialog gets a positive and a negative button, otherwise only a
        // positive one. Each click is forwarded through onSureModelToTs or onCanelModelToTs, which
        // post their own callbacks to JS.
        if(showCancel){
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    //设置确定按钮
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //处理确定按钮点击事件
                            onSureModelToTs();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //处理取消按钮点击事件
                            onCanelModelToTs();
                        }
                    }).create();
            dialog.setOwnerActivity(activity);
            DialogUtil.show(dialog);
        }
        else{
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //处理确定按钮点击事件
                            onSureModelToTs();
                        }
                    }).create();
            dialog.setOwnerActivity(activity);
            DialogUtil.show(dialog);
        }

            }
        });
    }
    static public void onSureModelToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Answers under the name "onSureModelToTs", while the cancel path answers under
                // "onCanelModel"; the script side has to listen for these exact strings.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onSureModelToTs", "");
            }
        });
    }
    static public void onCanelModelToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onCanelModel", "");
            }
        });
    }
    //广告相关
    static public void playRewardVideo(){
        // Unlike most entries, this one is not posted to mainHandler, so showVideoAd runs on the
        // calling thread. The answer to JS comes later as onRewardVideoError or
        // onRewardVideoClose.
        Log.e("playRewardVideo  ", "playRewardVideo playRewardVideo");
        AdManager.showVideoAd();
    }
    /**
     * Sent when no ad is ready, when an ad fails to load, or when an ad closes without completing.
     * The payload is the same {"canReward":"1"} as the close callback, so JS tells the two apart
     * only by callback name.
     */
    static public void onRewardVideoErrorToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                try {
                    root.put("canReward", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onRewardVideoError", root.toString());
            }
        });
    }
    static public void onRewardVideoCloseToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                try {
                    root.put("canReward", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onRewardVideoClose", root.toString());
                onResumeMusic();
            }
        });
    }
    static public void onResumeMusic(){

    }
    static public void onStopMusic(){

    }
    static public void onStopMusicToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onStopMusic","");
            }
        });

    }
    static public void onResumeMusicToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onResumeMusic","");
            }
        });
    }
    /**
     * Called from MainActivity.onPause; onShowToTs is its counterpart from onResume.
     */
    static public void onHideToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                try {
                    root.put("canReward", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onHide", root.toString());
                // onStopMusicToTs posts a second Runnable, so JS gets onHide first and onStopMusic
                // after it; onShowToTs pairs onShow with onResumeMusic in the same way.
                onStopMusicToTs();
            }
        });
    }
    static public void onShowToTs(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                try {
                    root.put("canReward", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "onShow", root.toString());
                onResumeMusicToTs();
            }
        });
    }
    //打开网页
    static public void showWeb(final String url){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // url goes straight into an ACTION_VIEW intent; if no installed app handles it,
                // startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }
    //权限校验
    final static String[] permissions = {Manifest.permission.INTERNET,Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    /**
     * Whether to ask is decided by READ_CONTACTS alone. When it is not granted, the permissions
     * array is requested under code 1; otherwise a short toast is shown.
     */
    static public void checkPermission() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    //说明没有授权
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                } else {
                    //已授权则提示成功
                    Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    //app退出
    static public  void exitApp(){
        // activity is cast to MainActivity, so it must be that class; MainActivity.exitApp
        // finishes the activity and ends the process with System.exit(0).
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)activity).exitApp();
            }
        });
    }

    static public void onShow(){

    }
    static public void onHide(){

    }
    static public void onCanelModel(){

    }
    static public void onLoginBack(){

    }
    static public void onSureModel(){

    }
    public static void getuuid() {
        String uuid = "";

        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
                try {
                    // Each of the 13 Build fields adds one digit, its length modulo 10, so a BOARD
                    // string of 12 characters adds "2". If any field access throws, the assignment
                    // never happens and the catch leaves uuid empty.
                    uuid = uuid + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
                } catch (Exception e) {
                }
        }

        // The stored fallback is reached only when the digit string is empty. It reuses the value
        // saved under sUUId in device_uuid, or else saves the MD5 hex of the current time in
        // milliseconds, so later calls return the same id; commit writes synchronously.
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences sp = activity.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
            uuid = sp.getString("sUUId", "");
            if (TextUtils.isEmpty(uuid)) {
                SharedPreferences.Editor editor = sp.edit();
                uuid = Md5Util.md5(String.valueOf(System.currentTimeMillis()));
                editor.putString("sUUId", uuid);
                editor.commit();
            }
        }

        // The id is a fixed prefix, then the package name, then the digits or stored hash, sent as
        // {"uuid":...} to the getuuid callback. Only this last step is posted to mainHandler; the
        // rest runs on the calling thread.
        final String uuidValue = "OPPO" + activity.getPackageName() + uuid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                try {
                    root.put("uuid", uuidValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getuuid", root.toString());
            }
        });

    }

    static public void pullShareUrl() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Resources r = activity.getResources();
                Uri uri = Uri.parse("android.resource://" + r.getResourcePackageName(R.drawable.app_icon) + "/" + r
                        .getResourceTypeName(R.drawable.app_icon) + "/" + r.getResourceEntryName(R
                        .drawable.app_icon));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "丰富有趣的音效、畅快淋漓的手感,带给玩家最高品质的消宝石体验！http://a.4399.cn/game-id-241272.html");
                intent.setType("text/plain");
                // The send intent carries only the fixed text, and createChooser makes the user
                // pick the target app each time.
                activity.startActivity(Intent.createChooser(intent, "Share To"));
            }
        });
    }
}
