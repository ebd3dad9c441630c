package com.fenvolin.metronome.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvolin.metronome.app.MyApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class CommonUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设备号. Needs READ_PHONE_STATE and is refused to ordinary apps on newer systems, so the
     * result may be null or "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) MyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            // SecurityException without the permission or on Android 10+
            return "";
        }
    }

    /**
     * 版本号 (PackageInfo.versionCode) as text; "" when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * yyyy-MM-dd
     */
    public static String getYMD(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getYMDHM(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getYMDHMS(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 隐藏软键盘
     */
    public static void hiddenSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return true only when Integer.valueOf accepts str
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.valueOf(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 保留两位小数, e.g. 0.2 gives "0.20".
     */
    public static String doubleToString(double num) {
        return String.format(Locale.US, "%.2f", num);
    }

    /**
     * 时间间隔检查: true while less than ms has passed since the time stored under key. Otherwise
     * (nothing stored yet, or the window is over) stores now under key and returns false.
     */
    public static boolean isCacheTime(String key, long ms) {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
        if (preferencesUtil.isCacheTime(key, ms)) {
            return true;
        }
        preferencesUtil.setLong(key, System.currentTimeMillis());
        return false;
    }
}
