/*
 * Drives the account screens under Robolectric. Each test seeds the cloud user table, the local
 * SQLite records or preferences, then starts one fragment in MainActivity through
 * TestApp.startScreen. It clicks through the screen and checks the views, toasts, dialogs,
 * clipboard and stored data. The shared helpers route clicks past the app's double-click guard,
 * lay out RecyclerView rows so their view holders exist, and drain the looper with idle after each
 * cloud save. The screens load asynchronously, so tests poll with waitFor before they read a
 * label.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.MessageBean;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.bean.VersionInfo;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.data.db.DbSQLHandle;
import com.fenvolin.metronome.util.IsDoubleClickUtil;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.MessageListFragment;
import com.fenvolin.metronome.view.fragment.MyFragment;
import com.fenvolin.metronome.view.fragment.ScoreListFragment;
import com.fenvolin.metronome.view.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.bmob.v3.listener.SaveListener;

/** Job 11: the account screens (my page, score and message records, settings). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static void click(View v) {
        // the double-click guard keeps its last time across tests: set it here, then pass its window
        IsDoubleClickUtil.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // performClick returns true only when a click listener is attached, so a view with no
        // handler fails here instead of silently doing nothing.
        assertTrue(v.performClick());
        // Running the looper here means the toasts, dialogs and fragment transactions posted by
        // the click exist before the caller asserts.
        idle();
    }

    /**
     * Tests call ShadowToast.reset before a step whose toast they check, so a repeated text cannot
     * pass on a toast from an earlier step.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position i of the list, laid out as on a tall screen. */
    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition only finds rows that have been laid out. Measuring
        // exactly 1080 by 6000 pixels and laying out gives the short lists in these tests room to
        // bind every row they read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Adds a user row with the given id and score and an empty callback. idle lets the save finish
     * before the screen under test queries it. The object is returned so a test can change the
     * score and save it again.
     */
    static user cloudUser(String id, int score) {
        user u = new user();
        u.setId(id);
        u.setUserScore(score);
        ApiUtil.getInstance().addUser(u, (code, msg) -> {
        });
        idle();
        return u;
    }

    /**
     * Reads the text of the first item of the primary clip, so it expects the screen to have
     * copied something first.
     */
    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Gives the update check a VersionInfo row whose code is compared with
     * BuildConfig.VERSION_CODE. The returned object carries the objectId that the later update
     * needs.
     */
    private static VersionInfo saveVersion(int code) {
        VersionInfo info = new VersionInfo();
        info.setVersionCode(code);
        info.setVersionName("9.9");
        info.setUpdateInfo("新功能");
        info.save(new SaveListener<String>() {
            @Override
            public void done(String s, cn.bmob.v3.exception.BmobException e) {
            }
        });
        idle();
        return info;
    }

    @Test
    public void myPageShowsScoreCopiesIdAndShowsDialogs() {
        // Seeds score 300 for the app's own user id, so the page finds an existing row and shows
        // "积分：300".
        cloudUser(UserUtil.getUserId(), 300);
        MyFragment my = MyFragment.newInstance();
        TestApp.startScreen(my);
        View root = my.getView();
        // The score arrives asynchronously. Once it is shown, it has also been stored in UserUtil,
        // which the assertion below checks.
        waitFor(() -> text(root, R.id.integralTv).equals("积分：300"), 3000);
        assertEquals(UserUtil.getUserId(), text(root, R.id.userIdTv));
        assertEquals(300, UserUtil.getUserScore());

        click(root.findViewById(R.id.userIdLayout));
        assertEquals(UserUtil.getUserId(), clip());
        assertEquals("用户id已复制到剪切板", toast());

        click(root.findViewById(R.id.disclaimerTv));
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(my.getString(R.string.disclaimer_info_title), dialogText(dialog, R.id.dialogTitle));
        click(dialog.findViewById(R.id.confirm));
        assertFalse(dialog.isShowing());
        // The about entry reuses the Dialog instance that the disclaimer opened. The test keeps
        // the old reference and sees it showing again with the new title.
        click(root.findViewById(R.id.aboutTv));
        assertTrue(dialog.isShowing());
        assertEquals(my.getString(R.string.aboutUs), dialogText(dialog, R.id.dialogTitle));
    }

    @Test
    public void firstVisitToMyPageCreatesTheUsersRowAndShowsIt() {
        MyFragment my = MyFragment.newInstance();
        TestApp.startScreen(my);
        // No cloud row exists for this user, so the page creates one. A non-empty object id marks
        // that the creation finished, and idle then lets the labels update to score 0.
        waitFor(() -> !UserUtil.getUserObjectId().isEmpty(), 3000);
        idle();
        assertEquals(UserUtil.getUserId(), text(my.getView(), R.id.userIdTv));
        assertEquals("积分：0", text(my.getView(), R.id.integralTv));
        ScoreFreeTest.cloudRow(UserUtil.getUserId());
    }

    @Test
    public void myPageShowsVipRefreshesWhenShownAgainAndShowsManagerEntry() {
        // Score -1 is the monthly VIP case. The label shows the VIP text, and both download
        // buttons answer with the VIP toast.
        user cloud = cloudUser(UserUtil.getUserId(), -1);
        MyFragment my = MyFragment.newInstance();
        MainActivity activity = TestApp.startScreen(my).get();
        View root = my.getView();
        waitFor(() -> text(root, R.id.integralTv).equals("积分：月VIP"), 3000);
        click(root.findViewById(R.id.freeBtn));
        assertEquals("包月vip，可无限下载", toast());
        // Reset so that the top button's toast is read fresh rather than left over from the free
        // button.
        ShadowToast.reset();
        click(root.findViewById(R.id.topBtn));
        assertEquals("包月vip，可无限下载", toast());

        // a screen above, then back: the labels, the manager entry and the score are refreshed
        cloud.setUserScore(120);
        // The new score 120, the manager flag and the new-message flag change nothing on screen
        // until the page is shown again.
        ApiUtil.getInstance().editUser2(cloud, (code, msg) -> {
        });
        UserUtil.setManager(true);
        UserUtil.setMessageNew("isNewMessage", true);
        SettingFragment above = SettingFragment.newInstance();
        // Pushing the settings screen and popping it makes MyFragment visible again, and that
        // triggers its reload. The wait below needs both conditions: my page on top and the label
        // at 120.
        my.start(above);
        waitFor(() -> above.isResumed(), 3000);
        above.pop();
        waitFor(() -> top(activity) == my && text(root, R.id.integralTv).equals("积分：120"), 3000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.managerLayout).getVisibility());
        assertEquals("消息记录（有新消息）", text(root, R.id.messageRecordBtn));
        assertEquals("积分记录", text(root, R.id.scoreRecordBtn));
    }

    @Test
    public void updateCheckOffersNewerVersionOnly() {
        MyFragment my = MyFragment.newInstance();
        TestApp.startScreen(my);
        View update = my.getView().findViewById(R.id.updateTv);
        // no VersionInfo row
        click(update);
        assertEquals("已是最新版本", toast());
        // the installed version itself is not newer
        ShadowToast.reset();
        VersionInfo info = saveVersion(BuildConfig.VERSION_CODE);
        click(update);
        assertEquals("已是最新版本", toast());
        // Kept so that assertNotSame can prove the offer below is a newly created dialog, not one
        // left from an earlier step.
        Dialog before = latestDialog();
        // a newer one is offered
        ShadowToast.reset();
        // One above the installed code is the smallest value that counts as newer.
        info.setVersionCode(BuildConfig.VERSION_CODE + 1);
        info.update(info.getObjectId(), new cn.bmob.v3.listener.UpdateListener() {
            @Override
            public void done(cn.bmob.v3.exception.BmobException e) {
            }
        });
        click(update);
        Dialog offer = latestDialog();
        assertNotSame(before, offer);
        assertTrue(offer.isShowing());
        assertEquals("发现新版本 9.9", dialogText(offer, R.id.dialogTitle));
        // When a newer version is offered, only the dialog appears and no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void scoreRecordsListNewestFirstWithVipAndSpending() {
        // Score -1 makes the toolbar label show the VIP text, read from the toolbar's last child.
        UserUtil.setUserScore(-1);
        DbSQLHandle db = new DbSQLHandle(RuntimeEnvironment.getApplication());
        // The rows are added oldest first. The list shows them newest first: position 0 is -100,
        // position 1 is the -1 row shown as "月VIP", and position 2 is 100 shown with a plus sign
        // as "+100".
        db.addScoreRecord(new ScoreBean(100, "评论赠送", "2021-06-01 10:00:00"));
        db.addScoreRecord(new ScoreBean(-1, "充值", "2021-06-02 10:00:00"));
        db.addScoreRecord(new ScoreBean(-100, "下载", "2021-06-03 10:00:00"));
        ScoreListFragment list = ScoreListFragment.newInstance();
        TestApp.startScreen(list);
        RecyclerView rv = list.getView().findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter() != null, 3000);
        ViewGroup toolbar = list.getView().findViewById(R.id.mWeightToolbar);
        assertEquals("当前积分：月VIP", ((TextView) toolbar.getChildAt(toolbar.getChildCount() - 1)).getText().toString());
        assertEquals(View.GONE, list.getView().findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("下载", text(row(rv, 0), R.id.msgTv));
        assertEquals("-100", text(row(rv, 0), R.id.scoreTv));
        assertEquals("月VIP", text(row(rv, 1), R.id.scoreTv));
        assertEquals("+100", text(row(rv, 2), R.id.scoreTv));
        assertEquals("2021-06-01 10:00:00", text(row(rv, 2), R.id.timeTv));
    }

    @Test
    public void messagesShowUnreadDeleteOnConfirmAndAreMarkedReadOnLeave() {
        DbSQLHandle db = new DbSQLHandle(RuntimeEnvironment.getApplication());
        // Both messages are saved with isNew 0, which the list shows as unread with the newImg
        // badge. The second one is added last and lists first.
        for (String msg : new String[]{"第一条", "第二条"}) {
            MessageBean bean = new MessageBean();
            bean.setMsg(msg);
            bean.setTime(String.valueOf(System.currentTimeMillis()));
            bean.setIsNew(0);
            db.addMessage(bean);
        }
        MessageListFragment list = MessageListFragment.newInstance();
        MainActivity activity = TestApp.startScreen(list).get();
        RecyclerView rv = list.getView().findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter() != null, 3000);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("第二条", text(first, R.id.msgTv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.newImg).getVisibility());

        // A long press opens a confirm dialog. Cancel keeps both rows, and confirm deletes the
        // pressed row, leaving the first message at position 0.
        first.performLongClick();
        idle();
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.cancel));
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, 0).performLongClick();
        idle();
        click(latestDialog().findViewById(R.id.confirm));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("第一条", text(row(rv, 0), R.id.msgTv));

        // Leaving the screen stores the remaining message as read, isNew 1. The deletion has also
        // reached the database, so one row is left.
        list.pop();
        waitFor(() -> !list.isAdded(), 3000);
        List<MessageBean> stored = db.getAllMessage();
        assertEquals(1, stored.size());
        assertEquals("第一条", stored.get(0).getMsg());
        assertEquals(1, stored.get(0).getIsNew());
        assertTrue(top(activity) != list);
    }

    @Test
    public void videoQualityChoiceIsSavedAndRestored() {
        SettingFragment setting = SettingFragment.newInstance();
        TestApp.startScreen(setting);
        Spinner spinner = setting.getView().findViewById(R.id.spinner);
        assertTrue(spinner.getAdapter().getCount() > 1);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Choosing position 1 is saved under the "videoQuality" preference. A new SettingFragment
        // instance then starts with that position selected.
        spinner.setSelection(1);
        idle();
        assertEquals(1, new SharedPreferencesUtil().getInt("videoQuality", 0));

        SettingFragment again = SettingFragment.newInstance();
        TestApp.startScreen(again);
        assertEquals(1, ((Spinner) again.getView().findViewById(R.id.spinner)).getSelectedItemPosition());
    }
}
