/*
 * Shared helpers: short toasts, starting an activity by class, writing the login prefs file, and
 * downloading an image into a Bitmap. saveLogin and savenichen write through loginPrefs under the
 * same keys that MyApplication.restoreLogin reads on the next launch.
 */
package com.elmefen.gamebox.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
    /** 保存登录信息的 SharedPreferences 文件名，MyApplication 启动时从这里恢复登录 */
    public static final String LOGIN_PREFS = "login";

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开另一个界面
     */
    public static void skip(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 保存登录状态，下次启动时恢复（flag "1" 为已登录）；头像沿用当前的 MyApplication.headimgurl
     */
    public static void saveLogin(Context context, String flag, String id, String username, String role) {
        saveLogin(context, flag, id, username, role, MyApplication.headimgurl);
    }

    public static void saveLogin(Context context, String flag, String id, String username, String role, String headimgurl) {
        // apply makes the values visible to readers of these prefs at once and writes them to disk
        // in the background.
        loginPrefs(context).edit()
                .putString("flag", flag)
                .putString("id", id)
                .putString("username", username)
                .putString("role", role)
                .putString("headimgurl", headimgurl)
                .apply();
    }

    /**
     * 保存修改后的昵称
     */
    public static void savenichen(Context context, String nickname) {
        // Only "role" changes; the other saved keys keep their values.
        loginPrefs(context).edit()
                .putString("role", nickname)
                .apply();
    }

    /**
     * 下载网络图片（耗时，须在子线程调用）；失败返回 null
     */
    public static Bitmap netPicToBmp(String url) {
        HttpURLConnection conn = null;
        try {
            // Connect and read each time out after 10 seconds, so a stalled server ends in null
            // instead of blocking the calling thread indefinitely.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null for data it cannot decode, so null means either
                // a network failure or an unreadable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("图片下载失败：" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Package-private, so only code in this util package reaches the login file through it.
     * MODE_PRIVATE limits the file to this app.
     */
    static SharedPreferences loginPrefs(Context context) {
        return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
    }
}
