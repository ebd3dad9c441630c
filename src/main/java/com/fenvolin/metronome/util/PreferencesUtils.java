/*
 * Gives singleton access to the app's default preferences file for reading and writing strings and
 * ints. Writes use apply, so the in-memory value changes at once and the disk write is queued
 * asynchronously.
 */
package com.fenvolin.metronome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.metronome.app.MyApp;

/**
 * 轻量存储单例, backed by the same file as SharedPreferencesUtil's default.
 */
public class PreferencesUtils {

    private static volatile PreferencesUtils instance;

    private PreferencesUtils() {
    }

    public static PreferencesUtils getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance.
        if (instance == null) {
            synchronized (PreferencesUtils.class) {
                if (instance == null) {
                    instance = new PreferencesUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSp() {
        // Looked up on each call rather than cached, so nothing touches the context until the
        // first read or write.
        return MyApp.getContext().getSharedPreferences(SharedPreferencesUtil.DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or null when nothing is stored under key
     */
    public String getString(String key) {
        return getSp().getString(key, null);
    }

    public void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }
}
