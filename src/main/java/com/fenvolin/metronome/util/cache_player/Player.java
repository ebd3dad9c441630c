/*
 * Streams one audio URL at a time through a MediaPlayer and keeps a SeekBar in step, with max and
 * progress in milliseconds and the buffered share as secondary progress. playUrl either resumes
 * the player already loaded with that URL, or releases it and prepares a new one asynchronously.
 * The prepared listener starts playback only if playWhenReady is still set, so a pause before
 * preparation finishes keeps it silent. While playing, progressTask reposts itself on the main
 * thread every second; pause, completion and release cancel it. An error or a failed setup
 * releases everything, so the next playUrl starts from scratch.
 */
package com.fenvolin.metronome.util.cache_player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.fenvolin.metronome.util.LogUtil;

/**
 * 在线播放 (streams a url). The SeekBar follows the position in milliseconds and shows the
 * buffered part as secondary progress.
 */
public class Player {

    private static final long PROGRESS_PERIOD = 1000L;

    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String currUrl;
    private boolean prepared;
    /**
     * Whether playback should run once prepared (cleared by pause).
     */
    private boolean playWhenReady;

    /**
     * Runs only while the player is prepared and playing; once that no longer holds it simply does
     * not repost, so the updates end without a separate cancel.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    public Player(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * 播放. Resumes when the same url is loaded, otherwise loads url and starts once prepared.
     */
    public void playUrl(String url) {
        // A null url never counts as the same URL, so it falls through to a fresh load.
        if (mediaPlayer != null && url != null && url.equals(currUrl)) {
            playWhenReady = true;
            // If preparation is still pending, setting playWhenReady is enough because the
            // prepared listener starts playback; after completion, start() plays from the
            // beginning again.
            if (prepared && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startProgress();
            }
            return;
        }
        release();
        currUrl = url;
        playWhenReady = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        // Max is set here because the duration is only known once prepared, e.g. a 185000 ms track
        // makes the bar run 0..185000.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            seekBar.setMax(mp.getDuration());
            if (playWhenReady) {
                mp.start();
                startProgress();
            }
        });
        // Integer math with the multiplication first so small percentages do not round to zero,
        // e.g. max 185000 and 40 percent buffered give 74000.
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) ->
                seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100));
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            seekBar.setProgress(seekBar.getMax());
        });
        // Returning true marks the error as handled, so the completion listener is not called
        // afterwards.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtil.i("在线播放出错：" + what + "," + extra);
            release();
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.i("在线播放失败：" + url + " " + e.toString());
            release();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        playWhenReady = false;
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止 and free the player.
     */
    public void stop() {
        release();
    }

    private void startProgress() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        // Every flag and the URL are reset so a later playUrl with the old URL cannot take the
        // resume path.
        playWhenReady = false;
        prepared = false;
        currUrl = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }
}
