/*
 * Tests three parts of the score library: IndexFragment's list of downloaded scores read from the
 * local database, GuitarRecommendFragment's list of recommended scores from cloud data, and
 * PreviewImgDialog's daily quota of previews. Each test writes its data first, as files, database
 * rows or cloud rows saved with a listener that drops the result. It then starts the screen
 * through TestApp and drives it by clicks, with idle() or waitFor letting queued work finish
 * before each assertion. The test that replaces RxJava's computation scheduler and error handler
 * resets RxJavaPlugins in a finally block, so later tests run with the usual ones.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.ManagerTest.menu;
import static com.fenvolin.metronome.AccountTest.click;
import static com.fenvolin.metronome.AccountTest.dialogText;
import static com.fenvolin.metronome.AccountTest.row;
import static com.fenvolin.metronome.AccountTest.text;
import static com.fenvolin.metronome.AccountTest.toast;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.RecommendGuitar;
import com.fenvolin.metronome.data.bean.VersionInfo;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.PreferencesUtils;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.dialog.PreviewImgDialog;
import com.fenvolin.metronome.view.fragment.GuitarRecommendFragment;
import com.fenvolin.metronome.view.fragment.IndexFragment;
import com.fenvolin.metronome.view.fragment.ScrollImageActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.bmob.v3.exception.BmobException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import cn.bmob.v3.listener.SaveListener;

/** Job 7/11: downloaded scores (IndexFragment), recommended scores, and the daily preview quota. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /**
     * A save listener that drops the result; each save is checked by what the screen shows after
     * idle().
     */
    private static final SaveListener<String> IGNORE = new SaveListener<String>() {
        @Override
        public void done(String s, BmobException e) {
        }
    };

    @Test
    public void downloadedScoresOpenSearchPinAndDelete() throws Exception {
        // Only the first score gets a file on disk; the second row points at a path that is never
        // created, so the list marks that row as missing.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File song = new File(dir, "晴天.png");
        assertTrue(song.createNewFile());
        DbSQLHandle db = new DbSQLHandle(RuntimeEnvironment.getApplication());
        db.addGuitar(new LocalGuitarBean("晴天", song.getPath()));
        db.addGuitar(new LocalGuitarBean("七里香", new File(dir, "gone.png").getPath()));
        IndexFragment index = IndexFragment.newInstance();
        MainActivity activity = TestApp.startScreen(index).get();
        View v = index.getView();
        RecyclerView rv = v.findViewById(R.id.recycleView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("晴天", text(first, R.id.imgName));
        // A fresh row shows zero practices and the new badge.
        assertEquals("已练习0次", text(first, R.id.imgCount));
        assertEquals(View.VISIBLE, first.findViewById(R.id.newImg).getVisibility());
        assertEquals("七里香(资源不存在)", text(row(rv, 1), R.id.imgName));

        // Opening a score starts ScrollImageActivity with the score's path. It also counts one
        // practice and clears the new badge, both on screen and in the stored row, where
        // getIs_new() reads 1 once the score has been opened.
        click(first);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(song.getPath(), started.getStringExtra("IMAGE_PATH1"));
        assertEquals("已练习1次", text(row(rv, 0), R.id.imgCount));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.newImg).getVisibility());
        LocalGuitarBean stored = db.getAll().get(0);
        assertEquals(1, stored.getCount());
        assertEquals(1, stored.getIs_new());
        // The row whose file is missing answers with a toast.
        click(row(rv, 1));
        assertEquals("资源不存在", toast());

        EditText search = v.findViewById(R.id.searchEt);
        // Search text filters the list as it is set and shows the clear button; clearing empties
        // the field and brings back both rows.
        search.setText("七里");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.deleteBtn).getVisibility());
        click(v.findViewById(R.id.deleteBtn));
        assertEquals("", search.getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());

        // A long press opens a popup menu. Pinning moves the missing score to row 0, so the played
        // score is in row 1 when it is deleted next.
        row(rv, 1).performLongClick();
        idle();
        menu("置顶");
        assertEquals("七里香(资源不存在)", text(row(rv, 0), R.id.imgName));
        row(rv, 1).performLongClick();
        idle();
        // The delete asks for a confirm in a dialog, then removes the row, the file on disk and
        // the database entry, leaving only the pinned score.
        menu("删除");
        click(latestDialog().findViewById(R.id.confirm));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(song.exists());
        List<LocalGuitarBean> left = db.getAll();
        assertEquals(1, left.size());
        assertEquals("七里香", left.get(0).getName());
    }

    @Test
    public void indexChecksTheVersionSetsTheCdnAndLeavesWithoutScores() {
        // A version code one above the build's makes the start screen offer an update, and the
        // same row carries the CDN address that UserUtil picks up.
        VersionInfo info = new VersionInfo();
        info.setVersionCode(BuildConfig.VERSION_CODE + 1);
        info.setCndIp("http://cdn.example/");
        info.save(IGNORE);
        idle();
        IndexFragment index = IndexFragment.newInstance();
        MainActivity activity = TestApp.startScreen(index).get();
        idle();
        assertEquals("http://cdn.example/", UserUtil.getCndIp());
        Dialog offer = latestDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本", dialogText(offer, R.id.dialogTitle));
        assertEquals("数据异常，请重新进入APP", toast());
        // With no downloaded scores the screen shows a toast and finishes the activity; waitFor
        // polls with a limit of 5000 because the finish can come later than the toast.
        waitFor(activity::isFinishing, 5000);
    }

    @Test
    public void leavingBeforeTheTimedCloseKeepsTheApp() {
        TestScheduler time = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        // Work on the computation scheduler now runs only when the TestScheduler's time is
        // advanced, so the test decides when any timed work fires; RxJava errors are collected
        // rather than thrown.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            MainActivity activity = TestApp.startScreen(IndexFragment.newInstance()).get();
            // One back press, then 2 seconds of scheduler time: any timed work the press queued
            // runs now, and it must neither raise an RxJava error nor finish the activity.
            activity.onBackPressed();
            idle();
            time.advanceTimeBy(2, TimeUnit.SECONDS);
            // Comparing the list's text with "[]" means a failure message shows any collected
            // errors.
            assertEquals("[]", errors.toString());
            assertFalse(activity.isFinishing());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void recommendedScoresListAndHowToUpload() {
        // Two recommended rows are saved one after the other; the list puts the later one first.
        for (String name : new String[]{"晴天", "稻香"}) {
            RecommendGuitar g = new RecommendGuitar();
            g.setSingName(name);
            g.save(IGNORE);
        }
        idle();
        GuitarRecommendFragment rec = GuitarRecommendFragment.newInstance();
        MainActivity activity = TestApp.startScreen(rec).get();
        RecyclerView rv = rec.getView().findViewById(R.id.recycleView);
        // The adapter stays null until the list has loaded, so the test waits for it before
        // counting rows; with rows present, the no-data layout is gone.
        waitFor(() -> rv.getAdapter() != null, 3000);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, rec.getView().findViewById(R.id.noDataLayout).getVisibility());
        View first = row(rv, 0);
        assertEquals("稻香", text(first, R.id.titleTv)); // newest first
        // Tapping a row opens the comment viewer, with the whole RecommendGuitar passed as a
        // serializable extra.
        click(first.findViewById(R.id.rootView));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollImageCommentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("稻香", ((RecommendGuitar) opened.getSerializableExtra("BEAN")).getSingName());
        ViewGroup toolbar = rec.getWeightToolbar();
        // The last child of the weight toolbar is tapped as the help button, and its dialog shows
        // the recommend_how string.
        click(toolbar.getChildAt(toolbar.getChildCount() - 1));
        assertEquals(rec.getString(R.string.recommend_how), dialogText(latestDialog(), R.id.dialogMessage));
    }

    @Test
    public void fivePreviewsADayThenNoneUntilTomorrow() {
        // The quota is kept in preferences: each show lowers the count from 5, and closing the
        // dialog toasts what is left, so the first close says 4 and the fifth says 0.
        MainActivity activity = TestApp.startApp().get();
        PreviewImgDialog preview = new PreviewImgDialog(activity);
        Guitar guitar = new Guitar("晴天", "qingtian.png", "周杰伦");
        for (int left = 4; left >= 0; left--) {
            preview.onShow(guitar);
            idle();
            assertTrue(preview.isShowing());
            assertEquals("晴天(周杰伦)", dialogText(preview, R.id.authorTv));
            click(preview.findViewById(R.id.deleteBtn));
            assertFalse(preview.isShowing());
            assertEquals("今日剩余预览次数：" + left + "次", toast());
        }
        // Toasts are reset so that toast() cannot return the last quota message; a sixth show
        // keeps the dialog closed and toasts that the quota is used up.
        ShadowToast.reset();
        preview.onShow(guitar);
        idle();
        assertFalse(preview.isShowing());
        assertEquals("今日预览次数已用完", toast());

        // A stored date in the past makes the next show start a new day: the count goes back to 5
        // and this show takes one, leaving 4.
        PreferencesUtils.getInstance().putString("dataTime", "2000-01-01");
        preview.onShow(guitar);
        idle();
        assertTrue(preview.isShowing());
        assertEquals(4, PreferencesUtils.getInstance().getInt("priviewTime", 5));
    }
}
