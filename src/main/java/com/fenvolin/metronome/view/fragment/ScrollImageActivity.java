/*
 * Shows a score image loaded with Glide inside a ScrollView and scrolls it on the ticks of a
 * TimerUtil, in one of two modes. Free mode moves a fixed step per tick; sync mode replays scroll
 * positions that were saved per image. onTimer reads the shared flags currPlayMode, isStart and
 * isStartRecord, and the click handlers set them, so both modes drive the same timer. The same
 * screen records audio through RecorderMP4Util and video through Camera and MediaRecorder. Each
 * recording first passes runtime permission checks, then prepareMediaRecorder and a delayed start,
 * and is undone by onStopVideo and releaseVideo.
 */
package com.fenvolin.metronome.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.services.RecorderMP4Util;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.IntentUtil;
import com.fenvolin.metronome.util.LogUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.TimerUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.util.glide.GlideApp;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.weight.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScrollImageActivity extends Activity implements View.OnClickListener, TimerUtil.OnTimerCallback {

    private static final int PLAY_MODE_FREE = 0; // 自由模式
    private static final int PLAY_MODE_RECORD = 1; // 同步模式
    private static final int RECORD_AUDIO_REQUEST = 3;  // 开始录音请求

    /**
     * Request code for the microphone step of video recording; once granted it leads to
     * onStartVideo.
     */
    private static final int RECORD_AUDIO_VIDEO_REQUEST = 5;// 开始录制视频请求
    /**
     * Request code for the first, camera step of video recording; once granted it chains to a
     * RECORD_AUDIO request under RECORD_AUDIO_VIDEO_REQUEST.
     */
    private static final int RECORD_AUDIO_VIDEO = 4;
    private static final int RECORD_AUDIO_VIDEO_ININT = 6;// 初始化相机

    @BindView(R.id.backBtn)
    View backBtn;
    @BindView(R.id.slowBtn)
    View slowBtn;
    @BindView(R.id.fastBtn)
    View fastBtn;
    @BindView(R.id.rotateBtn)
    View rotateBtn;
    @BindView(R.id.recordVideoBtn)
    ImageView recordVideoBtn;
    @BindView(R.id.previewView)
    @Nullable
    LinearLayout previewView;
    @BindView(R.id.guitarImg)
    ImageView guitarImg;
    @BindView(R.id.recordBtn)
    ImageView recordBtn;
    @BindView(R.id.stopBtn)
    ImageView stopBtn;
    @BindView(R.id.stopRecordBtn)
    ImageView stopRecordBtn;
    @BindView(R.id.freeView)
    @Nullable
    View freeView;
    @BindView(R.id.firstImg)
    View firstImg;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Null until initialize opens a camera, and set back to null by releaseVideo.
     */
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private MediaRecorder mediaRecorder;
    /**
     * Path of the current video file, set by prepareMediaRecorder and reused to delete or report
     * that file.
     */
    private String url_file;

    public static ScrollImageActivity newInstance() {
        return new ScrollImageActivity();
    }

    /**
     * Selects which branch of onTimer runs; stopBtn resets it to free mode and the sync-play
     * confirm sets it to record mode.
     */
    private int currPlayMode = PLAY_MODE_FREE;
    private int currentSpeed; // 滚动速度
    private boolean isFull = true; // 是否全屏
    private boolean isStart = false; // 自动滚动
    private boolean isStartRecord = false; // 是否点击同步播放
    private boolean isRecord = false; // 是否录音
    private int currVedioType; // 视频质量
    private String guitarNameZh = null; // 吉他名字
    private String guitarSrc = null; // 吉他谱图片地址

    private TimerUtil timeUtil;
    /**
     * Scroll limit in pixels; zero means the image has not been measured yet, and speed, play and
     * fullscreen taps are ignored until then.
     */
    private int scrollHeight;// 可滚动的高度
    /**
     * Index into recordList of the next position to replay; reset to 0 when playback reaches the
     * end.
     */
    private int currPositionRecord = 0; // 同步滚动数据位置
    private SharedPreferencesUtil sharedPreferencesUtil;// 本地存储
    private RecorderMP4Util recorderUtil; // 录音工具
    private boolean isFinishEnable = false; // 是否可以结束
    /**
     * Volatile because initPlayData replaces the whole list from a background thread while onTimer
     * and onPlayRecord read it.
     */
    private volatile List<Integer> recordList = new ArrayList<>(); // 滚动的位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.isFull(this, isFull);
        setContentView(R.layout.activity_scroll_image);
        ButterKnife.bind(this);
        findView();
        if (previewView != null) {
            // mCamera is still null here; initialize later hands the opened camera to the preview
            // through refreshCamera, and the preview stays invisible until a video is being
            // recorded.
            mCameraPreview = new CameraPreview(this, mCamera);
            previewView.addView(mCameraPreview);
            previewView.setVisibility(View.INVISIBLE);
        }

        // Must run after findView, which creates sharedPreferencesUtil that getVideoQualty reads.
        currVedioType = getVideoQualty();
    }

    /**
     * Set by findFrontFacingCamera when a front camera is found; prepareMediaRecorder uses it to
     * pick the rotation hint.
     */
    private boolean cameraFront;

    public void initialize() {
        // Without the preview container there is nowhere to show a camera, so no camera is opened.
        if (previewView == null) {
            return;
        }
        // Without a front camera the first back camera is used.
        int cameraId = findFrontFacingCamera();
        mCamera = cameraId < 0 ? Camera.open() : Camera.open(cameraId);
        mCameraPreview.refreshCamera(mCamera);
    }

    /**
     * Reads the saved first-run flag, wires every button to onClick, starts the image load, and
     * creates the timer and the audio recorder.
     */
    private void findView() {
        sharedPreferencesUtil = new SharedPreferencesUtil();

        if (sharedPreferencesUtil.getIsFirst()) {
            firstImg.setVisibility(View.VISIBLE);
        } else {
            firstImg.setVisibility(View.GONE);
        }

        backBtn.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        guitarImg.setOnClickListener(this);
        stopRecordBtn.setOnClickListener(this);
        slowBtn.setOnClickListener(this);
        fastBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        firstImg.setOnClickListener(this);
        rotateBtn.setOnClickListener(this);
        recordVideoBtn.setOnClickListener(this);

        // Runs after layout, so the view height gives scrollHeight a first nonzero value before
        // the bitmap arrives and the buttons stop being ignored.
        guitarImg.post(() -> scrollHeight = guitarImg.getHeight());

        // For the first second finish is blocked, so an early back press or back tap does nothing.
        guitarImg.postDelayed(() -> isFinishEnable = true, 1000);
        guitarImg.setMinimumWidth(ViewUtil.getScreenWidth(this));


        guitarNameZh = getIntent().getStringExtra("guitarName");
        guitarSrc = getIntent().getStringExtra("guitarSrc");
        if (guitarSrc != null) {
            // The image URL is the CDN prefix from UserUtil joined with the path passed in the
            // intent; with no path nothing is loaded and scrollHeight keeps its layout value.
            GlideApp.with(this)
                    .asBitmap()
                    .load(UserUtil.getCndIp() + guitarSrc)
                    .into(new BitmapImageViewTarget(guitarImg) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Skipped when the activity is already finishing, so a late callback
                            // does not touch the closing screen.
                            if (!isFinishing()) {
                                guitarImg.setImageBitmap(resource);
                                // Scaled image height minus screen height gives the scrollable
                                // distance; multiplying before dividing keeps integer precision.
                                // For a 1000x3000 image on a 1080x1920 screen: 3000*1080/1000 =
                                // 3240, minus 1920 gives 1320.
                                scrollHeight = resource.getHeight() * ViewUtil.getScreenWidth(ScrollImageActivity.this) / resource.getWidth() - ViewUtil.getScreenHeight(ScrollImageActivity.this);
                            }
                        }
                    });
        }

        // A single timer serves both free and sync scrolling; onTimer decides what each tick does.
        timeUtil = new TimerUtil(500);
        timeUtil.setOnTimerCallback(this);

        // 滚动速度
        currentSpeed = sharedPreferencesUtil.getInt("speed", 6);

        // Audio recorder named after the score; onStartRecord toggles it.
        recorderUtil = new RecorderMP4Util(guitarNameZh, this);
    }

    /**
     * Both the back key and the back button go through here, so the one-second guard covers both.
     */
    private void onFinish() {
        if (isFinishEnable) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                onFinish();
                return;
            case R.id.fastBtn:
                if (scrollHeight == 0) {
                    return;
                }

                // Steps of 4 while the speed is at most 60; from the default 6 it climbs 10, 14
                // ... 58, 62 and then stops, since 62 is above 60.
                if (currentSpeed <= 60) {
                    currentSpeed += 4;
                } else {
                    ToastUtil.showMsg("不能再快了");
                }
                break;
            case R.id.firstImg:
                firstImg.setVisibility(View.GONE);
                sharedPreferencesUtil.setIsFirst(false);
                break;
            case R.id.guitarImg:
                if (scrollHeight == 0) {
                    return;
                }
                // isFull is read before it is flipped: when true the controls are hidden, when
                // false they are shown again.
                stopBtn.setVisibility(isFull ? View.INVISIBLE : View.VISIBLE);
                backBtn.setVisibility(isFull ? View.INVISIBLE : View.VISIBLE);
                slowBtn.setVisibility(isFull ? View.INVISIBLE : View.VISIBLE);
                fastBtn.setVisibility(isFull ? View.INVISIBLE : View.VISIBLE);
                isFull = !isFull;
                break;
            case R.id.recordBtn: // 录音
                // Audio and video recording exclude each other; audio can't start while a video is
                // recording.
                if (recording) {
                    ToastUtil.showMsg("当前在录制视频，请先停止录制");
                    return;
                }
                // Goes straight to onStartRecord when the permission is already held, otherwise
                // through onRequestPermissionsResult.
                requestPermission(RECORD_AUDIO_REQUEST, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.rotateBtn: // 切换横竖屏
                if (isRecord) {
                    ToastUtil.showMsg("请先停止录音");
                    return;
                }
                if (recording) {
                    ToastUtil.showMsg("请先停止录制视频");
                    return;
                }
                // Free scrolling is halted before the orientation changes, and the play button
                // goes back to its start icon.
                if (isStart) {
                    timeUtil.stopTimer();
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start));
                }
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.recordVideoBtn: // 录视频
                if (isRecord) {
                    ToastUtil.showMsg("当前在录音，请先停止录音");
                    return;
                }
                // The same button stops a running or warming-up video instead of starting a new
                // one.
                if (recording) {
                    onStopVideo();
                    return;
                }
                // Camera permission is asked first; requestPermission then chains to the
                // microphone before onStartVideo runs.
                requestPermission(RECORD_AUDIO_VIDEO, Manifest.permission.CAMERA);
                break;
            case R.id.scrollView:
                break;
            case R.id.slowBtn:
                if (scrollHeight == 0) {
                    return;
                }
                // Steps of 4 only while above 4; from the default 6 it drops to 2 and then refuses
                // to go lower.
                if (currentSpeed > 4) {
                    currentSpeed -= 4;
                } else {
                    ToastUtil.showMsg("不能再慢了");
                }
                break;
            case R.id.stopBtn:
                if (scrollHeight == 0) {
                    return;
                }
                // Pressing play or pause always switches the timer back to free mode.
                currPlayMode = PLAY_MODE_FREE;
                if (isStart) {
                    timeUtil.stopTimer();
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start));
                } else {
                    timeUtil.startTimer();
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_stop));
                }
                isStart = !isStart;
                break;
            case R.id.stopRecordBtn:
                onPlayRecord();
                break;
        }
    }

    /**
     * Loads the saved sync positions for this image, keyed by guitarSrc, as a space-separated
     * string of integers. Tokens that are not numeric are skipped, so "0 120 x 260" becomes [0,
     * 120, 260]. An empty or missing string leaves the current list as it is.
     */
    private void initPlayData() {
        try {
            String recordStr = sharedPreferencesUtil.getString(guitarSrc);
            LogUtil.i("同步滚动数据：" + recordStr);
            if (!TextUtils.isEmpty(recordStr)) {
                String[] strArray = recordStr.split(" ");
                List<Integer> positions = new ArrayList<>();
                for (String aStrArray : strArray) {
                    if (CommonUtil.isNumeric(aStrArray)) {
                        positions.add(Integer.valueOf(aStrArray));
                    }
                }
                // Replaced whole, so the main thread never reads a half-filled list.
                recordList = positions;
            }
        } catch (Exception e) {
            // Any parse failure is only logged, and recordList keeps its earlier contents.
            LogUtil.i("解压缩出错：" + e.toString());
        }
    }

    /**
     * Handles the sync button: with no saved data it offers to open the recording screen,
     * otherwise it pauses any running playback and asks whether to play or record again.
     */
    private void onPlayRecord() {
        // 先停止滚动
        if (isStart) {
            // Free scrolling shares the timer, so it is stopped first; otherwise both modes would
            // not run together, since onTimer only follows currPlayMode.
            isStart = false;
            timeUtil.stopTimer();
            stopBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start));
        }

        if (recordList.size() == 0) {
            ConfirmDialog dialog = new ConfirmDialog(this, id -> {
                switch (id) {
                    case R.id.confirm:
                        IntentUtil.toScrollImageRecordActivity(this, guitarNameZh, guitarSrc);
                        break;
                }
            });
            dialog.setTitle(getString(R.string.warm_prompt));
            dialog.setMessage("您还没有录制同步滚动数据，录制同步滚动数据后，吉他谱会根据您录制的滚动数据同步滚动，让你更方便的弹奏完整首歌曲。现在去录制？");
            dialog.setLeftText(getString(R.string.cancel));
            dialog.setRightText("去录制");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            // A tap while sync playback runs stops it and shows the free-mode controls again
            // before the dialog appears.
            if (isStartRecord) {
                if (freeView != null) {
                    freeView.setVisibility(View.VISIBLE);
                }
                timeUtil.stopTimer();
                stopRecordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start_sync));
                isStartRecord = false;
            }
            ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnItemConfirm() {
                @Override
                public void onClick(int id) {
                    switch (id) {
                        case R.id.confirm:
                            // Confirming starts sync playback from currPositionRecord, which stays
                            // where the last stop left it.
                            currPlayMode = PLAY_MODE_RECORD;
                            if (freeView != null) {
                                freeView.setVisibility(View.INVISIBLE);
                            }
                            ToastUtil.showMsg("开始同步滚动播放");
                            timeUtil.startTimer();
                            stopRecordBtn.setImageDrawable(ContextCompat.getDrawable(ScrollImageActivity.this, R.mipmap.rollback_stop_sync));
                            isStartRecord = true;
                            break;
                        default:
                            // Any id other than confirm opens the recording screen to record the
                            // positions again.
                            IntentUtil.toScrollImageRecordActivity(ScrollImageActivity.this, guitarNameZh, guitarSrc);
                            break;
                    }

                }
            });
            dialog.setTitle(getString(R.string.warm_prompt));
            dialog.setMessage("是否播放同步滚动？\n根据你录制的播放速度滚动吉他谱");
            dialog.setLeftText("重新录制");
            dialog.setRightText("播放");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Called on each timer tick. Free mode adds currentSpeed to the scroll offset until it reaches
     * scrollHeight; with speed 6 and scrollHeight 1320 that is 220 ticks. Sync mode scrolls to the
     * next saved position each tick.
     */
    @Override
    public void onTimer() {
        // 自由模式
        if (currPlayMode == PLAY_MODE_FREE) {
            if (isStart) {
                int currY = scrollView.getScrollY();
                // Once the offset reaches the limit the timer stops, and isStart is cleared so the
                // next play tap starts again.
                if (currY < scrollHeight) {
                    scrollView.smoothScrollTo(0, currY + currentSpeed);
                } else {
                    ToastUtil.showMsg("已滑到底部");
                    timeUtil.stopTimer();
                    stopBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start));
                    isStart = false;
                }
            }
        } else {
            // Guards against a list emptied or never loaded.
            if (recordList.size() == 0) {
                ToastUtil.showMsg("没有录制滚动数据，请去录制");
                timeUtil.stopTimer();
                return;
            }
            // End of recorded data: stop the timer, rewind for the next playback and flip
            // isStartRecord, which is true during playback, back to false.
            if (currPositionRecord >= recordList.size()) {
                ToastUtil.showMsg("录制播放结束");
                timeUtil.stopTimer();
                currPositionRecord = 0;
                isStartRecord = !isStartRecord;
                stopRecordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start_sync));
                return;
            }
            int calcScrollPosition = recordList.get(currPositionRecord);
            // Saved positions at or past the current limit are not applied, but the index still
            // moves on, so later positions keep their timing.
            if (calcScrollPosition < scrollHeight) {
                scrollView.smoothScrollTo(0, calcScrollPosition);
            }
            if (currPositionRecord < recordList.size()) {
                currPositionRecord++;
            } else {
                timeUtil.stopTimer();
                stopRecordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.rollback_start_sync));
            }
        }
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        ((AnimationDrawable) recordBtn.getDrawable()).start();

        recorderUtil.startRecord();
    }

    /**
     * 停止录音
     */
    private void endRecord() {
        ((AnimationDrawable) recordBtn.getDrawable()).stop();
        ((AnimationDrawable) recordBtn.getDrawable()).selectDrawable(0);

        recorderUtil.stopRecord();

        EventBus.getDefault().post(new EventClass.RefreshVoiceList());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Parsing runs off the main thread. onTimer or onPlayRecord may still read the old
        // recordList until the parsed one replaces it.
        new Thread(() -> {
            initPlayData();
        }).start();

        // The screen stays on only while this activity is in the foreground.
        scrollView.setKeepScreenOn(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollView.setKeepScreenOn(false);
        // A video in progress is finished, or dropped if still warming up, when the activity
        // leaves the foreground.
        onStopVideo();
    }

    /**
     * Runs the action for a request code at once when the permission is held or the platform is
     * older than M, where permissions are granted at install; otherwise it asks the user, and
     * onRequestPermissionsResult resumes the same chain. RECORD_AUDIO_VIDEO never starts anything
     * itself, only the microphone request.
     */
    protected void requestPermission(int permissionRequest, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MyApp.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, permissionRequest);
            } else {
                if (permissionRequest == RECORD_AUDIO_REQUEST) {
                    onStartRecord();
                } else if (permissionRequest == RECORD_AUDIO_VIDEO_REQUEST) {
                    onStartVideo();
                } else if (permissionRequest == RECORD_AUDIO_VIDEO) {
                    requestPermission(RECORD_AUDIO_VIDEO_REQUEST, Manifest.permission.RECORD_AUDIO);
                } else if (permissionRequest == RECORD_AUDIO_VIDEO_ININT) {
                    initialize();
                }
            }
        } else {
            if (permissionRequest == RECORD_AUDIO_REQUEST) {
                onStartRecord();
            } else if (permissionRequest == RECORD_AUDIO_VIDEO_REQUEST) {
                onStartVideo();
            } else if (permissionRequest == RECORD_AUDIO_VIDEO) {
                requestPermission(RECORD_AUDIO_VIDEO_REQUEST, Manifest.permission.RECORD_AUDIO);
            } else if (permissionRequest == RECORD_AUDIO_VIDEO_ININT) {
                initialize();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request can deliver no results, and then nothing happens.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Each request asks for exactly one permission, so only the first result is checked.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == RECORD_AUDIO_REQUEST) {
                onStartRecord();
            } else if (requestCode == RECORD_AUDIO_VIDEO_REQUEST) {
                onStartVideo();
            } else if (requestCode == RECORD_AUDIO_VIDEO) {
                requestPermission(RECORD_AUDIO_VIDEO_REQUEST, Manifest.permission.RECORD_AUDIO);
            } else if (requestCode == RECORD_AUDIO_VIDEO_ININT) {
                initialize();
            }
        } else {
            // Both camera-related codes get the camera message; the rest get a generic one.
            if (requestCode == RECORD_AUDIO_VIDEO_ININT || requestCode == RECORD_AUDIO_VIDEO) {
                ToastUtil.showMsg("没有相机权限，将无法使用视频录制功能");
            } else {
                ToastUtil.showMsg("没有权限，将无法使用该功能");
            }
        }
    }

    private void onStartRecord() {
        // A single toggle: the first call starts recording and the next stops it.
        isRecord = !isRecord;
        if (isRecord) {
            startRecord();
        } else {
            endRecord();
        }
    }

    /**
     * 查找前置摄像头位置
     *
     * @return 前置摄像头位置
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {

            Camera.CameraInfo info = new Camera.CameraInfo();

            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                cameraId = i;

                cameraFront = true;

                break;

            }

        }
        return cameraId;
    }

    /**
     * True from the moment onStartVideo succeeds in preparing until the video is stopped,
     * including the two-second warm-up.
     */
    private boolean recording = false;
    private boolean videoStarted = false; // 预热结束，已开始录制

    /**
     * 开始录制视频
     */
    private void onStartVideo() {
        if (recording) {
            return;
        }
        if (!prepareMediaRecorder()) {
            releaseVideo();
            ToastUtil.showMsg("摄像头初始化失败");
            File f = new File(url_file);
            if (f.exists()) {
                f.delete();
            }
            return;
        }
        previewView.setVisibility(View.VISIBLE);
        recording = true;
        ToastUtil.showMsg("请稍等，正在启动相机...");
        previewView.postDelayed(() -> {
            // Skipped when a stop during the warm-up has released the recorder, or when an
            // earlier pending start has already started the current one.
            if (mediaRecorder == null || videoStarted) {
                return;
            }
            try {
                ToastUtil.showMsg("开始录制视频");
                mediaRecorder.start();
                videoStarted = true;
                recordVideoBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_video_red));
            } catch (Exception e) {
                ToastUtil.showMsg("视频录制出现异常");
                previewView.setVisibility(View.INVISIBLE);
                File f = new File(url_file);
                if (f.exists()) {
                    f.delete();
                }
                releaseVideo();
                recording = false;
            }
        }, 2000);
    }

    /**
     * 停止录制视频
     */
    private void onStopVideo() {
        if (!recording || previewView == null) {
            return;
        }
        recordVideoBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_video));
        previewView.setVisibility(View.INVISIBLE);
        // Stopped during the warm-up: the recorder never started and stop() would throw, so it
        // is only released and its empty file removed.
        if (!videoStarted) {
            recording = false;
            releaseVideo();
            new File(url_file).delete();
            return;
        }
        // Reached only after start succeeded, so the recorder is in the recording state that stop
        // requires.
        mediaRecorder.stop();
        videoStarted = false;
        recording = false;
        releaseVideo();
        EventBus.getDefault().post(new EventClass.RefreshVideoList());
        ToastUtil.showMsg("视频录制成功，保存在:" + url_file);
    }

    /**
     * @return 视频文件路径
     */
    private String getVideoFileName() {
        // The millisecond timestamp makes each recording of the same score get its own name under
        // GuitarSpectrum/Video on external storage.
        return FileUtil.getSdCardPath() + "/GuitarSpectrum/Video/" + guitarNameZh + "(" + System.currentTimeMillis() + ").mp4";
    }

    /**
     * @return 视频质量
     */
    private int getVideoQualty() {
        // Maps the stored choice 0, 1, 2 to 480p, 720p, 1080p; a missing value gives 480p and any
        // other value 720p.
        switch (sharedPreferencesUtil.getInt("videoQuality", 0)) {
            case 0:
                return CamcorderProfile.QUALITY_480P;
            case 1:
                return CamcorderProfile.QUALITY_720P;
            case 2:
                return CamcorderProfile.QUALITY_1080P;
            default:
                return CamcorderProfile.QUALITY_720P;
        }
    }

    /**
     * 准备录制视频
     */
    private boolean prepareMediaRecorder() {
        initialize();
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it; releaseVideo locks it
        // again.
        mCamera.unlock();
        mediaRecorder.setCamera(mCamera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        int currentOrientation = getResources().getConfiguration().orientation;

        // Portrait needs a rotation hint, 270 degrees for a front camera and 90 for a back camera;
        // landscape keeps the sensor orientation.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (cameraFront) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }
        }
        // The profile supplies format, encoders, size and bit rate, so it must follow the audio
        // and video sources.
        mediaRecorder.setProfile(CamcorderProfile.get(currVedioType));

        // Makes sure the video folder exists before the output file is set.
        FileUtil.createMoreFiles("/GuitarSpectrum/Video/");
        url_file = getVideoFileName();
        File videoCapture = new File(url_file);
        if (videoCapture.exists()) {
            videoCapture.delete();
        }

        mediaRecorder.setOutputFile(url_file);

        // Caps the file at 1024*1024*1024 = 1,073,741,824 bytes.
        mediaRecorder.setMaxFileSize(1024 * 1024 * 1024);

        try {
            mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseVideo();
        } catch (IOException e) {
            e.printStackTrace();
            releaseVideo();
        }
        return false;
    }


    /**
     * Frees the recorder, then the camera, in that order so the camera is locked back before
     * release. Each part is skipped once its field is null, so it can be called again after an
     * earlier release.
     */
    private void releaseVideo() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();// 清除recorder配置
            mediaRecorder.release();
            mediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock(); // 锁定相机
            }
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release(); // 释放资源
            mCamera = null;
        }

    }


    @Override
    public void onDestroy() {
        // Turns fullscreen off before the activity goes, then stops the timer, ends any audio
        // recording and releases the camera and recorder.
        ViewUtil.isFull(this, false);

        if (timeUtil != null) {
            timeUtil.destroyTimer();
        }

        if (isRecord) {
            endRecord();
        }

        releaseVideo();

        super.onDestroy();
    }
}
