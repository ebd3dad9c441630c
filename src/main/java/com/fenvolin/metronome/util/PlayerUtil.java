package com.fenvolin.metronome.util;

import android.media.MediaPlayer;

/**
 * 播放本地录音. One MediaPlayer serves every call, so getMp() is never null.
 */
public class PlayerUtil {

    private final MediaPlayer mp;
    private OnPlayListener onPlayListener;
    private String currUrl;
    private boolean isPause;

    public PlayerUtil() {
        mp = new MediaPlayer();
        mp.setOnCompletionListener(player -> {
            isPause = false;
            if (onPlayListener != null) {
                onPlayListener.endPlay(player);
            }
        });
        mp.setOnErrorListener((player, what, extra) -> {
            onFailure("播放出错：" + what + "," + extra);
            return true;
        });
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * 播放. Resumes when paused on the same url, otherwise plays url from the start. startPlay is
     * called once the player has started; a file that cannot be played calls onError.
     */
    public void playUrl(String url) {
        if (isPause && url != null && url.equals(currUrl)) {
            mp.start();
            isPause = false;
            notifyStart();
            return;
        }
        try {
            mp.reset();
            mp.setDataSource(url);
            mp.prepare();
            mp.start();
            currUrl = url;
            isPause = false;
            notifyStart();
        } catch (Exception e) {
            onFailure("播放失败：" + url + " " + e.toString());
        }
    }

    private void notifyStart() {
        if (onPlayListener != null) {
            onPlayListener.startPlay();
        }
    }

    private void onFailure(String msg) {
        LogUtil.i(msg);
        isPause = false;
        currUrl = null;
        if (onPlayListener != null) {
            onPlayListener.onError();
        }
    }

    /**
     * 暂停; the next playUrl with the same url resumes.
     */
    public void pause() {
        if (isPlay()) {
            mp.pause();
            isPause = true;
        }
    }

    /**
     * 停止; the next playUrl starts from the beginning.
     */
    public void stop() {
        isPause = false;
        try {
            mp.stop();
        } catch (IllegalStateException e) {
            LogUtil.i("停止播放出错：" + e.toString());
        }
    }

    public boolean isPlay() {
        try {
            return mp.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public MediaPlayer getMp() {
        return mp;
    }

    public interface OnPlayListener {
        void startPlay();

        void endPlay(MediaPlayer mp);

        void onError();
    }
}
