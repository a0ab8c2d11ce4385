/*
 * Holds an upgrade check reply in protected fields that code in the same package fills in, and
 * exposes them through read-only getters. It also derives local file names from the package name
 * and measures how much of the local file is already on disk.
 */
package cn.m4399.operate;

import java.io.File;

/** What an upgrade check answered: the offered version, its files, and the local files prepared. */
public class CheckResult {
    protected int code;
    protected String message, url, id;
    protected long dateline;
    protected String upgradeMsg;
    protected boolean isCompel;
    protected String apkPackage, versionName;
    protected int versionCode;
    protected String apkMd5, apkSize;
    protected long apkSizeByte;
    protected String apkUrl, patchMd5, patchUrl, patchSize;
    protected long patchSizeByte;
    protected boolean gameBoxUpgrade, gameBoxButtonVisibility;
    protected String sourceDir, sourceMd5, downloadDir;
    protected boolean haveLocalApk, haveLocalPatch;
    protected String tempFilePath;
    protected int upgradeType;

    public CheckResult() {
    }

    /**
     * Returns the APK download address; the separate url field is the one returned as the H5
     * address.
     */
    public String getUrl() {
        return apkUrl;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getH5Url() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpgradeMessage() {
        return upgradeMsg;
    }

    public long getDateline() {
        return dateline;
    }

    /**
     * Sizes are returned as byte counts; the apkSize and patchSize strings have no getter here.
     */
    public long getApkSize() {
        return apkSizeByte;
    }

    public long getPatchSize() {
        return patchSizeByte;
    }

    public boolean isForceUpdate() {
        return isCompel;
    }

    public boolean isGameBoxVisible() {
        return gameBoxButtonVisibility;
    }

    /** The file this upgrade downloads or installs: the APK, or its patch. */
    public String getLocalPath() {
        return tempFilePath;
    }

    public String getFileName() {
        // With a null apkPackage these names become "null.apk" and "null.apk.patch", because
        // string concatenation prints null.
        return apkPackage + ".apk";
    }

    public String getPatchFileName() {
        return apkPackage + ".apk.patch";
    }

    public boolean isDownloaded() {
        return haveLocalApk || haveLocalPatch;
    }

    public long getDownloadedSize() {
        // With no temp path this is 0, and File.length also gives 0 for a file that doesn't exist
        // yet, so a missing partial download counts as nothing downloaded.
        return tempFilePath == null ? 0 : new File(tempFilePath).length();
    }
}
