package com.fenvolin.metronome.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvolin.metronome.app.MyApp;

/**
 * 提示. Shown with the application context; a call from another thread is posted to the main
 * thread.
 */
public class ToastUtil {

    public static void showMsg(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMsg(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApp.getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(MyApp.getContext(), msg, duration).show());
        }
    }
}
