/*
 * Holds the server's upgrade description. parse fills it from the result JSON, and it is accepted
 * only when the code is 200 and a result field is present. prepareLocalFiles then chooses between
 * a full and a patch upgrade, checking cached files in the download directory against the digest
 * recorded in a .meta file. It sets the local-file flags and the temp file path that later steps
 * use. markDownloaded and markApkReady set those flags once files exist. The game box checks
 * combine the game_box_only flag with whether the box app is installed.
 */
package cn.m4399.operate.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.CheckResult;
import cn.m4399.operate.FileDigest;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.Response;
import cn.m4399.operate.support.network.JsonParser;

import java.io.File;

import org.json.JSONObject;

/** Models to store data to upgrade */
public class UpgradeModel extends CheckResult implements JsonParser {

    public UpgradeModel() {
    }

    public boolean isPatchUpgrade() {
        // prepareLocalFiles sets type 1 for a patch upgrade and 0 for a full one.
        return upgradeType == 1;
    }

    /** Checks the JSON is acceptable or not */
    @Override
    public boolean isSuccess(int code, JSONObject object) {
        // Accepts JSON only when its code field is 200 and it carries a result field; the code
        // argument is not consulted.
        JsonChecker checker = new JsonChecker();
        checker.expect(200, "code");
        checker.require("result");
        return checker.check(object);
    }

    /**
     * 判断缓存的包是否可以作为APK安装 1. 检查文件是否存在 2. 检查包信息 2.1 包信息是否存在
     * 2.2 版本号是否相同 3. 比较摘要是否通过
     *
     * @param filePath APK的路径
     * @return 缓存的包是否可以作为APK安装，true可以，false不可以
     */
    boolean isApkUsable(String filePath) {
        File file = new File(filePath);
        // 文件是否存在
        if (!file.exists()) {
            return false;
        }

        // getPackageArchiveInfo reads package information from the archive file without installing
        // it, and returns null when the file is not a readable APK.
        PackageManager pm = AppContext.getContext().getPackageManager();
        PackageInfo packageInfo = pm
                .getPackageArchiveInfo(filePath, 0);
        // 是否包含包信息
        if (packageInfo == null) {
            return false;
        }
        //noinspection SimplifiableIfStatement
        // 版本号是否相同
        if (packageInfo.versionCode != versionCode) {
            return false;
        }

        // 比较摘要是否一致
        return FileDigest.verify(file.getAbsolutePath(), apkMd5);
    }

    public UpgradeModel setMessage(String message) {
        this.message = message;

        return this;
    }

    public UpgradeModel setSourceDir(String path) {
        sourceDir = path;

        return this;
    }

    public UpgradeModel setSourceMd5(String digest) {
        sourceMd5 = digest;

        return this;
    }

    /**
     * 判断本地是否有可用的apk文件
     */
    boolean hasLocalApk() {
        return haveLocalApk;
    }

    /**
     * 判断本地是否有可用的patch文件
     */
    boolean hasLocalPatch() {
        return haveLocalPatch;
    }

    String getMetaPath() {
        // For example, downloadDir /d and package com.x give /d/com.x.meta. That file holds the
        // digest of the package cached last time.
        return downloadDir + File.separator + apkPackage + ".meta";
    }

    public boolean isSuccess() {
        // Unlike isSuccess(int, JSONObject), this reads only the stored code set by setCode or
        // applyResult.
        return code == 200;
    }

    @Override
    public String toString() {
        return "UpgradeModel{" +
                "code=" + code +
                ", gameBoxUpgrade='" + gameBoxUpgrade + '\'' +
                ", gameBoxButtonVisibility=" + gameBoxButtonVisibility +
                ", url='" + url + '\'' +
                ", message='" + message + '\'' +
                ", id='" + id + '\'' +
                ", dateline=" + dateline +
                ", upgradeMsg='" + upgradeMsg + '\'' +
                ", isCompel=" + isCompel +
                ", apkPackage='" + apkPackage + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", apkMd5='" + apkMd5 + '\'' +
                ", apkSize=" + apkSize +
                ", apkSizeByte=" + apkSizeByte +
                ", apkUrl='" + apkUrl + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", patchSize=" + patchSize +
                ", sourceDir='" + sourceDir + '\'' +
                ", sourceMd5='" + sourceMd5 + '\'' +
                ", downloadDir='" + downloadDir + '\'' +
                ", haveLocalApk=" + haveLocalApk +
                ", haveLocalPatch=" + haveLocalPatch +
                ", tempFilePath='" + tempFilePath + '\'' +
                ", upgradeType=" + upgradeType +
                '}';
    }

    void markDownloaded() {
        // Which flag is set follows upgradeType, so prepareLocalFiles must run before this.
        if (upgradeType == 1) {
            haveLocalPatch = true;
        } else {
            haveLocalApk = true;
        }
    }

    void markApkReady() {
        haveLocalApk = true;
        // Switches to the full APK path even when the model was on the patch path.
        tempFilePath = downloadDir + File.separator + apkPackage + ".apk";
    }

    String getSourceDir() {
        return sourceDir;
    }

    /**
     * @return 判断是否只更新小号
     */
    boolean needGameBoxInstall() {
        // needGameBoxInstall and canUpgradeByGameBox split game-box-only upgrades on whether the
        // box app is installed; both are false when game_box_only is off.
        return gameBoxUpgrade && !ActivityUtils.isGameBoxInstalled();
    }

    /**
     * @return 判断是否只更新小号
     */
    boolean canUpgradeByGameBox() {
        return gameBoxUpgrade && ActivityUtils.isGameBoxInstalled();
    }

    /**
     * @return 判断是否全量更新
     */
    boolean isFullUpgrade() {
        return !gameBoxUpgrade;
    }

    @Override
    public void parse(JSONObject result) {
        id = result.optString("id");
        versionName = result.optString("version");
        versionCode = result.optInt("versioncode");
        // The server sends seconds and the model stores milliseconds for Date; for example, 1
        // becomes 1000.
        dateline = result.optLong("dateline") * 1000;
        // A missing is_compel defaults to "1", so an absent field yields true.
        isCompel = "1".equals(result.optString("is_compel", "1"));
        upgradeMsg = result.optString("applog");

        // Used to name the local apk and patch files.
        apkPackage = result.optString("packag");

        // MUST: Used to judge APK file data integrity.
        apkMd5 = result.optString("md5_file");
        apkSize = result.optString("size");
        apkSizeByte = result.optLong("size_byte");
        apkUrl = result.optString("downurl");
        // An empty patch URL later makes prepareLocalFiles choose the full upgrade.
        patchUrl = result.optString("patch");
        patchSize = result.optString("patchSize");
        patchSizeByte = result.optLong("patchSizeByte");
        patchMd5 = result.optString("patchMd5");

        JSONObject config = result.optJSONObject("config");
        // Without a config object, url and both game box flags keep the values they already had.
        if (config == null) {
            return;
        }

        url = config.optString("alt_url");
        // Only the value 1 turns each flag on; missing keys default to 0.
        gameBoxUpgrade = config.optInt("game_box_only", 0) == 1;
        gameBoxButtonVisibility = config.optInt("game_box_show", 0) == 1;
    }

    public UpgradeModel setCode(int resultCode) {
        code = resultCode;

        return this;
    }

    public UpgradeModel applyResult(Response<?> response) {
        code = response.getCode();
        message = response.getMessage();

        return this;
    }

    void prepareLocalFiles(String downloadDir) {
        this.downloadDir = downloadDir;
        String fullApkFile = downloadDir + File.separator + apkPackage + ".apk";
        String patchApkFile = downloadDir + File.separator + apkPackage + ".apk.patch";

        // 检查全量包是否可用
        if (haveLocalApk = isApkUsable(fullApkFile)) {
            upgradeType = 0;
            tempFilePath = fullApkFile;
            return;
        }

        // Digest of the package cached last time. The branches below compare it with the server's
        // digest to tell whether old files belong to this upgrade.
        String recordedMd5 = FileUtils.read(getMetaPath());

        // 补丁升级
        if (!TextUtils.isEmpty(patchUrl)) { // 部分更新
            upgradeType = 1;

            /**
             * 判断patch补丁包是否可用
             */
            haveLocalPatch = FileDigest.verify(patchApkFile, patchMd5);
            // 清空全量包的缓存
            FileUtils.delete(fullApkFile);
            tempFilePath = patchApkFile;

            // 更新patch文件的摘要
            if (!patchMd5.equals(recordedMd5)) {
                FileUtils.delete(patchApkFile);
                haveLocalPatch = false;
                FileUtils.write(getMetaPath(), patchMd5);
            }
        } else { // 全量更新
            upgradeType = 0;

            // 清空patch包的缓存
            FileUtils.delete(patchApkFile);
            tempFilePath = fullApkFile;

            // 更新全量包的摘要
            if (!apkMd5.equals(recordedMd5)) {
                FileUtils.delete(fullApkFile);
                FileUtils.write(getMetaPath(), apkMd5);
            }
        }
    }
}
