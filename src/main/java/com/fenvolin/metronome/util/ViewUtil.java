/*
 * Converts dp to pixels, reads the screen size from the context's display metrics, and turns an
 * activity window's fullscreen flag on or off.
 */
package com.fenvolin.metronome.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 尺寸与窗口工具
 */
public class ViewUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px, where truncation alone would give 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度 (px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 (px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 全屏开关: adds or clears FLAG_FULLSCREEN on the activity's window.
     */
    public static void isFull(Activity activity, boolean isFull) {
        if (isFull) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
