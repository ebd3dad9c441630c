/*
 * Robolectric tests of the free-score screen and its three tabs: app review, group code and invite
 * code. openTab starts a fresh ScoreFreeMainFragment, selects a tab, lays the window out and
 * returns that tab's child fragment once it has a view; commit types a code and taps the commit
 * button. Rewards are checked in three places: the local score in UserUtil, the user's cloud row
 * read through cloudRow, and the newest score record in the local database read through
 * lastScoreType. Tests that need cloud rows create them first with cloudUser.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.AccountTest.click;
import static com.fenvolin.metronome.AccountTest.cloudUser;
import static com.fenvolin.metronome.AccountTest.dialogText;
import static com.fenvolin.metronome.AccountTest.toast;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.ScoreFreeCodeFragment;
import com.fenvolin.metronome.view.fragment.ScoreFreeMainFragment;
import com.fenvolin.metronome.view.fragment.ScoreFreeQQFragment;
import com.fenvolin.metronome.view.fragment.ScoreFreeRecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Job 11: free score page (ScoreFreeMainFragment) and the rules of its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class ScoreFreeTest {

    /**
     * Set by openTab and kept so tests can reach the toolbar and the activity controller after a
     * tab is opened.
     */
    private ScoreFreeMainFragment main;
    private ActivityController<MainActivity> controller;

    /**
     * Each call starts a new screen, so calling it again gives a later visit to the page.
     */
    private <T extends Fragment> T openTab(int index, Class<T> type) {
        main = ScoreFreeMainFragment.newInstance();
        controller = TestApp.startScreen(main);
        TabLayout tabs = main.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(index).select();
        idle();
        // The decor view is measured and laid out at 1080x1920 so the selected tab's page gets a
        // size and its fragment a view before the scan below.
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        // Reached when no child fragment of the wanted type has a view.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The score the cloud data holds for this user id. */
    /** The user's cloud row, which must exist. */
    static user cloudRow(String id) {
        user u = new user();
        u.setId(id);
        // Starts at -9 so a callback that never runs fails the assertion below instead of passing
        // as success.
        int[] status = {-9};
        ApiUtil.getInstance().getUser(u, (code, msg) -> status[0] = code);
        // Running the main looper lets the callback fire before status is read; 0 is the success
        // code.
        idle();
        assertEquals(0, status[0]);
        return u;
    }

    static int cloudScore(String id) {
        return cloudRow(id).getUserScore();
    }

    /**
     * Reads the cloud push-message table as text, or returns an empty string when that table has
     * not been written.
     */
    static String pushed() throws Exception {
        File table = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob"), "_PushMessage.json");
        return table.exists() ? new String(Files.readAllBytes(table.toPath()), "UTF-8") : "";
    }

    private static void commit(View tab, String code) {
        ((EditText) tab.findViewById(R.id.codeEdit)).setText(code);
        click(tab.findViewById(R.id.commitBtn));
    }

    private static String lastScoreType() {
        List<ScoreBean> records = new DbSQLHandle(RuntimeEnvironment.getApplication()).getAllScore();
        // Takes the last record in the order getAllScore returns them, and gives null when there
        // are none.
        return records.isEmpty() ? null : records.get(records.size() - 1).getType();
    }

    @Test
    public void pageShowsThreeTabsAndHowToHelp() {
        openTab(0, ScoreFreeRecommendFragment.class);
        TabLayout tabs = main.getView().findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("应用评价", tabs.getTabAt(0).getText());
        assertEquals("推荐好友", tabs.getTabAt(2).getText());
        ViewGroup toolbar = main.getWeightToolbar();
        // The last toolbar child is the help button; it opens a dialog whose message is the
        // free_code_how string.
        click(toolbar.getChildAt(toolbar.getChildCount() - 1));
        assertTrue(latestDialog().isShowing());
        assertEquals(main.getString(R.string.free_code_how), dialogText(latestDialog(), R.id.dialogMessage));
    }

    @Test
    public void qqTabNeedsTheGroupCodeAndGivesScoreOnce() {
        ScoreFreeQQFragment qq = openTab(1, ScoreFreeQQFragment.class);
        View v = qq.getView();
        // A code without the accepted form is refused and the field is cleared.
        commit(v, "1234");
        assertEquals("赠送码错误！", toast());
        assertEquals("", ((EditText) v.findViewById(R.id.codeEdit)).getText().toString());
        // no user in the cloud data yet
        commit(v, "hh1234");
        // The code is accepted but no cloud row exists yet, so the retry toast shows and nothing
        // changes.
        assertEquals("请稍后再试", toast());
        // a monthly VIP gets nothing
        UserUtil.setUserScore(-1);
        // A score of -1 marks a monthly VIP, who is refused before any reward is given.
        commit(v, "hh1234");
        assertEquals("VIP用户可无限下载", toast());

        UserUtil.setUserScore(30);
        cloudUser(UserUtil.getUserId(), 30);
        commit(v, "hh1234");
        // The reward adds 100 to both copies: 30 + 100 = 130 locally and in the cloud row.
        assertEquals("已赠送100积分", toast());
        assertEquals(130, UserUtil.getUserScore());
        assertEquals(130, cloudScore(UserUtil.getUserId()));
        assertEquals("加群赠送", lastScoreType());
        Button btn = v.findViewById(R.id.commitBtn);
        assertFalse(btn.isEnabled());
        assertEquals("已完成", btn.getText().toString());
        // the done flag holds on the next visit
        assertFalse(((Button) openTab(1, ScoreFreeQQFragment.class).getView().findViewById(R.id.commitBtn)).isEnabled());
    }

    @Test
    public void codeTabChecksTheInviterIdWaitsAndRewardsBoth() throws Exception {
        ScoreFreeCodeFragment code = openTab(2, ScoreFreeCodeFragment.class);
        View v = code.getView();
        commit(v, "");
        assertEquals("请输入邀请用户ID", toast());
        // The user's own id, a 7-character id and an unknown 10-character id are each refused, the
        // last only after a cloud lookup.
        commit(v, UserUtil.getUserId());
        assertEquals("对方ID无效", toast());
        commit(v, "SHORT12");
        assertEquals("对方ID无效", toast());
        commit(v, "NOBODY0001");
        assertEquals("不存在该用户", toast());
        // a second try within 30 s
        ShadowToast.reset();
        // The recorded toasts were cleared just before, so the assertion sees only the toast from
        // this second try.
        commit(v, "NOBODY0001");
        assertEquals("每次尝试需要等待间隔30秒", toast());

        // Setting the stored attempt time to 0 lifts the 30-second wait so the next commit goes
        // through.
        new SharedPreferencesUtil().setLong("ACHE_CODE_UPDATE", 0L);
        // the own user has no cloud row yet (cloudUser, through addUser, took the inviter's row as
        // the own one), so the own update fails: nothing is given to either or marked
        cloudUser("INVITER002", 50);
        // Clearing the stored object id leaves the user without a cloud row to update.
        UserUtil.setUserObjectId("");
        commit(v, "INVITER002");
        assertEquals("请稍后再试", toast());
        assertEquals(0, UserUtil.getUserScore());
        assertEquals(50, cloudScore("INVITER002"));
        // The button stays enabled, so the user can try again.
        assertTrue(v.findViewById(R.id.commitBtn).isEnabled());

        new SharedPreferencesUtil().setLong("ACHE_CODE_UPDATE", 0L);
        cloudUser("INVITER001", 50);
        cloudUser(UserUtil.getUserId(), 0);
        commit(v, "INVITER001");
        assertEquals("已赠送100积分", toast());
        // Each side gets 100: the user's own score goes from 0 to 100 and the inviter's from 50 to
        // 150, and the new-score flag is raised.
        assertEquals(100, UserUtil.getUserScore());
        assertEquals(100, cloudScore(UserUtil.getUserId()));
        assertEquals(150, cloudScore("INVITER001"));
        assertEquals("邀请赠送", lastScoreType());
        assertTrue(UserUtil.getMessageNew("isNewScore"));
        assertFalse(v.findViewById(R.id.commitBtn).isEnabled());
    }

    @Test
    public void recommendTabRewardsAfterFiveSecondsAwayInTheStore() {
        ScoreFreeRecommendFragment rec = openTab(0, ScoreFreeRecommendFragment.class);
        Button btn = rec.getView().findViewById(R.id.commendBtn);
        assertEquals("去应用商店评分", btn.getText().toString());
        // no store app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, an intent that no activity resolves fails to start, so the
        // store intent finds no app and the page shows its no-market toast.
        click(btn);
        assertEquals("需要安装应用宝，vivo等应用市场", toast());
        // Checks are turned off again so the next tap's store intent is recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        cloudUser(UserUtil.getUserId(), 0);
        // away in the store for 5 s
        click(btn);
        assertEquals("market://details?id=com.xhh.guitar",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Pausing, advancing the main looper by 6 s and resuming counts as at least 5 s away in
        // the store, which grants the review reward of 100 on resume.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        controller.resume();
        idle();
        assertEquals(100, cloudScore(UserUtil.getUserId()));
        assertEquals(100, UserUtil.getUserScore());
        assertEquals("评论赠送", lastScoreType());
        // After the reward the button is disabled and relabelled, so the reward is given only
        // once.
        assertFalse(btn.isEnabled());
        assertEquals("已完成评分", btn.getText().toString());
    }
}
