/*
 * Runs a metronome screen. Four MetronomeView pads send taps to onClick(View, int) and drags to
 * onMove, which change the tempo, the note index, the beat-count index or the system music volume,
 * each kept within the bounds of the ConstantSys tables. The start button toggles an RxJava
 * interval whose period comes from the tempo and the note value. Each tick moves a beat position
 * shown as a row of radio buttons, plays the chosen SoundPool sample and can add a flash,
 * background or vibration effect. Tempo, note and beat index are read in initData and saved in
 * onDestroy, while the sound choice is saved as soon as it is picked.
 */
package com.fenvolin.metronome.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.ConstantSys;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ItemBean;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.DialogHelper;
import com.fenvolin.metronome.util.FlashUtils;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.dialog.MenuHelperDialog;
import com.fenvolin.metronome.weight.MetronomeView;
import com.fenvolin.metronome.weight.WeightToolbar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MetronomeFragment extends BaseFragment implements MetronomeView.OnActionListener {
    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    @BindView(R.id.currTotalTv)
    TextView currTotalTv;
    @BindView(R.id.topImage)
    ImageView topImage;
    @BindView(R.id.topLayout)
    MetronomeView topLayout;
    @BindView(R.id.rightImage)
    ImageView rightImage;
    @BindView(R.id.rightMenuLayout)
    View rightMenuLayout;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rightLayout)
    MetronomeView rightLayout;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.controlBtn)
    ImageButton controlBtn;
    @BindView(R.id.speedTv)
    TextView speedTv;
    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.leftLayout)
    MetronomeView leftLayout;
    @BindView(R.id.noteNumTv)
    TextView noteNumTv;
    @BindView(R.id.bottomImage)
    ImageView bottomImage;
    @BindView(R.id.bottomLayout)
    MetronomeView bottomLayout;
    @BindView(R.id.noteTv)
    TextView noteTv;
    @BindView(R.id.soundRadioGroup)
    RadioGroup soundRadioGroup;
    @BindView(R.id.usedRadioGroup)
    RadioGroup usedRadioGroup;
    @BindView(R.id.rootView)
    ImageView rootView;

    private ConfirmDialog confirmDialog;
    /**
     * Sample table indexed by the stored "sound" value, the sound radio button's position and the
     * audio menu position, so all three must list sounds in this order.
     */
    private int[] sounds = new int[]{
            R.raw.sound_drum,
            R.raw.sound_fish,
            R.raw.sound_water,
            R.raw.sound_duck,
    };

    private boolean mBackKeyPressed;//再按一次退出
    private SoundPool mSoundPool;
    private int mSoundId;
    /**
     * Beats per minute, kept within 40 to 240 by the pad handlers; presets set it to 90.
     */
    private int currSpeed = 80;
    /**
     * Index into ConstantSys.BearConstant.NOTE_NUM, not the note value itself; the pad handlers
     * keep it within that array's bounds.
     */
    private int currNote = 0;
    /**
     * Index into ConstantSys.BearConstant.KNOB_NUM, whose value is the number of beats in a bar
     * and the number of indicator buttons.
     */
    private int currNoteNum = 0;
    /**
     * Zero-based position within the bar; it is reset to 0 whenever the timer restarts or the bar
     * shrinks below it.
     */
    private int currCount = 0;
    /**
     * Running count of ticks since the fragment was created; it is shown after the summary text
     * and never reset here.
     */
    private int currTotal = 0;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private LinearLayout.LayoutParams mLayoutParams;
    private AudioManager audioManager = null;
    private boolean isStart = false;
    private FlashUtils flashUtils;
    /**
     * Chosen effect menu position: 1 flashes the torch, 2 swaps the background image, 3 vibrates,
     * and any other value adds nothing.
     */
    private int exdEffectType = 0;

    public static MetronomeFragment newInstance() {
        return new MetronomeFragment();
    }

    @Override
    protected void initView(View rootView) {
        topImage.setAlpha(0.6f);
        leftImage.setAlpha(0.6f);
        rightImage.setAlpha(0.6f);
        bottomImage.setAlpha(0.6f);
        flashUtils = new FlashUtils(context);
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mWeightToolbar.setMenuImg(R.mipmap.icon_more).setOnClickListener(menuView -> {
            if (drawerLayout.isDrawerOpen(rightMenuLayout)) {
                drawerLayout.closeDrawer(rightMenuLayout);
            } else {
                drawerLayout.openDrawer(rightMenuLayout);
            }
        });
        topLayout.setOnActionListener(this);
        leftLayout.setOnActionListener(this);
        bottomLayout.setOnActionListener(this);
        rightLayout.setOnActionListener(this);
        // A sound change takes effect on the next tick, because onPlaySound always plays the
        // latest mSoundId; the choice is saved at once rather than in onDestroy.
        soundRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            mSoundPool.unload(mSoundId);
            mSoundId = mSoundPool.load(context,
                    sounds[group.indexOfChild(group.findViewById(checkedId))],
                    1);
            sharedPreferencesUtil.setInt("sound", group.indexOfChild(group.findViewById(checkedId)));
        });
        // Same four presets as selectUsd. Any other child position leaves the values as they are
        // but still refreshes the display and restarts a running beat.
        usedRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.indexOfChild(group.findViewById(checkedId))) {
                case 0:
                    currSpeed = 90;
                    currNote = 2;
                    currNoteNum = 1;
                    break;
                case 1:
                    currSpeed = 90;
                    currNote = 2;
                    currNoteNum = 2;
                    break;
                case 2:
                    currSpeed = 90;
                    currNote = 2;
                    currNoteNum = 3;
                    break;
                case 3:
                    currSpeed = 90;
                    currNote = 3;
                    currNoteNum = 5;
                    break;
            }
            setTextView();
            onUpdateBeatIndicator();
            if (isStart) {
                onStartBeat();
            }
        });
        // Runs last, so the SoundPool and preferences helper used by the radio listeners above
        // exist before any user change can fire them.
        initData();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (drawerLayout.isDrawerOpen(rightMenuLayout)) {
            drawerLayout.closeDrawer(rightMenuLayout);
            return true;
        } else {
            // The first back press only warns and arms the flag. A second press within 2000 ms
            // returns false and lets the back press through. The flag is cleared on a Timer
            // thread, which then ends.
            if (!mBackKeyPressed) {
                ToastUtil.showMsg("再按一次狠心退出");
                mBackKeyPressed = true;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mBackKeyPressed = false;
                        timer.cancel();
                    }
                }, 2000);
                return true;
            }
            return false;
        }
    }

    private void initData() {
        sharedPreferencesUtil = new SharedPreferencesUtil();
        // Stored indices go straight into the NOTE_NUM, KNOB_NUM and sounds arrays, so they must
        // stay within those bounds. The defaults are index 3 for beats, index 2 for note, 80 bpm
        // and sample 0.
        currNoteNum = sharedPreferencesUtil.getInt("knob", 3);
        currNote = sharedPreferencesUtil.getInt("note", 2);
        currSpeed = sharedPreferencesUtil.getInt("metronomeSpeed", 80);
        // Up to four samples may sound at once on the music stream, the same stream the bottom
        // pad's volume controls adjust.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        mSoundId = mSoundPool.load(context,
                sounds[sharedPreferencesUtil.getInt("sound", 0)],
                1);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setTextView();
        onUpdateBeatIndicator();

    }

    //设置数据显示
    private void setTextView() {
        speedTv.setText("速度" + currSpeed);
        // Shows table values looked up by index; currNote and currNoteNum must be valid indices
        // when this runs.
        noteTv.setText("音符\n" + ConstantSys.BearConstant.NOTE_NUM[currNote]);
        noteNumTv.setText("拍数\n" + ConstantSys.BearConstant.KNOB_NUM[this.currNoteNum]);
    }

    @Override
    public void onClick(View v, int direction) {
        switch (v.getId()) {
            case R.id.topLayout:
                // Any direction other than 2 speeds up by one bpm and 2 slows down. At the 240 or
                // 40 limit, a toast is shown and the value stays the same.
                if (direction != 2) {
                    if (currSpeed >= 240) {
                        ToastUtil.showMsg("不能再快了");
                    } else {
                        currSpeed++;
                    }
                } else {
                    if (currSpeed <= 40) {
                        ToastUtil.showMsg("不能再慢了");
                    } else {
                        currSpeed--;
                    }
                }
                setTextView();
                // The interval period depends on the tempo, so a running beat is rebuilt to pick
                // up the new value.
                if (isStart) {
                    onStartBeat();
                }
                break;
            case R.id.bottomLayout:
                if (direction != 2) {
                    // Only the system music volume changes; the SoundPool play volume stays fixed
                    // at 0.5.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case R.id.leftLayout:
                // Direction 0 moves to the next NOTE_NUM entry and anything else moves back; at
                // either end of the table the index does not change.
                if (direction == 0) {
                    if (currNote < ConstantSys.BearConstant.NOTE_NUM.length - 1) {
                        currNote++;
                    }
                } else {
                    if (currNote > 0) {
                        currNote--;
                    }
                }
                setTextView();
                if (isStart) {
                    onStartBeat();
                }
                break;
            case R.id.rightLayout:
                // Changing the beat count does not restart the timer, because the period does not
                // depend on it. The next tick wraps currCount against the new count.
                if (direction == 0) {
                    if (currNoteNum < ConstantSys.BearConstant.KNOB_NUM.length - 1) {
                        currNoteNum++;
                        onUpdateBeatIndicator();
                    }
                } else {
                    if (currNoteNum > 0) {
                        currNoteNum--;
                        onUpdateBeatIndicator();
                    }
                }
                setTextView();
                break;
        }

    }

    @Override
    public void onMove(View v, int direction) {
        switch (v.getId()) {
            case R.id.topLayout:
                // The mapping differs from onClick: only direction 7 raises the tempo and every
                // other direction lowers it.
                if (direction == 7) {
                    if (currSpeed >= 240) {
                        ToastUtil.showMsg("不能再快了");
                    } else {
                        currSpeed++;
                    }
                } else {
                    if (currSpeed <= 40) {
                        ToastUtil.showMsg("不能再慢了");
                    } else {
                        currSpeed--;
                    }
                }
                setTextView();
                if (isStart) {
                    onStartBeat();
                }
                break;
            case R.id.bottomLayout:
                // Direction 6 lowers the volume and any other direction raises it.
                if (direction != 6) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case R.id.leftLayout:
                // Direction 4 steps the index up and any other direction steps it down, with the
                // same end limits as taps.
                if (direction == 4) {
                    if (currNote < ConstantSys.BearConstant.NOTE_NUM.length - 1) {
                        currNote++;
                    }
                } else {
                    if (currNote > 0) {
                        currNote--;
                    }
                }
                setTextView();
                if (isStart) {
                    onStartBeat();
                }
                break;
            case R.id.rightLayout:
                if (direction == 4) {
                    if (currNoteNum < ConstantSys.BearConstant.KNOB_NUM.length - 1) {
                        currNoteNum++;
                        onUpdateBeatIndicator();
                    }
                } else {
                    if (currNoteNum > 0) {
                        currNoteNum--;
                        onUpdateBeatIndicator();
                    }
                }
                setTextView();
                break;
        }
    }

    private void onUpdateBeatIndicator() {
        // A positive diff adds that many buttons and a negative diff removes buttons from the end.
        // For example, going from 4 buttons to a target of 2 removes the last two, and going to 6
        // adds two.
        int diff = ConstantSys.BearConstant.KNOB_NUM[currNoteNum] - mRadioGroup.getChildCount();
        if (diff >= 0) {
            RadioButton radioButton;
            for (int x = 0; x < diff; x++) {
                radioButton = new RadioButton(context);
                radioButton.setButtonDrawable(R.drawable.metronome_selector);
                radioButton.setPadding(10, 0, 10, 0);
                radioButton.setLayoutParams(mLayoutParams);
                mRadioGroup.addView(radioButton);
            }
        } else {
            while (mRadioGroup.getChildCount() > ConstantSys.BearConstant.KNOB_NUM[currNoteNum]) {
                mRadioGroup.removeViewAt(mRadioGroup.getChildCount() - 1);
            }
        }
        // the beat count may have shrunk below the current position
        if (currCount >= mRadioGroup.getChildCount()) {
            currCount = 0;
        }
        // Checking the button at currCount marks the current beat. Within a tick this runs before
        // currCount advances, so successive ticks on a 4-beat bar check positions 0, 1, 2, 3, 0.
        mRadioGroup.check(mRadioGroup.getChildAt(currCount).getId());
        // The summary text is refreshed only here, so a tempo or note change appears on the next
        // tick or indicator update.
        currTotalTv.setText(getString(R.string.bear_speed_format, ConstantSys.BearConstant.KNOB_NUM[currNoteNum], ConstantSys.BearConstant.NOTE_NUM[currNote], currSpeed) + "，" + currTotal);
    }

    private Disposable timeObservable;

    /**
     * Every restart drops the old subscription and begins the bar again at beat 0. That is why
     * speed, note and preset changes call onStartBeat while running: the interval is fixed when
     * the observable is created.
     */
    private synchronized void onTime() {
        destoryTime();
        currCount = 0;
        // Each beat lasts 60/bpm seconds, scaled by a quarter of the note value. For example, at
        // 80 bpm with a note value of 4 the beat is 60/80*1000 = 750 ms, divided by 4/4 = 1,
        // giving 750 ms. A note value of 8 halves this to 375 ms.
        long millisTime = (int) (60f / currSpeed * 1000 / (ConstantSys.BearConstant.NOTE_NUM[currNote] / 4f));
        // The interval emits its first tick one full period after starting, then once per period.
        // observeOn moves each tick to the main thread, where views and the shared counters are
        // touched.
        timeObservable = Observable.interval(millisTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                            currTotal++;
                            onUpdateBeatIndicator();
                            currCount++;
                            if (currCount > ConstantSys.BearConstant.KNOB_NUM[currNoteNum] - 1) {
                                currCount = 0;
                            }
                            onPlaySound();
                            onPlayExdEffect();
                        });
    }

    private void onPlaySound() {
        // Both channels play at half volume with priority 1, no loop and normal rate, using the
        // most recently loaded sample id.
        mSoundPool.play(mSoundId, 0.5f, 0.5f, 1, 0, 1f);
    }

    private void onPlayExdEffect() {
        switch (exdEffectType) {
            case 1:
                flashUtils.open();
                // The torch or background is restored after 200 ms on the main thread. At fast
                // tempos this can overlap the next tick.
                rootView.postDelayed(() -> flashUtils.close(), 200);
                break;
            case 2:
                rootView.setImageResource(R.mipmap.ic_bg_light);
                rootView.postDelayed(() -> rootView.setImageResource(R.mipmap.ic_bg), 200);
                break;
            case 3:
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 300 ms with no delay; a repeat index of -1 plays the pattern once.
                long[] pattern = new long[]{0, 300};
                vib.vibrate(pattern, -1);
                break;
        }
    }

    @OnClick({R.id.controlBtn, R.id.effectBtn, R.id.audioBtn, R.id.usdBtn, R.id.goodTv, R.id.updateTv, R.id.backBackTv, R.id.metronomeInfo, R.id.aboutTv, R.id.privateTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.controlBtn:
                // isStart also tells the tempo, note and preset handlers whether to restart the
                // interval.
                if (isStart) {
                    isStart = false;
                    onStopBeat();
                } else {
                    isStart = true;
                    onStartBeat();
                }
                break;
            case R.id.effectBtn:
                selectEffect(view);
                break;
            case R.id.audioBtn:
                selectAudio(view);
                break;
            case R.id.usdBtn:
                selectUsd(view);
                break;
            case R.id.goodTv:
                try {
                    // Opens the app's store page through a market URI. If no app can handle the
                    // URI, the exception is caught and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + CommonUtil.getPackageName(context));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showMsg("需要安装vivo,oppo等应用市场");
                }
                break;
            case R.id.updateTv:
                ToastUtil.showMsg("当前已是最新版本");
                break;
            case R.id.privateTv:
                DialogHelper.creatPrivateDialog(context);
                break;
            case R.id.aboutTv:
                DialogHelper.creatAboutDialog(context);
                break;
            case R.id.backBackTv:
                start(FeedbackFragment.newInstance());
                break;
            case R.id.metronomeInfo:
                // The dialog is built once with an empty callback and a single right button, and
                // is reused; the title and message are set again before each show.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(context, position -> {});
                    confirmDialog.setRightText(getString(R.string.commit));
                    confirmDialog.setLeftVisiable(false);
                    confirmDialog.setCanceledOnTouchOutside(true);
                }
                confirmDialog.setTitle(getString(R.string.bear_title));
                confirmDialog.setMessage(getString(R.string.bear_message));
                confirmDialog.show();
                break;

        }
    }

    private void selectAudio(View audioBtn) {
        MenuHelperDialog menuHelperDialog = new MenuHelperDialog(context,
                ItemBean.getAudioList());
        menuHelperDialog.setOnMenuClick(new MenuHelperDialog.OnMenuClick() {

            @Override
            public void onMenuClick(int position) {
                // Each selection unloads the previous sample and loads the new one, and playback
                // switches to the latest id.
                mSoundPool.unload(mSoundId);
                // Loading happens asynchronously, so a tick that arrives before loading finishes
                // may not play the new sample.
                mSoundId = mSoundPool.load(context,
                        sounds[position],
                        1);
                sharedPreferencesUtil.setInt("sound", position);
            }

        });
        menuHelperDialog.showDialog(audioBtn);
    }

    private void selectEffect(View effectBtn) {
        MenuHelperDialog menuHelperDialog = new MenuHelperDialog(context,
                ItemBean.getEffectList());
        menuHelperDialog.setOnMenuClick(new MenuHelperDialog.OnMenuClick() {

            @Override
            public void onMenuClick(int position) {
                // The menu position is stored directly as the effect type read by onPlayExdEffect.
                exdEffectType = position;
            }

        });
        menuHelperDialog.showDialog(effectBtn);
    }

    private void selectUsd(View usdBtn) {
        MenuHelperDialog menuHelperDialog = new MenuHelperDialog(context,
                ItemBean.getUseList());
        menuHelperDialog.setOnMenuClick(new MenuHelperDialog.OnMenuClick() {

            @Override
            public void onMenuClick(int position) {
                // Each preset sets the tempo to 90 and picks note and beat indices; other
                // positions change nothing but still refresh the display.
                switch (position) {
                    case 0:
                        currSpeed = 90;
                        currNote = 2;
                        currNoteNum = 1;
                        break;
                    case 1:
                        currSpeed = 90;
                        currNote = 2;
                        currNoteNum = 2;
                        break;
                    case 2:
                        currSpeed = 90;
                        currNote = 2;
                        currNoteNum = 3;
                        break;
                    case 3:
                        currSpeed = 90;
                        currNote = 3;
                        currNoteNum = 5;
                        break;
                }
                setTextView();
                onUpdateBeatIndicator();
                if (isStart) {
                    onStartBeat();
                }
            }

        });
        menuHelperDialog.showDialog(usdBtn);
    }

    private void onStartBeat() {
        // Calling this while a beat is running is allowed: onTime disposes of the previous
        // subscription first.
        controlBtn.setImageResource(R.mipmap.icon_metronome_stop);
        onTime();
    }

    private void onStopBeat() {
        destoryTime();
        controlBtn.setImageResource(R.mipmap.icon_metronome_start);
    }

    private void destoryTime() {
        // currCount is reset only when a subscription existed, so stopping an idle metronome
        // leaves the beat position as it was.
        if (timeObservable != null) {
            currCount = 0;
            timeObservable.dispose();
            timeObservable = null;
        }
    }

    @Override
    public void onDestroy() {
        // Saved before teardown so that initData restores these indices and the tempo next time;
        // the sound choice was saved when it was picked.
        sharedPreferencesUtil.setInt("knob", currNoteNum);
        sharedPreferencesUtil.setInt("note", currNote);
        sharedPreferencesUtil.setInt("metronomeSpeed", currSpeed);
        // The interval is disposed of before the pool is released, so no further ticks reach
        // onPlaySound afterwards.
        onStopBeat();
        mSoundPool.release();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_metronome;
    }

    @Override
    protected void onFirstLoadData() {

    }


}
