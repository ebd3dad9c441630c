/*
 * Plays a recording from a URL in a dialog with a seek bar, elapsed and total time, and a
 * play/stop toggle. The constructor starts playback through PlayerUtil, which calls back into
 * startPlay, endPlay and onError. startPlay sets up the seek bar in whole seconds and starts a
 * one-second RxJava timer that updates the progress, and every stop path disposes that timer
 * through destroyPlay. Dismissing the dialog stops playback and the timer.
 */
package com.fenvolin.metronome.view.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.BaseAnimDialog;
import com.fenvolin.metronome.util.PlayerUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 录音播放dialog
 */

public class RecordPlayDialog extends BaseAnimDialog implements View.OnClickListener, PlayerUtil.OnPlayListener {

    @BindView(R.id.currTimeTv)
    TextView currTimeTv;
    @BindView(R.id.totalTimeTv)
    TextView totalTimeTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.progress)
    SeekBar mProgressBar;
    @BindView(R.id.playBtn)
    ImageView playBtn;

    private String name;
    private String url;
    private PlayerUtil playerUtil;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mm:ss");
    /**
     * Holds the running progress timer; null when none is active.
     */
    private Disposable mSubscription;

    public RecordPlayDialog(Context context, String name, String url) {
        super(context);
        // Read as a duration, not a time of day, so the device's time zone offset stays out.
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        setCanceledOnTouchOutside(false);
        this.name = name;
        this.url = url;
        playerUtil = new PlayerUtil();
        playerUtil.setOnPlayListener(this);
        // initData uses the bound views, so they must already be bound when the constructor body
        // runs.
        initData();
    }

    @Override
    protected View setView() {
        return View.inflate(getContext(), R.layout.dialog_play_record, null);
    }

    @Override
    protected void initView(View view) {

        this.setOnDismissListener(dialog -> {

            if (playerUtil.isPlay())
                playerUtil.stop();
            destroyPlay();
        });

        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are applied, and only while playing; the seek bar counts
                // seconds, so a progress of 42 seeks to 42000 ms.
                if (mProgressBar.getMax() > 0 && fromUser) {
                    if (playerUtil.getMp().isPlaying())
                        playerUtil.getMp().seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initData() {

        // The tag records the toggle state: "1" means playing, showing the stop icon, and "0"
        // means stopped.
        playBtn.setTag("1");
        playBtn.setImageResource(R.mipmap.rollback_stop);
        nameTv.setText(name);
        playerUtil.playUrl(url);
    }

    @OnClick({R.id.playBtn, R.id.deleteBtn})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.playBtn:
                // A missing tag is treated as playing. Stopping pauses and disposes the timer;
                // starting again calls playUrl, whose startPlay callback sets up a new timer.
                if (view.getTag() == null || view.getTag().toString().equals("1")) {//点击停止按钮

                    if (playerUtil.isPlay())
                        playerUtil.pause();
                    view.setTag("0");
                    ((ImageView) view).setImageResource(R.mipmap.rollback_start);
                    destroyPlay();
                } else {
                    playerUtil.playUrl(url);
                    view.setTag("1");
                    ((ImageView) view).setImageResource(R.mipmap.rollback_stop);
                }
                break;

            case R.id.deleteBtn:
                cancel();
                break;
        }
    }

    @Override
    public void endPlay(MediaPlayer mp) {

        // At the end of playback the toggle returns to stopped, and the bar and elapsed time jump
        // to the full duration.
        playBtn.setTag("0");
        playBtn.setImageResource(R.mipmap.rollback_start);
        if (mp != null) {

            mProgressBar.setProgress(mp.getDuration() / 1000);
            currTimeTv.setText(getMS(mp.getDuration()));
        }
        destroyPlay();
    }

    private void destroyPlay() {

        if (mSubscription != null) {
            mSubscription.dispose();
            mSubscription = null;
        }
    }

    @Override
    public void onError() {
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    public void startPlay() {
        if (playerUtil.getMp().isPlaying()) {
            totalTimeTv.setText(getMS(playerUtil.getMp().getDuration()));
            // Max is in whole seconds: a 125300 ms recording gives a max of 125 and a total of
            // 02:05.
            mProgressBar.setMax(playerUtil.getMp().getDuration() / 1000);
            mProgressBar.setProgress(0);
            currTimeTv.setText(getMS(0));
        }

        // Ticks are observed on the main thread because they update views; each tick reads the
        // player position only while it is playing.
        mSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (playerUtil.getMp().isPlaying()) {
                        int time = playerUtil.getMp().getCurrentPosition();
                        currTimeTv.setText(getMS(time));
                        mProgressBar.setProgress(time / 1000);
                    }
                });
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 65000 gives 01:05; on any formatting
     * exception it returns a fixed placeholder text.
     */
    public String getMS(long ms) {

        try {
            Date date = new Date(ms);
            return mSimpleDateFormat.format(date);
        } catch (Exception e) {
            return "未知时间";
        }
    }
}
