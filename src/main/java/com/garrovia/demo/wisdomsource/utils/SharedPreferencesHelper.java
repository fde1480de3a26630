/*
 * Wraps one private preferences file in a process-wide instance: init builds it from the
 * application context, then getInstance hands it out for reading and writing string and boolean
 * keys. getInstance returns null until init has run, and a second init replaces the instance.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：整个应用共用一个 SharedPreferences 文件。
 * init 由 Application 在启动时调用一次，之后各处通过 getInstance() 取用。
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "wisdomsource";
    private static SharedPreferencesHelper instance;
    private Context context;
    private SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPreferencesHelper(context);
    }

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    /**
     * init 时传入的 Application Context（SDCardUtil 用它找存放图片的目录）。
     */
    Context getContext() {
        return context;
    }

    /**
     * 没有该键时返回 ""，不返回 null。
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
