/*
 * Holds the signed-in user and device info in static fields shared across the app. onCreate stores
 * the application context, then reloads flag, id, username, role and headimgurl from the prefs
 * written by Util.saveLogin. The other fields start at their defaults on each launch. logout
 * resets the user fields and clears the whole prefs file.
 */
package com.elmefen.gamebox.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用入口：保存当前登录用户和设备信息，启动时恢复上次保存的登录
 */
public class MyApplication extends Application {
    /** 是否已登录 */
    public static boolean isLogined = false;
    /** 用户 id（uid） */
    public static String id = "";
    public static String username = "";
    /** 昵称 */
    public static String role = "";
    /** 登录方式，"weixin" 为微信登录 */
    public static String loginType = "";
    /** 头像地址 */
    public static String headimgurl = "";
    /** 积分 */
    public static String score = "";
    /** 设备号，MainActivity 启动时取得 */
    public static String imei = "";
    /** 手机类型 */
    public static String phoneType = "android";
    /** 盒子自身的游戏 id（推送标签用） */
    public static String gameId = "";
    /** 平台分配的应用 id 与密钥（签到签名、VIP 下单用），由运营方提供 */
    public static String appId = "YOUR_APP_ID";
    public static String appkey = "YOUR_APP_KEY";

    /**
     * Set in onCreate, so getContext and logout depend on onCreate having run.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        restoreLogin();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 读取 Util.saveLogin 保存的登录信息
     */
    private void restoreLogin() {
        SharedPreferences sp = Util.loginPrefs(this);
        // Only a saved flag of "1" restores the session; any other value leaves the defaults.
        if ("1".equals(sp.getString("flag", ""))) {
            isLogined = true;
            id = sp.getString("id", "");
            username = sp.getString("username", "");
            role = sp.getString("role", "");
            headimgurl = sp.getString("headimgurl", "");
        }
    }

    /**
     * 退出登录：清空当前用户和保存的登录信息
     */
    public static void logout() {
        isLogined = false;
        id = "";
        username = "";
        role = "";
        loginType = "";
        headimgurl = "";
        score = "";
        // clear removes every key in the login file, including a role written by Util.savenichen.
        // imei, phoneType and gameId are left unchanged.
        Util.loginPrefs(context).edit().clear().apply();
    }
}
