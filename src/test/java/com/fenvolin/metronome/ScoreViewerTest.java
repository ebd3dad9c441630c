/*
 * Robolectric tests of the score viewer, the scroll recorder and the comment viewer, all loading
 * images from a local HTTP server that serveScores starts before each test and stopServer stops
 * after it. The server answers any /scores/ path with the same 100x1000 PNG and other paths with
 * 404, and it counts requests per path in hits; UserUtil's CDN base is pointed at it so the app's
 * relative image paths resolve there. Time is moved by hand: tick advances the main looper clock,
 * and frames steps it in slices of at most 10 ms while calling computeScroll so that smooth
 * scrolls progress. The tests cover the viewer's auto-scroll speeds, recording and replaying
 * scroll positions, audio and video recording with permission prompts, and the paid score
 * download.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvolin.metronome.data.bean.RecommendGuitar;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.services.RecorderMP4Util;
import com.fenvolin.metronome.services.RecordingService;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.IntentUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageCommentActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageRecordActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Job 8: the score viewer, the scroll recorder and the recommended-score viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreViewerTest {

    /**
     * A relative score path: the viewer receives it as it is and fetches it under the CDN base, so
     * the server sees it as "/" + SRC.
     */
    private static final String SRC = "scores/qingtian.png";

    private HttpServer server;
    /** Request count per path. */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Before
    public void serveScores() throws Exception {
        // a tall 100x1000 score image served from this machine
        Bitmap bitmap = Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888);
        // A single colour is enough, because the tests only need a non-empty image and its
        // height-to-width ratio.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, png));
        // The PNG is encoded once, and the same bytes are served for every score path.
        byte[] bytes = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back below to build the CDN
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's own thread rather than the test thread, which is why
        // hits is a ConcurrentHashMap.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            if (path.startsWith("/scores/")) {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                // A length of -1 sends no body; the song URL in the comment test gets this,
                // because its player data comes from ShadowMediaPlayer instead.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        // This must run before any screen loads an image, because the app builds image URLs from
        // this base.
        UserUtil.setCndIp("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the viewer the way the score lists do and waits for the score image. */
    private static ActivityController<ScrollImageActivity> openViewer(Activity from) {
        // Goes through IntentUtil as the score lists do, then builds the activity from the intent
        // that was recorded.
        IntentUtil.toScrollImageActivity(from, "晴天", SRC);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ScrollImageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ScrollImageActivity> viewer = Robolectric.buildActivity(ScrollImageActivity.class, intent).setup();
        ImageView img = viewer.get().findViewById(R.id.guitarImg);
        // Image loading is asynchronous, so this polls for up to 10 s.
        waitFor(() -> hasBitmap(img), 10000);
        return viewer;
    }

    private static boolean hasBitmap(ImageView img) {
        Drawable d = img.getDrawable();
        // A zero-height bitmap counts as not loaded.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() > 0;
    }

    /** Lets ms of clock time pass as the screen would, drawing a frame (which runs smooth scrolls) about every 10 ms. */
    private static void frames(ScrollView scrollView, long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        // Each slice is at most 10 ms, and the last slice ends exactly at the deadline.
        for (long now = SystemClock.uptimeMillis(); now < end; now = SystemClock.uptimeMillis()) {
            tick(Math.min(10, end - now));
            scrollView.computeScroll();
        }
    }

    /** The scroll made in 500 ms: one tick of the viewer's timer and its smooth scroll. */
    private static int stepOfOneTick(ScrollView scrollView) {
        // Measured over 500 ms, one period of the viewer's timer, so the difference is the scroll
        // made by a single tick.
        int before = scrollView.getScrollY();
        frames(scrollView, 500);
        return scrollView.getScrollY() - before;
    }

    @Test
    public void viewerLoadsScoreFromCdnAutoScrollsAndTogglesControls() {
        MainActivity main = TestApp.startApp().get();
        ActivityController<ScrollImageActivity> controller = openViewer(main);
        ScrollImageActivity viewer = controller.get();
        // A count of one shows the score was fetched from the server exactly once.
        assertEquals(Integer.valueOf(1), hits.get("/" + SRC));
        // back is ignored in the first second
        viewer.findViewById(R.id.backBtn).performClick();
        // The screen has been open for less than a second, so back leaves it running.
        assertFalse(viewer.isFinishing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.guitarImg)).getDrawable()).getBitmap();
        // 1000 / 100 = 10, so the shown bitmap keeps the served image's aspect ratio.
        assertEquals(10, shown.getHeight() / shown.getWidth());

        // first-use hint: shown once, gone for good after a tap
        View hint = viewer.findViewById(R.id.firstImg);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        idle();
        assertEquals(View.GONE, hint.getVisibility());
        // Dismissing the hint is stored in preferences, and that stored value hides the hint on
        // the later visit.
        assertFalse(new SharedPreferencesUtil().getIsFirst());

        // a tap on the score hides the controls, a second shows them
        View img = viewer.findViewById(R.id.guitarImg);
        int[] controls = {R.id.stopBtn, R.id.backBtn, R.id.slowBtn, R.id.fastBtn};
        img.performClick();
        for (int id : controls) {
            assertEquals(View.INVISIBLE, viewer.findViewById(id).getVisibility());
        }
        img.performClick();
        for (int id : controls) {
            assertEquals(View.VISIBLE, viewer.findViewById(id).getVisibility());
        }

        // play scrolls by the step every 500 ms, pause stops it
        ScrollView scrollView = viewer.findViewById(R.id.scrollView);
        View stop = viewer.findViewById(R.id.stopBtn);
        // The stop button toggles play; after 300 ms the first tick has not fired, so nothing has
        // scrolled yet.
        stop.performClick();
        frames(scrollView, 300);
        assertEquals(0, scrollView.getScrollY());
        // The default step is 6 pixels per tick, and it repeats on the next tick.
        assertEquals(6, stepOfOneTick(scrollView));
        assertEquals(6, stepOfOneTick(scrollView));
        // One tap on fast raises the step to 10.
        viewer.findViewById(R.id.fastBtn).performClick();
        assertEquals(10, stepOfOneTick(scrollView));
        // Twenty taps run past the upper limit; the toast shows the limit was hit, and the step
        // stays at its maximum of 62.
        for (int i = 0; i < 20; i++) {
            viewer.findViewById(R.id.fastBtn).performClick();
        }
        assertEquals("不能再快了", ShadowToast.getTextOfLatestToast());
        assertEquals(62, stepOfOneTick(scrollView));
        // Twenty slow taps reach the lower limit of 2 pixels per tick.
        for (int i = 0; i < 20; i++) {
            viewer.findViewById(R.id.slowBtn).performClick();
        }
        assertEquals("不能再慢了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stepOfOneTick(scrollView));
        stop.performClick();
        // A second tap on stop pauses play, so a tick no longer scrolls.
        assertEquals(0, stepOfOneTick(scrollView));

        // scrolling stops at the bottom of the score
        stop.performClick();
        // scrollTo clamps at the end of the content, so this large value lands on the bottom.
        scrollView.scrollTo(0, 100000);
        frames(scrollView, 500);
        assertEquals("已滑到底部", ShadowToast.getTextOfLatestToast());
        // At the bottom the viewer stops playing by itself, so later ticks do not scroll.
        assertEquals(0, stepOfOneTick(scrollView));

        // rotate pauses the scrolling and asks for landscape
        scrollView.scrollTo(0, 0);
        stop.performClick();
        // Rotating requests landscape and pauses play, even though play was running.
        viewer.findViewById(R.id.rotateBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        assertEquals(0, stepOfOneTick(scrollView));

        // back works once the screen has been open a second
        viewer.findViewById(R.id.backBtn).performClick();
        // More than a second has passed on the looper clock by now, so back finishes the screen.
        assertTrue(viewer.isFinishing());
        // The first viewer is torn down before the second visit, so only one viewer is alive.
        controller.pause().stop().destroy();

        // the hint stays hidden on the next visit
        ScrollImageActivity again = openViewer(main).get();
        assertEquals(View.GONE, again.findViewById(R.id.firstImg).getVisibility());
    }

    @Test
    public void metronomeTempoSavedOnLeavingLeavesTheViewerStep() {
        // A first app run is started and torn down so that whatever it saves on leaving is stored
        // before the viewer opens; the viewer's step still starts at 6.
        TestApp.startApp().pause().stop().destroy();
        ScrollImageActivity viewer = openViewer(TestApp.startApp().get()).get();
        ScrollView scrollView = viewer.findViewById(R.id.scrollView);
        viewer.findViewById(R.id.stopBtn).performClick();
        frames(scrollView, 300);
        assertEquals(6, stepOfOneTick(scrollView));
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> recordList(ScrollImageActivity viewer) throws Exception {
        // Reads the private recordList field by reflection, so renaming that field breaks this
        // test with NoSuchFieldException.
        Field f = ScrollImageActivity.class.getDeclaredField("recordList");
        f.setAccessible(true);
        return (List<Integer>) f.get(viewer);
    }

    @Test
    public void syncButtonOffersRecorderThenPlaysBackTheSavedPositions() throws Exception {
        MainActivity main = TestApp.startApp().get();
        ActivityController<ScrollImageActivity> controller = openViewer(main);
        ScrollImageActivity viewer = controller.get();
        ScrollView scrollView = viewer.findViewById(R.id.scrollView);

        // nothing recorded: the sync button offers the record screen
        viewer.findViewById(R.id.stopRecordBtn).performClick();
        // With no saved positions for this score, the sync button offers the recorder instead of
        // playback.
        idle();
        Dialog offer = latestDialog();
        assertTrue(offer.isShowing());
        assertEquals("去录制", ((TextView) offer.findViewById(R.id.confirm)).getText().toString());
        offer.findViewById(R.id.confirm).performClick();
        idle();
        Intent toRecord = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ScrollImageRecordActivity.class.getName(), toRecord.getComponent().getClassName());
        // The record screen receives the same name and source as the viewer.
        assertEquals("晴天", toRecord.getStringExtra("guitarName"));
        assertEquals(SRC, toRecord.getStringExtra("guitarSrc"));
        // The viewer is paused while the recorder runs, and it is resumed later so that it reloads
        // the saved positions.
        controller.pause();

        // the record screen samples the scroll every 500 ms while the user scrolls by hand
        ScrollImageRecordActivity recorder = Robolectric.buildActivity(ScrollImageRecordActivity.class, toRecord).setup().get();
        waitFor(() -> hasBitmap(recorder.findViewById(R.id.guitarImg)), 10000);
        ScrollView recScroll = recorder.findViewById(R.id.scrollView);
        TextView timeTv = recorder.findViewById(R.id.timeTv);
        // The scroll is set before recording starts, so the first sample reads 100.
        recScroll.scrollTo(0, 100);
        recorder.findViewById(R.id.stopBtn).performClick();
        // The label counts seconds of recording; it is polled because the sampling timer runs on
        // its own schedule.
        waitFor(() -> timeTv.getText().toString().equals("已录制\n1秒"), 5000);
        recScroll.scrollTo(0, 300);
        waitFor(() -> timeTv.getText().toString().equals("已录制\n2秒"), 5000);
        recorder.findViewById(R.id.stopBtn).performClick();
        idle();
        Dialog save = latestDialog();
        assertTrue(save.isShowing());
        String afterStop = timeTv.getText().toString();
        // The test sleeps in real time and also runs the looper, so a sampler on any thread would
        // have had time to change the label.
        Thread.sleep(700);
        idle();
        assertEquals("no samples while the save dialog is open", afterStop, timeTv.getText().toString());
        save.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("录制效果已经保存", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());
        // The positions are saved in preferences under the score source, as a space-separated
        // list.
        String saved = new SharedPreferencesUtil().getString(SRC);
        String[] samples = saved.split(" ");
        // Two seconds at one sample per 500 ms gives at least 4 samples, starting at 100 and
        // ending at 300, with no other values.
        assertTrue(saved, samples.length >= 4);
        assertEquals("100", samples[0]);
        assertEquals("300", samples[samples.length - 1]);
        for (String s : samples) {
            assertTrue(saved, s.equals("100") || s.equals("300"));
        }

        // back in the viewer the sync button plays the positions back, one per tick
        controller.resume();
        // Resuming makes the viewer reload the saved positions; this polls until it holds one
        // position per sample.
        waitFor(() -> {
            try {
                return recordList(viewer).size() == samples.length;
            } catch (Exception e) {
                // Checked reflection errors are rethrown as AssertionError, because the polled
                // lambda cannot throw them.
                throw new AssertionError(e);
            }
        }, 5000);
        viewer.findViewById(R.id.stopRecordBtn).performClick();
        idle();
        Dialog play = latestDialog();
        assertEquals("播放", ((TextView) play.findViewById(R.id.confirm)).getText().toString());
        play.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("开始同步滚动播放", ShadowToast.getTextOfLatestToast());
        // freeView is hidden during playback.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.freeView).getVisibility());
        // After a 300 ms lead, each 500 ms tick moves the scroll exactly to the next saved
        // position, in order.
        frames(scrollView, 300);
        for (String s : samples) {
            frames(scrollView, 500);
            assertEquals(Integer.parseInt(s), scrollView.getScrollY());
        }
        // One more tick after the last position ends playback with a toast.
        frames(scrollView, 500);
        assertEquals("录制播放结束", ShadowToast.getTextOfLatestToast());
        scrollView.scrollTo(0, 0);
        // Once playback has ended, a second of frames leaves a manual scroll to 0 where it is.
        frames(scrollView, 1000);
        assertEquals(0, scrollView.getScrollY());

        // a second play starts again from the first position
        viewer.findViewById(R.id.stopRecordBtn).performClick();
        idle();
        latestDialog().findViewById(R.id.confirm).performClick();
        idle();
        // 800 ms covers the lead and the first tick, which puts the scroll back on the first
        // sample.
        frames(scrollView, 800);
        assertEquals(Integer.parseInt(samples[0]), scrollView.getScrollY());

        // the play dialog's other button records again
        viewer.findViewById(R.id.stopRecordBtn).performClick();
        idle();
        // The cancel button of the play dialog opens the recorder again.
        latestDialog().findViewById(R.id.cancel).performClick();
        idle();
        assertEquals(ScrollImageRecordActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recorderLeftWhileRecordingStopsSampling() throws Exception {
        MainActivity main = TestApp.startApp().get();
        IntentUtil.toScrollImageRecordActivity(main, "晴天", SRC);
        ActivityController<ScrollImageRecordActivity> recorder = Robolectric.buildActivity(
                ScrollImageRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TextView timeTv = recorder.get().findViewById(R.id.timeTv);
        // Recording is started, and then the screen is backed out of and destroyed while it is
        // still sampling.
        recorder.get().findViewById(R.id.stopBtn).performClick();
        recorder.get().onBackPressed();
        recorder.pause().stop().destroy();
        String left = timeTv.getText().toString();
        // A real sleep plus idle gives any leftover sampler time to run; the label must stay the
        // same.
        Thread.sleep(700);
        idle();
        assertEquals("no samples once the screen is gone", left, timeTv.getText().toString());
    }

    /** MediaRecorder as a device has it: stop() before start() throws. */
    @Implements(MediaRecorder.class)
    public static class DeviceMediaRecorder extends ShadowMediaRecorder {
        /**
         * Throws IllegalStateException unless the recorder is in the recording state, so any stop
         * without a matching start fails the test.
         */
        @Implementation
        @Override
        protected void stop() {
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop called in state " + getState());
            }
            super.stop();
        }
    }

    /**
     * Installs DeviceMediaRecorder for this test only.
     */
    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void recordButtonAsksForMicrophoneThenStartsAndStopsRecordingService() {
        MainActivity main = TestApp.startApp().get();
        ScrollImageActivity viewer = openViewer(main).get();
        View recordBtn = viewer.findViewById(R.id.recordBtn);
        // the video button asks for the camera, then the microphone, then records on this device
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back camera and a 480p camcorder profile are registered so the video path can open the
        // camera and set up its recorder.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
        viewer.findViewById(R.id.recordVideoBtn).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // The results are delivered by calling the callback directly; codes 4 and 5 must match the
        // ones the activity handles for the camera and then the microphone.
        viewer.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        viewer.onRequestPermissionsResult(5, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera warms up for 2 s before recording starts.
        assertEquals("请稍等，正在启动相机...", ShadowToast.getTextOfLatestToast());
        tick(2000);
        assertEquals("开始录制视频", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.recordVideoBtn).performClick();
        // A second tap while recording stops it with a success toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频录制成功"));

        recordBtn.performClick();
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // Code 3 is the microphone request of the audio button; a denial toasts and starts no
        // service.
        viewer.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限，将无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is held, the tap starts recording without asking.
        recordBtn.performClick();
        idle();
        assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        String path = started.getStringExtra("PATH");
        String dir = FileUtil.getSdCardPath() + "/GuitarSpectrum/Records/";
        // The file name is the song name followed by a number in parentheses and .mp3, inside the
        // Records folder, which is created.
        assertTrue(path, path.matches(java.util.regex.Pattern.quote(dir + "晴天(") + "\\d+\\)\\.mp3"));
        assertTrue(new File(dir).isDirectory());
        // the service records to that path until it is stopped
        Robolectric.buildService(RecordingService.class, started).create().startCommand(0, 1).destroy();

        // rotating and video are refused while recording; a second tap stops the recording
        viewer.findViewById(R.id.rotateBtn).performClick();
        // Rotation and video are both refused while audio recording runs; the service was first
        // run through create, start and destroy on its intent.
        assertEquals("请先停止录音", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.recordVideoBtn).performClick();
        assertEquals("当前在录音，请先停止录音", ShadowToast.getTextOfLatestToast());
        recordBtn.performClick();
        idle();
        // A second tap stops the service and reports the saved path.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(RecordingService.class.getName(), stopped.getComponent().getClassName());
        assertEquals("已经结束,文件保存在" + path, ShadowToast.getTextOfLatestToast());
        // The toast is unchanged and the DeviceMediaRecorder shadow raises nothing.
        new RecorderMP4Util("晴天", viewer).stopRecord(); // a stop with no recording does nothing
        assertEquals("已经结束,文件保存在" + path, ShadowToast.getTextOfLatestToast());

        // a second tap within the camera's 2-second warm-up cancels the video
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A second tap 1 s into the 2-second warm-up cancels it; 2 s later the latest toast is
        // still the warm-up one, so recording never started.
        viewer.findViewById(R.id.recordVideoBtn).performClick();
        tick(1000);
        viewer.findViewById(R.id.recordVideoBtn).performClick();
        tick(2000);
        assertEquals("请稍等，正在启动相机...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentViewerPlaysSongAndDownloadsScoreFromCdn() {
        TestApp.startApp();
        // without its bean the screen closes at once
        Activity empty = Robolectric.buildActivity(ScrollImageCommentActivity.class).setup().get();
        // Built with no intent extra, the screen finishes at once with a data-error toast.
        assertTrue(empty.isFinishing());
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());

        String song = "http://127.0.0.1:" + server.getAddress().getPort() + "/songs/qingtian.mp3";
        // The song is registered with ShadowMediaPlayer with a 60000 ms duration and no
        // preparation delay, so playback works even though the server answers this path with 404.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecommendGuitar bean = new RecommendGuitar();
        bean.setSingName("晴天");
        bean.setSingAuthor("周杰伦");
        bean.setSingDetail("detail");
        // The preview uses a full URL, while the download path is relative to the CDN base.
        bean.setGuitarSrc(UserUtil.getCndIp() + SRC);
        bean.setGuitarDetSrc("scores/qingtian_full.png");
        bean.setSingSrc(song);
        // The user has 250 points before the download; it costs 100, leaving 150.
        UserUtil.setUserScore(250);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollImageCommentActivity.class).putExtra("BEAN", bean);
        ScrollImageCommentActivity activity = Robolectric.buildActivity(ScrollImageCommentActivity.class, intent).setup().get();
        assertEquals("晴天-周杰伦", ((TextView) activity.findViewById(R.id.singNameTv)).getText().toString());
        waitFor(() -> hasBitmap(activity.findViewById(R.id.guitarImg)), 10000);

        // the play button toggles the song
        ImageView playBtn = activity.findViewById(R.id.playBtn);
        playBtn.performClick();
        tick(100);
        // The tag is "1" while the song plays and "0" once it has stopped.
        assertEquals("1", playBtn.getTag());
        tick(1000);
        playBtn.performClick();
        assertEquals("0", playBtn.getTag());
        tick(1000);

        // download asks to spend the points, then stores the score under its song name
        activity.findViewById(R.id.downBtn).performClick();
        idle();
        // Confirming spends the points and fetches the full score exactly once.
        latestDialog().findViewById(R.id.confirm).performClick();
        File file = new File(FileUtil.getSdCardPath() + "/GuitarSpectrum/Images/晴天.png");
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(Integer.valueOf(1), hits.get("/scores/qingtian_full.png"));
        assertTrue(file.length() > 0);
        assertEquals(150, UserUtil.getUserScore());
        // The downloaded file's path is stored as the first database row.
        assertEquals(file.getPath(), new DbSQLHandle(activity).getAll().get(0).getPath());
        tick(1000);
        activity.findViewById(R.id.downBtn).performClick();
        // A second download of the same song is refused because the file already exists.
        assertEquals("本地已经存在", ShadowToast.getTextOfLatestToast());
    }
}
