package com.fenvolin.metronome.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时器: calls onTimer on the main thread every period ms between startTimer and stopTimer.
 */
public class TimerUtil {

    private final int period;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerCallback onTimerCallback;
    private boolean isRunning;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            if (onTimerCallback != null) {
                onTimerCallback.onTimer();
            }
            // onTimer may have stopped the timer
            if (isRunning) {
                handler.postDelayed(this, period);
            }
        }
    };

    public TimerUtil(int period) {
        this.period = period;
    }

    public void setOnTimerCallback(OnTimerCallback onTimerCallback) {
        this.onTimerCallback = onTimerCallback;
    }

    /**
     * 开始: the first tick comes one period later. Does nothing while already running.
     */
    public void startTimer() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        handler.postDelayed(tick, period);
    }

    /**
     * 停止; safe to call when not running.
     */
    public void stopTimer() {
        isRunning = false;
        handler.removeCallbacks(tick);
    }

    /**
     * 销毁: stops and drops the callback.
     */
    public void destroyTimer() {
        stopTimer();
        onTimerCallback = null;
    }

    public interface OnTimerCallback {
        void onTimer();
    }
}
