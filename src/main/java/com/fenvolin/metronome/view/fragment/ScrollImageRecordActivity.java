/*
 * Records a scroll track over a guitar score image so playback can later follow the song. The
 * image comes from a CDN URL built from the "guitarSrc" intent extra. While recording, a timer
 * samples the ScrollView's vertical offset every INTERVAL_TIME milliseconds into currScrollList.
 * Stopping opens a dialog that can save the samples as one space-separated string in
 * SharedPreferences, keyed by that source path. The stop button toggles between starting and
 * stopping through isStart, and the back button stops an active recording instead of closing the
 * screen.
 */
package com.fenvolin.metronome.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.GlideApp;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScrollImageRecordActivity extends Activity implements View.OnClickListener{

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.guitarImg)
    ImageView guitarImg;
    @BindView(R.id.backBtn)
    View backBtn;
    @BindView(R.id.stopBtn)
    ImageView stopBtn;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.whyBtn)
    View whyBtn;

    /**
     * Starts true and is applied to the window in onCreate. Each image tap flips it: while true,
     * the tap hides the stop and back buttons and then sets it to false.
     */
    private boolean isFull=true;
    private boolean isStart=false;
    /**
     * Stays 0 until measured, and image taps are ignored while it is 0. The post() callback sets
     * it to the view height and the bitmap callback sets it to the scaled image height minus the
     * screen height, so whichever of the two runs later decides the value.
     */
    private int scrollHeight;
    private String guitarNameZh=null;
    private String guitarSrc=null;

    /**每500毫秒记录一次*/
    private static final int INTERVAL_TIME=500;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private Disposable timeObservable;
    //时间记录
    private int count_interval=0;
    //记录当前的scroll的坐标
    private List<Integer> currScrollList=new ArrayList<>();


    public static ScrollImageRecordActivity newInstance(){
        return new ScrollImageRecordActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.isFull(this,isFull);
        setContentView(R.layout.activity_scroll_image_record);
        ButterKnife.bind(this);
        findView();
    }

    /**
     * Registers this activity as the click listener for all five views and reads both intent
     * extras. The image is only loaded when "guitarSrc" is present, so without it scrollHeight
     * comes only from the post() callback.
     */
    private void findView() {
        sharedPreferencesUtil=new SharedPreferencesUtil();
        scrollView.setOnClickListener(this);
        guitarImg.setOnClickListener(this);
        whyBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);

        // The height is read in a posted Runnable because it is 0 before the first layout pass.
        guitarImg.post(new Runnable() {
            @Override
            public void run() {
                scrollHeight=guitarImg.getHeight();

            }
        });
        guitarImg.setMinimumWidth(ViewUtil.getScreenWidth(this));
        guitarNameZh=getIntent().getStringExtra("guitarName");
        guitarSrc=getIntent().getStringExtra("guitarSrc");
        if(guitarSrc!=null){
            GlideApp.with(this).asBitmap()
                    .load(UserUtil.getCndIp()+guitarSrc)
                    .into(new BitmapImageViewTarget(guitarImg){
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            guitarImg.setImageBitmap(resource);
                            // Scales the bitmap to screen width and subtracts one screen height,
                            // all in integer math with multiplication before division. For
                            // example, a 1000x3000 bitmap on a 1080x1920 screen gives
                            // 3000*1080/1000 - 1920 = 1320.
                            scrollHeight=resource.getHeight()*ViewUtil.getScreenWidth(ScrollImageRecordActivity.this)/resource.getWidth()-ViewUtil.getScreenHeight(ScrollImageRecordActivity.this);
                        }
                    });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.guitarImg:
                // Ignores taps until a height is known.
                if (scrollHeight==0)return;
                stopBtn.setVisibility(isFull?View.INVISIBLE:View.VISIBLE);
                backBtn.setVisibility(isFull?View.INVISIBLE:View.VISIBLE);
                isFull=!isFull;
                break;
            case R.id.whyBtn:
                // The callback is empty because this dialog only explains how to record; both
                // buttons simply close it.
                ConfirmDialog confirmDialog=new ConfirmDialog(this, which -> {

                });
                confirmDialog.setTitle("如何录制");
                confirmDialog.setMessage("只需要根据歌曲的速度，用手指滑动图片到指定的地方即可。\n一首完整的曲谱大概在2-6分钟，若我们想弹奏完整个吉他谱，我们也需录制2-6分钟，这样吉他谱的滚动就可以同步歌曲的速度，让我们边弹边看谱。\n最好每一段滑动一次，不要频繁滑动，这样录制效果较好。");
                confirmDialog.setLeftText(getString(R.string.cancel));
                confirmDialog.setRightText(getString(R.string.commit));
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.show();
                break;
            case R.id.backBtn:
                // During a recording, back stops it and opens the save prompt instead of
                // finishing. Otherwise it leaves the screen.
                if (isStart){
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.rollback_start));
                    onStopRecord();
                }else
                    finish();
                break;
            case R.id.stopBtn:
                if (isStart){
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.rollback_start));
                    onStopRecord();
                }else {
                    ToastUtil.showLongMsg("开始录制，请根据歌曲的滚动速度滑动吉他谱，确保当前弹唱的小节在画面的中心。");
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.rollback_stop));
                    onStartRecord();
                }

                // Flips after the branch runs, so isStart is true from the moment sampling starts.
                isStart=!isStart;
                break;
        }

    }

    /**
     * Clears the tick count and any samples from a previous, unsaved take before subscribing.
     * Observable.interval emits its first tick one interval after subscription, and observeOn
     * moves ticks to the main thread so the views can be read and written.
     */
    private void onStartRecord() {
        count_interval=0;
        currScrollList.clear();
        timeObservable= Observable.interval(INTERVAL_TIME,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    count_interval++;
                    // With 500 ms ticks, two ticks make one second in integer division. For
                    // example, 5 ticks show 2 seconds.
                    timeTv.setText("已录制\n"+count_interval/2+"秒");
                    // Samples are appended in time order, one scroll-Y pixel value per tick.
                    currScrollList.add(scrollView.getScrollY());
                });
    }

    /**
     * The timer is disposed before the dialog opens, so no samples are added while the user
     * decides.
     */
    private void onStopRecord() {
        destoryTime();
        stopBtn.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.rollback_start));
        ConfirmDialog confirmDialog=new ConfirmDialog(this,which -> {
            if (which==R.id.confirm){
                // Confirming joins the samples with single spaces. For example, [0, 120, 480]
                // becomes "0 120 480", and an empty list stores "".
                StringBuffer currScrollStringBuffer=new StringBuffer();
                for (Integer integer:currScrollList){
                    currScrollStringBuffer.append(integer).append(" ");
                }
                // Removes the one trailing space left by the loop. The length check skips this for
                // an empty list.
                if (currScrollStringBuffer.length()>0)
                    currScrollStringBuffer.delete(currScrollStringBuffer.length()-1,currScrollStringBuffer.length());
                try{
                    sharedPreferencesUtil.setString(guitarSrc,currScrollStringBuffer.toString());
                    ToastUtil.showMsg("录制效果已经保存");
                    finish();
                }catch (Exception e){
                    // If saving throws, the screen stays open, the label resets and isStart
                    // returns to false so the next stop-button press starts a new take.
                    timeTv.setText("0秒");
                    isStart=false;
                    ToastUtil.showMsg("保存出错，请重新录制");
                }
            }else{
                // Cancelling keeps the samples in memory, but the next onStartRecord clears them.
                timeTv.setText("0秒");
                isStart=false;
            }
        });
        confirmDialog.setTitle(getString(R.string.warm_prompt));
        confirmDialog.setMessage("是否保存本次录制效果？\n保存后即可使用");
        confirmDialog.setLeftText(getString(R.string.cancel));
        confirmDialog.setRightText(getString(R.string.commit));
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Calling this twice is harmless, because the field is nulled after disposing and the null
     * check turns a second call into a no-op.
     */
    private void destoryTime(){
        if (timeObservable!=null) {
            timeObservable.dispose();
            timeObservable = null;
        }
    }

    @Override
    public void onDestroy() {
        // Turns full screen off before the window is destroyed, and ends a recording still
        // sampling when the screen is left.
        ViewUtil.isFull(this,false);
        destoryTime();
        super.onDestroy();
    }
}
