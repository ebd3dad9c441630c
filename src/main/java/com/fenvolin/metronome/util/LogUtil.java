/*
 * Logs info messages under one fixed tag; a null message logs as "null".
 */
package com.fenvolin.metronome.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "happy guitar";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
