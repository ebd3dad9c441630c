/*
 * Runs once when the app process starts. It keeps the application context in a static field, logs
 * the channel resource, installs the fragment navigation library with the bubble stack view and
 * debugging off, initializes the Bmob SDK, and creates two storage folders through FileUtil.
 */
package com.fenvolin.metronome.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.bmob.v3.Bmob;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.util.FileUtil;

import me.yokeyword.fragmentation.Fragmentation;

public class MyApp extends Application {

    /**
     * Set in onCreate, so getContext returns null if called before the Application has been
     * created.
     */
    private static Context context;
    public static boolean IS_RELEASE = true;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Log.i("happy guitar", "channel：" + getString(R.string.channel));
        String channel = context.getString(R.string.channel);
        Fragmentation.builder()
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .install();
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
        createFiles();
    }

    /**
     * 创建文件
     */
    private void createFiles() {
        FileUtil.createMoreFiles("/GuitarSpectrum/Images/");
        FileUtil.createMoreFiles("/GuitarSpectrum/Records/");
    }

    public static Context getContext() {
        return context;
    }
}
