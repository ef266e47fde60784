/*
 * Checks for and deletes APK files in the public Downloads folder. isApkExit appends ".apk"
 * itself, so passing "游戏盒子" matches DownloadManagerUtil's file.
 */
package com.elmefen.gamebox.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 公共下载目录里的安装包
 */
public class StorageApkUtil {

    /**
     * 下载目录里是否已有 name.apk
     */
    public static boolean isApkExit(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, name + ".apk").exists();
    }

    public static boolean deleteFile(File file, Context context) {
        // Delete is tried only when the file exists, so a missing file returns false and is logged
        // that way.
        boolean deleted = file.exists() && file.delete();
        LogUtils.e("删除安装包 " + file + "：" + deleted);
        return deleted;
    }
}
