/*
 * Seeds five scores through ApiUtil, starts the app with the home page on top, and follows the
 * search button to the search page, where it types into the search field, clears it and clicks
 * rows. It then goes back home and opens the collection page, which lists what the search page's
 * add buttons collected, so the steps must run in this order. The helpers type, names and author
 * all go through TestApp.row, which lays out rows below the screen, and assertScoreOpened checks
 * the intent that a row click started.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.row;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.ScrollImageActivity;
import com.fenvolin.metronome.view.fragment.SearchGuitarFragment;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;
import com.fenvolin.metronome.view.fragment.newversion.CollectGuitarFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportFragment;

/** Job 7: the search page filters the scores and adds them to the collection, which lists, filters, opens and removes them. */
@RunWith(RobolectricTestRunner.class)
public class SearchCollectTest {

    @Test
    public void searchAddsToCollectionWhichListsFiltersOpensAndRemoves() {
        // Each score's src is its name plus ".png". The fifth score has an empty author, which is
        // used later to show that a row's author text is cleared.
        add("成都", "赵雷");
        add("南方姑娘", "赵雷");
        add("那些花儿", "朴树");
        add("曾经的你", "许巍");
        add("无名曲", "");
        // Runs the work the saves posted to the main looper before the app starts reading the
        // scores.
        idle();
        HomeMainFragment home = HomeMainFragment.newInstance();
        MainActivity activity = TestApp.startScreen(home).get();
        home.getView().findViewById(R.id.searchTv).performClick();
        idle();
        SupportFragment search = top(activity);
        assertTrue(search instanceof SearchGuitarFragment);
        View page = search.getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // No text has been typed yet, so all five seeded scores are listed.
        assertEquals(5, list.getAdapter().getItemCount());

        // typing filters by author or by name; the clear button empties the text
        type(page, "赵雷");
        // The row text carries the name prefix. Both of this author's scores match, in the order
        // they were added.
        assertEquals(Arrays.asList("歌名：成都", "歌名：南方姑娘"), names(list));
        type(page, "花");
        // A single character that appears only in one score's name, which shows that names are
        // searched as well as authors.
        assertEquals(Arrays.asList("歌名：那些花儿"), names(list));
        assertEquals(View.VISIBLE, page.findViewById(R.id.deleteBtn).getVisibility());
        page.findViewById(R.id.deleteBtn).performClick();
        idle();
        // The clear button hides itself once the text is empty, and the unfiltered list of five
        // comes back.
        assertEquals(View.GONE, page.findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());

        // the add button collects a score once per path
        type(page, "赵雷");
        row(list, 0).findViewById(R.id.addGuitarBtn).performClick();
        // This is a second click on the same score. The collection page later lists that score
        // only once.
        row(list, 0).findViewById(R.id.addGuitarBtn).performClick();
        row(list, 1).findViewById(R.id.addGuitarBtn).performClick();
        idle();
        // The toast from the adds is the latest one shown.
        assertEquals("已添加到弹唱列表", ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        // Rows are laid out again after the adds, and the second row still holds the second match.
        assertScoreOpened(activity, "南方姑娘");
        // a row that showed an author shows none for a score without one
        type(page, "无名");
        // Only one score matches here. Its row shows an empty author rather than keeping the text
        // a previous binding left.
        assertEquals("", author(list));
        row(list, 0).findViewById(R.id.addGuitarBtn).performClick();
        // Back pops the search page, and waitFor idles the looper until home is the top screen
        // again.
        activity.onBackPressed();
        waitFor(() -> top(activity) == home, 3000);

        home.getView().findViewById(R.id.myCollectBtn).performClick();
        idle();
        SupportFragment collect = top(activity);
        assertTrue(collect instanceof CollectGuitarFragment);
        View collectPage = collect.getView();
        RecyclerView collected = collectPage.findViewById(R.id.recyclerView);
        // The three collected scores appear in the order they were added, with the double-clicked
        // one listed once.
        assertEquals(Arrays.asList("歌名：成都", "歌名：南方姑娘", "歌名：无名曲"), names(collected));
        // The first row belongs to a score that has an author.
        assertEquals("歌手：赵雷", author(collected));
        type(collectPage, "无名");
        assertEquals("", author(collected));
        type(collectPage, "南方");
        assertEquals(Arrays.asList("歌名：南方姑娘"), names(collected));
        row(collected, 0).performClick();
        assertScoreOpened(activity, "南方姑娘");
        // Clears the filter so that the next typed text filters the full collection.
        collectPage.findViewById(R.id.deleteBtn).performClick();
        idle();

        // removing rows keeps the search and takes them off the list, the last one too
        type(collectPage, "赵雷");
        // On this page the same button removes the row. With two matches under the filter,
        // removing the first one leaves the other and keeps the filter.
        row(collected, 0).findViewById(R.id.addGuitarBtn).performClick();
        idle();
        assertEquals(Arrays.asList("歌名：南方姑娘"), names(collected));
        row(collected, 0).findViewById(R.id.addGuitarBtn).performClick();
        // Removes the last filtered match, then clears the filter, which leaves only the
        // unnamed-author score.
        collectPage.findViewById(R.id.deleteBtn).performClick();
        idle();
        assertEquals(Arrays.asList("歌名：无名曲"), names(collected));
        row(collected, 0).findViewById(R.id.addGuitarBtn).performClick();
        idle();
        // Removing the only row empties the adapter, and the page reports that there is no data.
        assertEquals(0, collected.getAdapter().getItemCount());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The null second argument gives the add no callback. assertScoreOpened relies on the
     * name-plus-".png" src.
     */
    private static void add(String name, String author) {
        ApiUtil.getInstance().addGuitar(new Guitar(name, name + ".png", author, 1), null);
    }

    /**
     * Idles first so the click's startActivity is recorded. getNextStartedActivity consumes the
     * intent, so each call checks the latest opening.
     */
    private static void assertScoreOpened(MainActivity activity, String name) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("guitarName"));
        assertEquals(name + ".png", intent.getStringExtra("guitarSrc"));
    }

    /**
     * setText fires the page's text listener, and idle runs the filtering it posts before the
     * caller reads the list.
     */
    private static void type(View page, String text) {
        ((EditText) page.findViewById(R.id.searchEt)).setText(text);
        idle();
    }

    private static String author(RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.guitarAuthor)).getText().toString();
    }

    /**
     * Walks every adapter position rather than only the visible children, because row lays out
     * positions below the screen.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.guitarName)).getText().toString());
        }
        return names;
    }
}
