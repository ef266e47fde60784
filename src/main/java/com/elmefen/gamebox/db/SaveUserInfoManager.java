/*
 * Keeps one process-wide instance over the "userinfo" SharedPreferences. The preferences are
 * opened from the application context, so holding the instance does not keep an activity alive.
 */
package com.elmefen.gamebox.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本机、重启后仍在的小数据（键值对）
 */
public class SaveUserInfoManager {
    private static SaveUserInfoManager instance;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Any context passed
     * after the first call is ignored.
     */
    public static synchronized SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SaveUserInfoManager(context);
        }
        return instance;
    }

    /**
     * 没有保存过时返回 ""
     */
    public String get(String key) {
        return sp.getString(key, "");
    }

    public void save(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards already sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
