/*
 * Shows one recommended score as an image that scrolls by itself, plays the song's audio, and lets
 * the user spend points to download the score image. onCreate reads the RecommendGuitar extra.
 * findView fills the texts, loads the image and sets up a timer; once the bitmap is shown, each
 * onTimer tick moves the scroll view down and wraps it back to the top. onClick handles the play,
 * download and title taps. A download passes the point checks, then runs downGuitar, which updates
 * the local database, the event bus and the server.
 */
package com.fenvolin.metronome.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.GuitarBean;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.RecommendGuitar;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.ApiResultListener;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.HttpDownloader;
import com.fenvolin.metronome.util.IsDoubleClickUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.TimerUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.cache_player.Player;
import com.fenvolin.metronome.util.glide.GlideApp;
import com.fenvolin.metronome.view.common.LoadingDialog;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ScrollImageCommentActivity extends Activity implements View.OnClickListener,TimerUtil.OnTimerCallback{
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.guitarImg)
    ImageView guitarImg;
    @BindView(R.id.singNameTv)
    TextView singNameTv;
    @BindView(R.id.singDetailTv)
    TextView singDetailTv;

    /**
     * Passed to ViewUtil.isFull on create; onDestroy passes false instead.
     */
    private boolean isFull = true;

    private DbSQLHandle dbSQLHandle;
    private HttpDownloader httpDownloader;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private RecommendGuitar mRecommendGuitar;


    private TimerUtil timeUtil;
    /**
     * Pixels added to the scroll offset on each timer tick, read from the "speed" preference.
     */
    private int currentSpeed;

    /**
     * Largest scroll offset before onTimer wraps back to the top. It is first the image view's
     * laid-out height and is replaced once the bitmap arrives.
     */
    private int scrollHeight;
    private Player mPlayer;
    private LoadingDialog dialog;

    public static ScrollImageCommentActivity newInstance(){
        return new ScrollImageCommentActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.isFull(this,isFull);
        setContentView(R.layout.activity_scroll_comment_image);
        ButterKnife.bind(this);
        dbSQLHandle = new DbSQLHandle(this);
        // The player gets a SeekBar that is never added to the layout.
        mPlayer = new Player(new SeekBar(this));
        //接收数据
        mRecommendGuitar = (RecommendGuitar)getIntent().getSerializableExtra("BEAN");
        // Without the extra the activity closes before findView, which dereferences
        // mRecommendGuitar throughout.
        if(mRecommendGuitar == null){
            ToastUtil.showLongMsg("数据异常");
            finish();
            return;
        }
        findView();
    }

    private void findView() {

        singNameTv.setText(mRecommendGuitar.getSingName()+"-"+mRecommendGuitar.getSingAuthor());
        singDetailTv.setText("    "+mRecommendGuitar.getSingDetail());
        sharedPreferencesUtil = new SharedPreferencesUtil();
        scrollView.setOnClickListener(this);
        // post defers the read until after layout, when getHeight no longer returns zero.
        guitarImg.post(new Runnable() {
            @Override
            public void run() {
                scrollHeight = guitarImg.getHeight();
            }
        });
        guitarImg.setMinimumWidth(ViewUtil.getScreenWidth(this));
        if (mRecommendGuitar.getGuitarSrc() != null) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(mRecommendGuitar.getGuitarSrc())
                    .into(new BitmapImageViewTarget(guitarImg) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // Skips view work if the activity is already closing when the image
                            // arrives.
                            if(!isFinishing()) {
                                guitarImg.setImageBitmap(bitmap);
                                // Scales the bitmap height to the screen width and subtracts one
                                // screen height, giving the offset at which the bottom is reached.
                                // A 1000x3000 bitmap on a 1080x1920 screen gives 3000*1080/1000 =
                                // 3240, minus 1920 = 1320. Multiplying before dividing keeps
                                // integer precision.
                                scrollHeight = bitmap.getHeight() * ViewUtil.getScreenWidth(ScrollImageCommentActivity.this) /
                                        bitmap.getWidth() - ViewUtil.getScreenHeight(ScrollImageCommentActivity.this);
                                // Scrolling starts only here, after the image is shown, so the
                                // timer is not started when guitarSrc is null.
                                if(timeUtil != null){
                                    timeUtil.startTimer();
                                }
                            }
                        }
                    });
        }
        timeUtil =  new TimerUtil(1000);
        timeUtil.setOnTimerCallback(this);
        // Defaults to 6 pixels per tick when no speed has been saved.
        currentSpeed = sharedPreferencesUtil.getInt("speed",6);
    }


    /**
     * The binding wires these three ids to this method. scrollView also uses it as a plain
     * listener, and its clicks fall through to default.
     */
    @OnClick({R.id.playBtn,R.id.downBtn,R.id.singNameTv, })
    @Override
    public void onClick(View v) {

        // Drops taps that IsDoubleClickUtil reports as coming too soon after the previous one.
        if(IsDoubleClickUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.playBtn://播放
                if(mRecommendGuitar.getSingSrc() != null) {
                    // The button's tag holds the play state: "1" while playing, "0" or no tag
                    // while paused, so a button without a tag starts playback.
                    if (v.getTag() != null && v.getTag().toString().equals("1")) {
                        mPlayer.pause();
                        v.setTag("0");
                        ((ImageView) v).setImageResource(R.mipmap.icon_play_little_pre);
                    } else {
                        mPlayer.playUrl(mRecommendGuitar.getSingSrc());
                        v.setTag("1");
                        ((ImageView) v).setImageResource(R.mipmap.icon_play_stop);
                    }
                }
                break;
            case R.id.downBtn://下载
                // A file with the same base name already in the images folder stops the download.
                if(isExist()){
                    ToastUtil.showMsg("本地已经存在");
                    return;
                }
                if(UserUtil.isIntegralEnough()){
                    // A stored score of -1 skips the confirmation dialog and, in downGuitar, the
                    // point deduction.
                    if(UserUtil.getUserScore() == -1){
                        downGuitar(mRecommendGuitar.getGuitarDetSrc());
                    }else {
                        ConfirmDialog dialog = new ConfirmDialog(this, id -> {
                            if (id == R.id.confirm) {
                                downGuitar(mRecommendGuitar.getGuitarDetSrc());
                            }
                        });
                        dialog.initDownIntegralDialog();
                        dialog.show();
                    }

                }else {
                    // Not enough points: the dialog's confirm button only shows a hint toast.
                    creatDialog();
                }
                break;
            case R.id.singNameTv:
                finish();
                break;
            default:
                break;
        }
    }
    private boolean isExist(){
        File file = new File(FileUtil.getSdCardPath()+"/GuitarSpectrum/Images/");
        // listFiles returns null when the folder does not exist, which counts as not downloaded.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Removes only the last extension, so "Song.jpg" becomes "Song" and "a.b.png"
                // becomes "a.b". The comparison is case-sensitive.
                String fileName = files[i].getName().replaceFirst("\\.[^.]*$", "");
                if(fileName.equals(mRecommendGuitar.getSingName())){
                    return true;
                }
            }
        }
        return false;
    }
    private void creatDialog(){
        ConfirmDialog dialog = new ConfirmDialog(this, id -> {
            if(id == R.id.confirm){
                ToastUtil.showMsg("可去个人中心获取免费积分");
            }
        });
        dialog.initIntegralDialog();
        dialog.show();
    }



    @Override
    public void onTimer() {
        // Each tick moves currentSpeed pixels further. With speed 6 and a limit of 1320, and each
        // smooth scroll finishing before the next tick, the 220th tick reaches 1320 and the next
        // one jumps back to 0.
        int startY = scrollView.getScrollY();
        if (startY < scrollHeight) {
            scrollView.smoothScrollTo(0,startY+currentSpeed);
        }else {
            scrollView.scrollTo(0,0);
        }
    }

    private void downGuitar(String guitarSrc) {
        // The downloader is created once and reused, but its listener is replaced on every call.
        if(httpDownloader == null){
            httpDownloader = new HttpDownloader();
        }
        // With no network this only shows a toast, and the download below still starts.
        showWaitDialogs("正在下载",false);
        httpDownloader.setDownloadListener(new HttpDownloader.DownloadListener() {
            @Override
            public void successDownload(String url, File file) {
                // The stored path repeats the download target below: the images folder, the song
                // name and the extension from guitarSrc's last dot, e.g. "/s/abc.png" gives
                // ".png". guitarSrc needs a dot, since substring(-1) throws.
                dbSQLHandle.addGuitar(new LocalGuitarBean(mRecommendGuitar.getSingName(), FileUtil.getSdCardPath() +
                        "/GuitarSpectrum/Images/" + mRecommendGuitar.getSingName() +
                        guitarSrc.substring(guitarSrc.lastIndexOf("."))));
                EventBus.getDefault().post(new EventClass.RefreshGuitarList());
                EventBus.getDefault().post(new EventClass.RefreshGuitar());
                hideWaitDialog();
                ToastUtil.showMsg("下载成功");
                // Logs a 100-point cost with the current timestamp, even when the score is -1.
                dbSQLHandle.addScoreRecord(new ScoreBean(-100,"下载谱子", CommonUtil.getYMDHMS(System.currentTimeMillis())));
                // Deducts 100 locally, then sends the updated user to the server; the result is
                // ignored.
                if(UserUtil.getUserScore() != -1) {
                    int score = UserUtil.getUserScore()-100;
                    UserUtil.setUserScore(score);
                    user user = UserUtil.getUser();
                    user.setUserScore(score);
                    ApiUtil.getInstance().editUser(user, new ApiResultListener() {
                        @Override
                        public void onResult(int result, String msg) {

                        }
                    });
                }
                // Sends the download record, with the user id and song name, from a new thread.
                new Thread(()->{
                    GuitarBean guitarBean = new GuitarBean();
                    guitarBean.setUserId(UserUtil.getUserId());
                    guitarBean.setGuitarName(mRecommendGuitar.getSingName());
                    ApiUtil.getInstance().addDownloadRecord(guitarBean, new ApiResultListener() {
                        @Override
                        public void onResult(int result, String msg) {
                        }
                    });
                }).start();

            }

            @Override
            public void failureDownload(String url) {
                // Closes the loading dialog on failure, as on success.
                hideWaitDialog();
                ToastUtil.showMsg("下载失败");
            }
        });
        httpDownloader.downloadFiles(UserUtil.getCndIp() + guitarSrc, FileUtil.getSdCardPath() + "/GuitarSpectrum/Images/",
                mRecommendGuitar.getSingName() + guitarSrc.substring(guitarSrc.lastIndexOf(".")));
    }

    @Override
    public void onDestroy() {
        // Passes false to ViewUtil.isFull and stops the timer and player before the base class
        // tears down.
        ViewUtil.isFull(this,false);
        if(timeUtil != null){
            timeUtil.destroyTimer();
        }
        if(mPlayer != null){
            mPlayer.stop();
        }
        super.onDestroy();
    }

    public void hideWaitDialog() {
        // Null until showWaitDialogs creates it, so hiding before any show does nothing.
        if(dialog!=null){
            dialog.cancel();
        }
    }



    public void showWaitDialogs(String text,boolean cancel) {
        if (!CommonUtil.isNetwork(this)) {
            ToastUtil.showMsg("请检查您的网络设置");
            return;
        }
        // One dialog is made and reused. The cancel flag is applied only when it is first created,
        // while the text is updated on every call.
        if (dialog == null) {
            dialog = new LoadingDialog(this, text);
            dialog.setCanceledOnTouchOutside(cancel);
        }
        dialog.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
