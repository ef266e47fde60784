/*
 * Builds one DownloadManager request per call and returns the id from enqueue, which the caller
 * can match against the completion broadcast. The singleton holds no state, so each call is
 * independent.
 */
package com.elmefen.gamebox.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统 DownloadManager 下载盒子的新版安装包到公共下载目录（游戏盒子.apk），
 * 下载完成的广播由调用者接收后安装
 */
public class DownloadManagerUtil {
    public static final String APK_NAME = "游戏盒子.apk";
    private static DownloadManagerUtil instance;

    public static synchronized DownloadManagerUtil getInstance() {
        if (instance == null) {
            instance = new DownloadManagerUtil();
        }
        return instance;
    }

    public long downloadAPK(String url, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("游戏盒子");
        request.setDescription("正在下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Every download targets the same file name in the public Downloads folder. The
        // notification stays visible during the download and after it completes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
