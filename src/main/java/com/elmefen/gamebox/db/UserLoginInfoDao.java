/*
 * Stores accounts as username and password rows in the userlogin table of gamebox.db, reached
 * through one shared instance. Saving always inserts a new row, so the same username can appear
 * several times. getUserLoginInfos collapses these duplicates by reading the newest rows first and
 * keeping the first password seen for each name.
 */
package com.elmefen.gamebox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录过的账号（用户名、密码），保存在本机数据库
 */
public class UserLoginInfoDao {
    private static final String TABLE = "userlogin";
    private static UserLoginInfoDao instance;
    private final SQLiteOpenHelper helper;

    private UserLoginInfoDao(Context context) {
        // Database version 1 with an empty onUpgrade. Raising the version would leave the existing
        // table as it is.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "gamebox.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized UserLoginInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginInfoDao(context);
        }
        return instance;
    }

    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // No check is made for an existing username, so repeated saves add rows. The newest row
        // gets the highest _id.
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 是否保存过该用户名
     */
    public boolean findUserLoginInfoByName(String username) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT _id FROM " + TABLE + " WHERE username = ?", new String[]{username});
        try {
            // Returns true when at least one row matches, however many duplicates there are.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void deleteUserLoginByName(String username) {
        // Removes every row with that name, including duplicates.
        helper.getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
    }

    /**
     * 保存过的账号：用户名 -> 密码，最近登录的在前
     */
    public Map<String, String> getUserLoginInfos() {
        Map<String, String> infos = new LinkedHashMap<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT username, password FROM " + TABLE + " ORDER BY _id DESC", null);
        try {
            // Example: rows (1, a, p1), (2, b, q) and (3, a, p2) are read as 3, 2, 1, giving
            // {a=p2, b=q}. The older p1 is skipped, and LinkedHashMap keeps this order.
            while (cursor.moveToNext()) {
                if (!infos.containsKey(cursor.getString(0))) {
                    infos.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
        return infos;
    }
}
