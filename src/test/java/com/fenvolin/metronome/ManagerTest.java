/*
 * Tests the admin screens and ApiUtil's user-row calls against cloud-data tables kept as JSON
 * files in the app's files dir. Before each test the device is registered for pushes under this
 * user's id, and that user gets a cloud row with 300 points. Recharges can then be checked as
 * sums, such as 300 + 500 = 800 or 300 + 200 = 500. Failures are forced by writing "[{" into a
 * table file, and the saved bytes are written back to recover. Shared helpers read rows, toasts,
 * dialogs and pushed messages, and menu() here is also used by IndexTest.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.AccountTest.click;
import static com.fenvolin.metronome.AccountTest.clip;
import static com.fenvolin.metronome.AccountTest.cloudUser;
import static com.fenvolin.metronome.AccountTest.dialogText;
import static com.fenvolin.metronome.AccountTest.row;
import static com.fenvolin.metronome.AccountTest.text;
import static com.fenvolin.metronome.AccountTest.toast;
import static com.fenvolin.metronome.ScoreFreeTest.cloudRow;
import static com.fenvolin.metronome.ScoreFreeTest.cloudScore;
import static com.fenvolin.metronome.ScoreFreeTest.pushed;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.RechargeList;
import com.fenvolin.metronome.data.bean.feedback;
import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.CommonListFragment;
import com.fenvolin.metronome.view.fragment.ManagerFragment;
import com.fenvolin.metronome.view.fragment.PushMsgFragment;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobInstallationManager;

/** Job 12: the admin screens (users, pay and feedback lists, push) and ApiUtil's user rows. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    /**
     * The local user's id, read afresh before each test by registerDevice().
     */
    private String me;

    /** This device is registered for pushes under the own user id, which has a cloud row. */
    @Before
    public void registerDevice() {
        me = UserUtil.getUserId();
        // The installation id is fetched first, then the installation is tied to me, so pushes
        // sent to me are expected to appear in pushed().
        BmobInstallationManager.getInstallationId();
        ApiUtil.getInstance().modifyInstallationUser(me);
        // cloudUser gives me the cloud row with 300 points that the sums in each test start from.
        cloudUser(me, 300);
    }

    /** Taps the popup menu entry with this title. */
    static void menu(String title) {
        // Takes the latest popup window and builds each list item with getView. The first item
        // whose text1 equals the title is clicked.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (text(item, R.id.text1).equals(title)) {
                click(item.findViewById(R.id.text1));
                return;
            }
        }
        // No matching entry fails the test and names the missing title.
        throw new AssertionError("no menu entry " + title);
    }

    /** A cloud-data table's file: "[{" in it fails each request on the table, as a server error would. */
    private static Path table(String name) {
        // Each table is a JSON file named after it in the bmob folder of the files dir.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + name + ".json").toPath();
    }

    /**
     * Sets the id and presses search to reload the list; an empty id lists every user, as the
     * count of 2 in the first test shows.
     */
    private static RecyclerView search(ManagerFragment manager, String id) {
        View v = manager.getView();
        ((EditText) v.findViewById(R.id.searchEdit)).setText(id);
        click(v.findViewById(R.id.searchBtn));
        return v.findViewById(R.id.recycleView);
    }

    /**
     * Starts CommonListFragment with a PAGE_TYPE argument; the feedback test shows that type 2
     * matches no page and closes the screen.
     */
    private static CommonListFragment list(int type) {
        CommonListFragment list = CommonListFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", type);
        list.setArguments(args);
        TestApp.startScreen(list);
        return list;
    }

    @Test
    public void managerFindsUsersAndAddsScoreWithAPush() throws Exception {
        // With me and OTHER00001 in the table, an empty search returns both rows, and my id
        // returns one row showing 300 points and the blacklist action.
        cloudUser("OTHER00001", 5);
        ManagerFragment manager = ManagerFragment.newInstance();
        TestApp.startScreen(manager);
        assertEquals(2, search(manager, "").getAdapter().getItemCount());
        RecyclerView users = search(manager, me);
        assertEquals(1, users.getAdapter().getItemCount());
        View r = row(users, 0);
        assertEquals(me, text(r, R.id.userIdTv));
        assertEquals("300", text(r, R.id.userScoreTv));
        assertEquals("拉黑", text(r, R.id.blackTv));

        // Picking 500 from the row's menu asks for a confirm. With the push box checked, the
        // confirm adds 500 (300 + 500 = 800), sends the notice and closes the manager screen.
        click(r.findViewById(R.id.popupTv));
        menu("500");
        Dialog confirm = latestDialog();
        assertEquals("给用户：" + me + "\n充值积分：500", dialogText(confirm, R.id.dialogMessage));
        ((CheckBox) confirm.findViewById(R.id.pushBox)).setChecked(true);
        click(confirm.findViewById(R.id.confirm));
        waitFor(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals(800, cloudScore(me));
        assertTrue(pushed().contains("您充值的500积分已经到账"));
        waitFor(() -> !manager.isAdded(), 3000);
    }

    @Test
    public void rechargeMenuActsOnTheRowTappedLast() throws Exception {
        cloudUser("FRIEND0001", 0);
        cloudUser("FRIEND0002", 0);
        ManagerFragment manager = ManagerFragment.newInstance();
        TestApp.startScreen(manager);
        // Each recharge goes to the user whose row was tapped last: FRIEND0002 and then FRIEND0001
        // each end at 0 + 100.
        for (String id : new String[]{"FRIEND0002", "FRIEND0001"}) {
            click(row(search(manager, id), 0).findViewById(R.id.popupTv));
            menu("100");
            assertEquals("给用户：" + id + "\n充值积分：100", dialogText(latestDialog(), R.id.dialogMessage));
            click(latestDialog().findViewById(R.id.confirm));
            assertEquals(100, cloudScore(id));
        }
        // a failed recharge does not stay in the row, so the retry adds the amount once
        View r = row(search(manager, "FRIEND0001"), 0);
        // The first pass breaks the user table so the recharge fails; the second writes the saved
        // bytes back and confirms again. The score ends at 200, not 300, so the failed 100 was not
        // carried into the retry.
        byte[] users = Files.readAllBytes(table("user"));
        for (byte[] rows : new byte[][]{"[{".getBytes(), users}) {
            Files.write(table("user"), rows);
            click(r.findViewById(R.id.popupTv));
            menu("100");
            click(latestDialog().findViewById(R.id.confirm));
        }
        assertEquals(200, cloudScore("FRIEND0001"));
    }

    @Test
    public void managerGivesVipWithoutPushAndBlacklists() throws Exception {
        ManagerFragment manager = ManagerFragment.newInstance();
        TestApp.startScreen(manager);
        View r = row(search(manager, me), 0);
        click(r.findViewById(R.id.popupTv));
        // A month of VIP is stored as score -1 and sent without a push, and the manager screen
        // stays open so it can be searched again.
        menu("月vip");
        assertEquals("给用户：" + me + "\n充值积分：月vip", dialogText(latestDialog(), R.id.dialogMessage));
        click(latestDialog().findViewById(R.id.confirm));
        assertEquals("充值成功，请再次查询", toast());
        assertEquals(-1, cloudScore(me));
        assertEquals("", pushed());
        assertTrue(manager.isAdded());

        // Blacklisting asks for a confirm; a new search then shows the blacklisted label in my
        // row.
        click(r.findViewById(R.id.blackTv));
        assertEquals("确拉黑用户：" + me + "？", dialogText(latestDialog(), R.id.dialogMessage));
        click(latestDialog().findViewById(R.id.confirm));
        assertEquals("拉黑成功", toast());
        assertEquals("黑名单", text(row(search(manager, me), 0), R.id.blackTv));

        // the row that showed a user who could be blacklisted now shows one who is
        cloudUser("FRIEND0001", 0);
        // Searching another user and then me again reuses the same row view. Clicking its
        // blacklist action for the now blacklisted me opens no new dialog, because the latest
        // dialog is unchanged.
        View reused = row(search(manager, "FRIEND0001"), 0);
        assertSame(reused, row(search(manager, me), 0));
        Dialog last = latestDialog();
        reused.findViewById(R.id.blackTv).performClick();
        assertSame(last, latestDialog());
    }

    @Test
    public void payListRechargesTheCustomerByAmountAndPushes() throws Exception {
        RechargeList order = new RechargeList();
        order.setPayType("1");
        order.setPayMoney("1.0");
        order.setUserId(me);
        ApiUtil.getInstance().addRrcharge(order);
        CommonListFragment pays = list(CommonListFragment.PAGE_TYPE_PAY);
        RecyclerView rv = pays.getView().findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter() != null, 3000);
        // The row shows the order's pay type and amount, and the copy action puts the user id on
        // the clipboard.
        View r = row(rv, 0);
        assertEquals("（微信）充值金额：1.0", text(r, R.id.containTv));
        assertEquals(me, text(r, R.id.userIdTv));
        click(r.findViewById(R.id.copyTv));
        assertEquals(me, clip());
        // the customer's row cannot be read: the wait dialog closes with the failure
        byte[] users = Files.readAllBytes(table("user"));
        // With the user table broken, the recharge fails: the toast starts with the failure text
        // and the wait dialog is no longer showing.
        Files.write(table("user"), "[{".getBytes());
        click(r.findViewById(R.id.rechargeTv));
        click(latestDialog().findViewById(R.id.confirm));
        assertTrue(toast(), toast().startsWith("充值失败"));
        assertFalse(latestDialog().isShowing());
        // After the table is restored, the 1.0 payment is offered as 200 points; the confirm gives
        // 300 + 200 = 500 and pushes the notice.
        Files.write(table("user"), users);
        click(r.findViewById(R.id.rechargeTv));
        assertEquals("给用户:" + me + "\n充值积分:200\n并推送一条通知消息", dialogText(latestDialog(), R.id.dialogMessage));
        click(latestDialog().findViewById(R.id.confirm));
        waitFor(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals(500, cloudScore(me));
        assertTrue(pushed().contains("您充值的200积分已经到账"));
        // the customer has recharged now, so the new-user offer is gone
        assertTrue(cloudRow(me).isFristRecharge());
    }

    @Test
    public void feedbackListGivesTheReviewRewardAndUnknownPageCloses() throws Exception {
        // A feedback entry from me; its reward action grants 100 points (300 + 100 = 400) and
        // pushes the notice.
        feedback back = new feedback();
        back.setUserId(me);
        back.setValue("已评论，求积分");
        ApiUtil.getInstance().addFeedback(back, (code, msg) -> {
        });
        CommonListFragment backs = list(CommonListFragment.PAGE_TYPE_BACK);
        RecyclerView rv = backs.getView().findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter() != null, 3000);
        MainActivity activity = (MainActivity) backs.getActivity();
        View r = row(rv, 0);
        assertEquals("反馈内容：已评论，求积分", text(r, R.id.containTv));
        click(r.findViewById(R.id.rechargeTv));
        click(latestDialog().findViewById(R.id.confirm));
        waitFor(() -> "推送成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertEquals(400, cloudScore(me));
        assertTrue(pushed().contains("评论赠送100积分已到"));

        // PAGE_TYPE 2 matches neither list, so the screen shows a toast and removes itself; it is
        // started from the current top fragment in the same activity.
        CommonListFragment unknown = CommonListFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", 2);
        unknown.setArguments(args);
        TestApp.top(activity).start(unknown);
        waitFor(() -> "未知页面类型".equals(ShadowToast.getTextOfLatestToast()) && !unknown.isAdded(), 3000);
    }

    @Test
    public void pushScreenNeedsTextAndSendsToTheUser() throws Exception {
        PushMsgFragment push = PushMsgFragment.newInstance();
        TestApp.startScreen(push);
        View v = push.getView();
        // Sending with an empty message fails with -1 in the toast. A user id with no installation
        // still reports success, but nothing reaches this device.
        click(v.findViewById(R.id.sendBtn));
        assertEquals("推送消息不可为空(推送失败：-1)", toast());
        ((EditText) v.findViewById(R.id.userIdEdit)).setText("NOBODY0001");
        ((EditText) v.findViewById(R.id.msgEdit)).setText("你好");
        click(v.findViewById(R.id.sendBtn));
        assertEquals("推送成功", toast());
        assertFalse(pushed().contains("你好"));
        waitFor(() -> !push.isAdded(), 3000);

        // A second push screen is needed because the first one closed itself after sending; this
        // push to me does reach this device.
        PushMsgFragment again = PushMsgFragment.newInstance();
        TestApp.startScreen(again);
        ((EditText) again.getView().findViewById(R.id.userIdEdit)).setText(me);
        ((EditText) again.getView().findViewById(R.id.msgEdit)).setText("新谱已上线");
        click(again.getView().findViewById(R.id.sendBtn));
        assertEquals("推送成功", toast());
        assertTrue(pushed().contains("新谱已上线"));
    }

    @Test
    public void failedInstallationQueryOrUpdateIsHandled() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        // Unhandled RxJava errors are collected so the test can check that neither failing
        // installation call lets one escape.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        String id = BmobInstallationManager.getInstallationId();
        // A broken installation table makes the lookup itself fail.
        Files.write(table("_Installation"), "[{".getBytes());
        ApiUtil.getInstance().modifyInstallationUser(me);
        // a row that is found but cannot be updated
        Files.write(table("_Installation"), ("[{\"installationId\":\"" + id + "\"}]").getBytes());
        ApiUtil.getInstance().modifyInstallationUser(me);
        RxJavaPlugins.reset();
        assertEquals("[]", unhandled.toString());
    }

    @Test
    public void savedUserIsFoundByIdWithItsScoreAndEditedByObjectId() {
        // cloudRow reads my row from the cloud table; its objectId matches the one UserUtil keeps
        // for this user.
        user found = cloudRow(me);
        int[] status = {-9};
        assertEquals(300, found.getUserScore());
        assertEquals(found.getObjectId(), UserUtil.getUserObjectId());

        found.setUserScore(450);
        // editUser2 writes the new score to the row; the callback stores code + 1, so a 1 means
        // code 0.
        ApiUtil.getInstance().editUser2(found, (code, msg) -> status[0] = code + 1);
        idle();
        assertEquals(1, status[0]);
        assertEquals(450, ScoreFreeTest.cloudScore(me));

        user nobody = new user();
        nobody.setId("NOBODY0001");
        String[] answer = {null};
        // getUser with an id that has no row answers code 2 with its message and leaves objectId
        // null; editing that user then reports code 101.
        ApiUtil.getInstance().getUser(nobody, (code, msg) -> answer[0] = code + msg);
        idle();
        assertEquals("2没有该用户", answer[0]);
        assertNull(nobody.getObjectId());
        // an edit without an objectId finds no row
        ApiUtil.getInstance().editUser2(nobody, (code, msg) -> status[0] = code);
        idle();
        assertEquals(101, status[0]);
    }
}
