/*
 * Drives the home screen under Robolectric: it starts HomeMainFragment in a MainActivity and
 * checks that each tab radio button shows one child fragment and hides the other two. It then
 * toggles the left drawer from the title and opens each drawer entry. After each click, idle()
 * runs the main looper so the queued fragment work, toasts and dialogs have happened before the
 * assertions. Screens pushed from the drawer are popped with back(), which waits until home is the
 * top fragment again. A final recreate checks the child fragments of the restored home page.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.FeedbackFragment;
import com.fenvolin.metronome.view.fragment.MyWorksMainFragment;
import com.fenvolin.metronome.view.fragment.ToolsFragment;
import com.fenvolin.metronome.view.fragment.home.HomeGuitarFragment;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;
import com.fenvolin.metronome.view.fragment.home.HomeVideoFragment;
import com.fenvolin.metronome.view.fragment.newversion.CollectGuitarFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportFragment;

/** Job 6: the home screen's three tabs and its left drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tabsSwitchAndDrawerEntriesOpenTheirScreens() {
        HomeMainFragment home = HomeMainFragment.newInstance();
        ActivityController<MainActivity> controller = TestApp.startScreen(home);
        MainActivity activity = controller.get();
        View root = home.getView();
        // idle() runs the pending main-looper work before the child fragments are looked up, so
        // their hidden state is settled; at start the guitar tab is the visible one.
        idle();
        HomeGuitarFragment guitar = home.findChildFragment(HomeGuitarFragment.class);
        HomeVideoFragment video = home.findChildFragment(HomeVideoFragment.class);
        ToolsFragment tools = home.findChildFragment(ToolsFragment.class);
        assertFalse(guitar.isHidden());
        assertTrue(video.isHidden());
        assertTrue(tools.isHidden());

        // The clicks go video, tools, then guitar, and each one hides the tab that was shown, so
        // the round ends on the starting tab and its button must be the checked id.
        RadioGroup tabs = root.findViewById(R.id.radioGroup);
        root.findViewById(R.id.tabVideoRb).performClick();
        idle();
        assertTrue(guitar.isHidden());
        assertFalse(video.isHidden());
        root.findViewById(R.id.tabToolsRb).performClick();
        idle();
        assertTrue(video.isHidden());
        assertFalse(tools.isHidden());
        root.findViewById(R.id.tabGuitarRb).performClick();
        idle();
        assertTrue(tools.isHidden());
        assertFalse(guitar.isHidden());
        assertEquals(R.id.tabGuitarRb, tabs.getCheckedRadioButtonId());

        // the title toggles the left drawer
        DrawerLayout drawer = root.findViewById(R.id.drawerLayout);
        View left = root.findViewById(R.id.leftDrawerView);
        // One click opens the drawer and a second closes it; settle() runs between them because
        // the slide is played out as animation frames.
        root.findViewById(R.id.titleTv).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(left));
        root.findViewById(R.id.titleTv).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(left));

        // my works, tab 0 and tab 1
        assertEquals(0, openWorks(activity, home, R.id.myRecordBtn));
        assertEquals(1, openWorks(activity, home, R.id.myVideoBtn));

        // back() waits until home is on top again, so top() in each check reports the screen that
        // this click opened.
        click(root, R.id.myCollectBtn);
        assertTrue(top(activity) instanceof CollectGuitarFragment);
        back(activity, home);
        click(root, R.id.feedbackTv);
        assertTrue(top(activity) instanceof FeedbackFragment);
        back(activity, home);

        click(root, R.id.updateTv);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        click(root, R.id.commendTv);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        // Both dialog entries are checked by their title text, and dialogTitle() dismisses each
        // dialog so no showing dialog is left behind for the next one.
        click(root, R.id.disclaimerTv);
        assertEquals(activity.getString(R.string.private_agreement_title), dialogTitle());
        click(root, R.id.aboutTv);
        assertEquals(activity.getString(R.string.aboutUs), dialogTitle());

        // recreated, the home page takes its three restored tabs instead of loading them again
        controller.recreate();
        idle();
        HomeMainFragment restored = (HomeMainFragment) top(controller.get());
        // If the tabs were added again next to the restored ones, the child count would be above
        // three.
        assertEquals(3, restored.getChildFragmentManager().getFragments().size());
    }

    /**
     * Reads the title view of the latest dialog, which must be showing. It then dismisses the
     * dialog and idles so the dismissal is done before the caller goes on.
     */
    private static String dialogTitle() {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString();
        dialog.dismiss();
        idle();
        return title;
    }

    /**
     * Opens the works screen from a drawer button and reads the ViewPager page it starts on. It
     * goes back to home before returning that index.
     */
    private static int openWorks(MainActivity activity, HomeMainFragment home, int buttonId) {
        click(home.getView(), buttonId);
        SupportFragment screen = top(activity);
        assertTrue(screen instanceof MyWorksMainFragment);
        int tab = ((ViewPager) screen.getView().findViewById(R.id.viewPager)).getCurrentItem();
        back(activity, home);
        return tab;
    }

    /** Runs the frames of the drawer's slide (Robolectric draws nothing, so no computeScroll comes). */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms move the looper clock 960 ms in all; after each step
        // computeScroll() lets the drawer carry its slide forward to the new time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // A last idle runs whatever the finished slide posted to the looper.
        idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void back(MainActivity activity, HomeMainFragment home) {
        // The pop may finish after onBackPressed returns, so waitFor polls with a limit of 3000
        // until home is the top fragment again.
        activity.onBackPressed();
        waitFor(() -> top(activity) == home, 3000);
    }
}
