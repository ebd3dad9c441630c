package com.fenvolin.metronome.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class IsDoubleClickUtil {

    /**
     * Calls closer together than this count as a fast double click.
     */
    private static final long INTERVAL = 800L;

    private static long lastClickTime = 0L;

    /**
     * @return true when the previous call was less than 800 ms ago
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        lastClickTime = now;
        long passed = now - last;
        return last != 0L && passed >= 0 && passed < INTERVAL;
    }
}
