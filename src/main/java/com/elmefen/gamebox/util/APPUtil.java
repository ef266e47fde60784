/*
 * Static helpers around PackageManager: reading the agent_id meta-data, this app's version code
 * and name, checking whether a package is installed, launching it, and handing an APK file to the
 * system installer. getAgentId keeps its result in a static field, so the manifest is read only
 * once per process.
 */
package com.elmefen.gamebox.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用信息、安装与打开其它应用
 */
public class APPUtil {
    private static String agentId;

    /**
     * 渠道（代理）号：打包时写在 AndroidManifest 的 meta-data "agent_id" 里，没有时为空串
     */
    public static String getAgentId(Context context) {
        // The result is cached even when the lookup failed or the key is absent, in which case ""
        // is kept and returned from then on.
        if (agentId == null) {
            String id = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("agent_id") != null) {
                    // String.valueOf gives the text form of whatever type the meta-data holds; a
                    // number such as 1001 comes back as "1001".
                    id = String.valueOf(info.metaData.get("agent_id"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            agentId = id;
        }
        return agentId;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so getVersionCode and getVersionName
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * 包名为 packageName 的应用是否已安装
     */
    public static boolean isAPPInstalled(Context context, String packageName) {
        // Null or empty names count as not installed without asking PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用；没有启动界面时抛出异常，由调用者处理
     */
    public static void openOtherApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new IllegalStateException("无法打开 " + packageName);
        }
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isApkFileExit(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 交给系统安装器安装；7.0 起通过 FileProvider（包名 + ".fileProvider"）提供文件
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
