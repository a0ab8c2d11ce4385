/*
 * Static helpers over the app-wide context held by AppContext: they read the label, version and
 * package info of this app or of another package, report whether this process ranks as foreground,
 * hand an APK to the system installer and end the app. Lookups catch their own failures and fall
 * back to null, an empty string, -1 or 0 instead of throwing, so callers must check for those
 * values. installApkFromPath builds its FileProvider authority from the package name and the
 * configured app key, so AppContext's context and config must both be set first.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class AppUtils {
    public static ApplicationInfo getAppInfo() {
        // Returns null rather than throwing when AppContext has no context yet.
        return null != AppContext.getContext() ? AppContext.getContext().getApplicationInfo() : null;
    }

    public static String getAppLabel() {
        try {
            Context context = AppContext.getContext();
            // Any failure, including a missing context, is logged and turns into an empty label.
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
                    .toString();
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

    public static String getGameCenterVersion() {
        // Gives an empty string when the hard-coded package is not installed.
        PackageInfo pkgInfo = getPackageInfo2("com.m4399.gamecenter");
        return null == pkgInfo ? "" : pkgInfo.versionName;
    }

    public static PackageInfo getPackageInfo2(String pkgId) {
        try {
            // Returns null for a package that is not installed; isPackageInstalled and the version
            // getters rely on that null.
            return AppContext.getContext().getPackageManager().getPackageInfo(pkgId, 16384);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("Package '%s' not found, %s", pkgId, e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("unused")
    public static boolean isAppForeground() {
        int procImportance = getProcessImportance();
        // A process not found in the running list gets importance 0 from getProcessImportance,
        // which matches none of these three constants, so the answer is false.
        return procImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || procImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                || procImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
    }

    private static PackageInfo getSelfPackageInfo() {
        return getPackageInfo2(AppContext.getContext().getPackageName());
    }

    public static long getVersionCode() {
        try {
            PackageInfo pkgInfo = getSelfPackageInfo();
            if (pkgInfo != null) {
                // The int versionCode is widened to long; -1 marks a missing package or a failed
                // lookup, such as a missing context.
                return pkgInfo.versionCode;
            }
        } catch (Exception e) {
            Logger.info("Get app version failed: %s", e.getMessage());
        }
        return -1L;
    }

    public static String getVersionName() {
        try {
            PackageInfo pkgInfo = getSelfPackageInfo();
            if (pkgInfo != null) {
                return pkgInfo.versionName;
            }
        } catch (Exception e) {
            Logger.info("Get app version failed: %s", e.getMessage());
        }
        return "";
    }

    @SuppressWarnings("unused")
    public static ApplicationInfo getAppInfoByPackage(String pkgName) {
        ApplicationInfo info;
        try {
            PackageManager manager = AppContext.getContext().getPackageManager();
            // Flags 0 asks for the plain ApplicationInfo; the result is null when the package is
            // absent.
            info = manager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("Package '%s' not found, %s", pkgName, e.getMessage());
            info = null;
        }
        return info;
    }

    public static boolean isPackageInstalled(String pkgName) {
        return getPackageInfo2(pkgName) != null;
    }

    private static int getProcessImportance() {
        try {
            ActivityManager activityManager = (ActivityManager) AppContext.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (null != processes && processes.size() > 0) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        // Only the process named exactly after the package matches, so a process
                        // named with an extra suffix is not found and the method falls through to
                        // 0.
                        if (info.processName.equals(AppContext.getContext().getPackageName())) {
                            return info.importance;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public static boolean installApk(File apk) {
        return installApkFromPath(apk.getAbsolutePath());
    }

    public static boolean installApkFromPath(String apkPath) {
        File apkFile = new File(apkPath);

        // A missing file returns false before any intent is built.
        if (!apkFile.exists()) {
            return false;
        }

        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the context from AppContext may not be an Activity, and
        // starting an activity from a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final String hostName = context.getApplicationInfo().packageName;
                final String appKey = AppContext.getConfig().appKey;
                // For package com.example.game and app key abc the authority is
                // com.example.game.abc.FileProvider; it must equal a provider declared in the
                // manifest, otherwise getUriForFile throws and the catch below returns false.
                final String authority = hostName + "." + appKey + ".FileProvider";
                Logger.debug("Target apk path: %s, hostName: %s, authority: %s", apkPath, hostName,
                        authority);

                Uri content = FileProvider.getUriForFile(context, authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(content, "application/vnd.android.package-archive");
            } else {
                Logger.debug("Target apk path: %s, apk exists? %s", apkPath, apkFile.exists());
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, "
                            + "system version: %s", e.getMessage(), apkPath,
                    context.getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
            return false;
        }
    }

    public static void killApp(Activity activity) {
        // The activity is finished first when still active, then the whole process is killed.
        if (ActivityUtils.isActive(activity)) {
            activity.finish();
        }
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
