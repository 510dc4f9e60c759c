package com.dravelor.jiesi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's preferences. init must run first (Application.onCreate).
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("jiesi", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
