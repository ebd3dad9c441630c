/*
 * A started, unbound service that owns a single MediaRecorder. onStartCommand builds and starts it
 * for the given path, and onDestroy stops and releases it. On failure the recorder is nulled, so
 * onDestroy only stops a recorder that started.
 */
package com.fenvolin.metronome.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.fenvolin.metronome.util.LogUtil;

import java.io.IOException;

/**
 * Records the microphone to the "PATH" extra from start until the service is stopped
 * (RecorderMP4Util starts and stops it).
 */
public class RecordingService extends Service {

    private MediaRecorder mRecorder;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning START_NOT_STICKY means a killed service is not recreated with a null intent.
        startRecording(intent.getStringExtra("PATH"));
        return START_NOT_STICKY;
    }

    private void startRecording(String path) {
        mRecorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder and file set in this order before prepare,
        // or it throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(path);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | IllegalStateException e) {
            LogUtil.i("录音失败：" + e.toString());
            // Releasing and nulling on failure makes onDestroy skip stop(), which would throw on a
            // recorder that never started.
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded, e.g. right after start.
                LogUtil.i("停止录音出错：" + e.toString());
            }
            // Release runs whether or not stop succeeded, freeing the microphone for later
            // recordings.
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers only start and stop the service.
        return null;
    }
}
