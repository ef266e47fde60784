/*
 * Writes error-level lines under one tag only while HttpUrl.getLog() is true; a null message
 * prints as "null".
 */
package com.elmefen.gamebox.util;

import android.util.Log;

import com.elmefen.gamebox.network.HttpUrl;

/**
 * 日志工具：只在调试模式（HttpUrl.getLog()）下输出
 */
public class LogUtils {
    private static final String TAG = "gamebox";

    public static void e(String msg) {
        if (HttpUrl.getLog()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
