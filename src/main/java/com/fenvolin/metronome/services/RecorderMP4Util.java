/*
 * Starts and stops audio recording by passing a file path to RecordingService through an Intent.
 * startRecord must come before stopRecord, and the recording flag and saved intent stop a second
 * start or stop from running twice.
 */
package com.fenvolin.metronome.services;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.ToastUtil;

public class RecorderMP4Util {

    private Boolean recording = false;
    private String name;
    private String path;
    private Intent intent;
    private Activity activity;

    public RecorderMP4Util(String name1,Activity activity)
    {
        name = name1;
        this.activity = activity;
    }

    /**
     * Adding the millisecond timestamp makes each recording's file unique; for example, name
     * "song" at 12345 gives .../GuitarSpectrum/Records/song(12345).mp3.
     */
    private void init()
    {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        path = FileUtil.getSdCardPath() + "/GuitarSpectrum/Records/" + name + "("+timeStamp+")" +".mp3";
        FileUtil.createMoreFiles("/GuitarSpectrum/Records/" + name + "("+timeStamp+")" + ".mp3");
    }

    public void startRecord()
    {
        // A second start while a recording is running only shows a toast and keeps the current
        // file.
        if (recording) {
            ToastUtil.showMsg("当前正在录制音频");
            return;
        }
        ToastUtil.showMsg("开始录音");
        recording = true;
        init();
        intent = new Intent(activity, RecordingService.class);
        intent.putExtra("PATH",path);
        activity.startService(intent);
    }

    /**
     * Does nothing if no recording was started. Clearing intent makes a repeated stop call a
     * no-op, and resetting the flag allows a new start.
     */
    public void stopRecord()
    {
        if (intent != null) {
            activity.stopService(intent);
            intent = null;
            Toast.makeText(MyApp.getContext(),"已经结束,文件保存在"+path, Toast.LENGTH_LONG).show();
            recording = false;
        }
    }




}
