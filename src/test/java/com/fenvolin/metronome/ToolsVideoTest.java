/*
 * Starts the app with the home page above the metronome and exercises two of its tabs. The tools
 * tab opens the chords page, whose toolbar's last child shows a help dialog, and the learning web
 * page, whose WebView clients are called directly to drive the progress line. It also opens the
 * metronome above home. The back helper presses back and polls until home is the top screen, so
 * the tools tab's buttons can be clicked again. The video test seeds four videos with
 * GuitarListTest.saveVideos and checks one row's title and the page a click on it opens.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.WebVesActivity;
import com.fenvolin.metronome.view.fragment.ChordDetailFragment;
import com.fenvolin.metronome.view.fragment.MetronomeFragment;
import com.fenvolin.metronome.view.fragment.ToolsFragment;
import com.fenvolin.metronome.view.fragment.WebFragment;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;
import com.fenvolin.metronome.view.fragment.home.HomeVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import me.yokeyword.fragmentation.SupportFragment;

/** Job 9 and the video tab: the tools open the metronome, the chords and the learning page; the videos open their page. */
@RunWith(RobolectricTestRunner.class)
public class ToolsVideoTest {

    @Test
    public void toolsOpenMetronomeChordsAndLearningPage() {
        HomeMainFragment home = HomeMainFragment.newInstance();
        MainActivity activity = TestApp.startScreen(home).get();
        home.getView().findViewById(R.id.tabToolsRb).performClick();
        idle();
        // The tools page is a child of home, so its view stays valid after each return to home.
        View tools = home.findChildFragment(ToolsFragment.class).getView();

        // the chords page and its help dialog
        tools.findViewById(R.id.usedChordBtn).performClick();
        idle();
        SupportFragment chords = top(activity);
        assertTrue(chords instanceof ChordDetailFragment);
        ViewGroup toolbar = chords.getView().findViewById(R.id.mWeightToolbar);
        // The toolbar's last child opens the help dialog checked below.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle();
        Dialog help = latestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.warm_prompt), text(help.findViewById(R.id.dialogTitle)));
        assertEquals(activity.getString(R.string.chord_how), text(help.findViewById(R.id.dialogMessage)));
        // The dialog is dismissed before going back, so a later latestDialog check does not see
        // it.
        help.findViewById(R.id.confirm).performClick();
        idle();
        back(activity, home);

        // the learning page loads its URL; the progress line shows while loading and hides at 100
        tools.findViewById(R.id.guitarLearnBtn).performClick();
        idle();
        SupportFragment learn = top(activity);
        assertTrue(learn instanceof WebFragment);
        View page = learn.getView();
        // The toolbar's second child holds the page title.
        assertEquals("吉他学习资料", text(((ViewGroup) page.findViewById(R.id.mWeightToolbar)).getChildAt(1)));
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        // The page loads its URL when it is created, before any client callback runs.
        assertEquals("https://jingyan.baidu.com/article/bad08e1ef4d3f109c9512158.html", shadowWeb.getLastLoadedUrl());
        View progress = page.findViewById(R.id.webViewProgress);
        // Robolectric does not call the web clients itself, so the page start and the progress
        // values are fed in by hand.
        shadowWeb.getWebViewClient().onPageStarted(web, shadowWeb.getLastLoadedUrl(), null);
        shadowWeb.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        // At 100 the progress line hides.
        assertEquals(View.GONE, progress.getVisibility());
        back(activity, home);

        // the metronome opens above home
        tools.findViewById(R.id.guitarBear).performClick();
        idle();
        assertTrue(top(activity) instanceof MetronomeFragment);
        // The metronome is started above home, which is hidden but stays added.
        assertTrue(home.isHidden());
    }

    @Test
    public void videoTabListsTheVideosAndOpensTheirPage() {
        GuitarListTest.saveVideos(4);
        HomeMainFragment home = HomeMainFragment.newInstance();
        MainActivity activity = TestApp.startScreen(home).get();
        home.getView().findViewById(R.id.tabVideoRb).performClick();
        idle();
        RecyclerView list = home.findChildFragment(HomeVideoFragment.class).getView().findViewById(R.id.recycleView);
        // The adapter is set asynchronously, so this polls until it exists before counting rows.
        waitFor(() -> list.getAdapter() != null, 5000);
        assertEquals(4, list.getAdapter().getItemCount());
        // the shown tab's list gets its rows on the next layout pass, run here
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        // Position 2 gives the row titled with index 2, so rows follow the seeding order.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("视频2", text(row.findViewById(R.id.titleTv)));
        row.performClick();
        // Clicking the row starts the web activity with the video's address in the url extra.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebVesActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://v.example/2", web.getStringExtra("url"));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Polling with waitFor covers the pop, which does not finish within a single idle.
     */
    private static void back(MainActivity activity, HomeMainFragment home) {
        activity.onBackPressed();
        waitFor(() -> top(activity) == home, 3000);
    }
}
