/*
 * Seeds the cloud guitar table with 52 scores and optional video rows, then starts the home
 * screen. It checks the home guitar tab and the five-tab list page that the tab opens. The home
 * tab shows a video banner, a fixed singer row ending in a more entry, a hot list and the newest
 * scores. The list page splits the same scores by type across its tabs, counts scores per singer
 * and opens a search filtered by singer. Loading is asynchronous, so every helper waits for
 * adapters to be set before it reads row text through TestApp.row.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.row;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.VideoInfo;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.WebVesActivity;
import com.fenvolin.metronome.view.fragment.AddGuitarMainFragment;
import com.fenvolin.metronome.view.fragment.SearchGuitarFragment;
import com.fenvolin.metronome.view.fragment.home.HomeGuitarFragment;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;
import com.fenvolin.metronome.weight.refresh.BaseRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import me.yokeyword.fragmentation.SupportFragment;

/** Job 7: the home guitar tab and the five-tab list page it opens. */
@RunWith(RobolectricTestRunner.class)
public class GuitarListTest {

    /** 52 scores: six named ones, then 曲6..曲51 by a non-singer (曲51 is type 2). */
    private static void seedCloud(int videos) {
        add("成都", "赵雷", 1);
        add("南方姑娘", "赵雷", 2);
        add("理想", "赵雷", 13);
        add("平凡之路", "朴树", 3);
        add("那些花儿", "朴树", 0);
        add("曾经的你", "许巍", 1);
        // The loop adds 曲6 to 曲51, 46 scores, for 52 in all. Saving order matters: the newest
        // lists count back from 曲51, the last one saved.
        for (int i = 6; i < 52; i++) {
            add("曲" + i, "路人", i == 51 ? 2 : 0);
        }
        saveVideos(videos);
    }

    /** Video rows saved to the cloud data as the stand-in keeps them. */
    static void saveVideos(int videos) {
        // Each video gets a distinct name, cover and address. The banner test reads the address of
        // video 0 from the started intent.
        for (int i = 0; i < videos; i++) {
            VideoInfo video = new VideoInfo();
            video.setVideoName("视频" + i);
            video.setVideoCover("cover" + i + ".png");
            video.setVideoSrc("https://v.example/" + i);
            video.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                }
            });
        }
        idle();
    }

    private static void add(String name, String author, int type) {
        // The null callback means no result is checked for these saves.
        ApiUtil.getInstance().addGuitar(new Guitar(name, name + ".png", author, type), null);
    }

    @Test
    public void guitarTabFillsBannerSingersHotAndNewListsAndOpensTheListPage() {
        // Four videos are saved, so the banner has to cut the list down to the first three.
        seedCloud(4);
        HomeMainFragment home = HomeMainFragment.newInstance();
        MainActivity activity = TestApp.startScreen(home).get();
        View tab = home.findChildFragment(HomeGuitarFragment.class).getView();
        RecyclerView hot = tab.findViewById(R.id.hotRecyclerView);
        // The hot adapter being set marks the tab as loaded. By then the content is visible and
        // the refresh spinner has stopped.
        waitFor(() -> hot.getAdapter() != null, 5000);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollView).getVisibility());
        assertFalse(((BaseRefreshLayout) tab.findViewById(R.id.refreshLayout)).isRefreshing());

        // the banner holds the first three videos; a tap opens the video page
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.flyBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // getNextStartedActivity only reads the intent that the tap started. No activity is run.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebVesActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://v.example/0", web.getStringExtra("url"));

        RecyclerView singers = tab.findViewById(R.id.starRecyclerView);
        assertEquals(Arrays.asList("赵雷", "朴树", "许巍", "周杰伦", "五月天", "beyond", "刘若英", "更多"),
                texts(singers, R.id.imgName));
        // The type 1 and 2 scores appear in saving order. The type 13 and type 3 scores are not in
        // this list.
        assertEquals(Arrays.asList("歌名：成都", "歌名：南方姑娘", "歌名：曾经的你", "歌名：曲51"),
                texts(hot, R.id.guitarName));
        // the newest list: the last 15 scores
        List<String> newest = texts(tab.findViewById(R.id.newRecyclerView), R.id.guitarName);
        assertEquals(15, newest.size());
        // The last 15 of the 52 saved scores run from 曲37 to 曲51, oldest first.
        assertEquals("歌名：曲37", newest.get(0));
        assertEquals("歌名：曲51", newest.get(14));

        // "更多" opens the list page on the singers tab, a singer the search filtered by that singer
        assertEquals(3, openListPage(activity, home, row(singers, 7)));
        row(singers, 0).performClick();
        idle();
        SupportFragment search = top(activity);
        assertTrue(search instanceof SearchGuitarFragment);
        assertEquals("赵雷", ((EditText) search.getView().findViewById(R.id.searchEt)).getText().toString());
        assertEquals(3, ((RecyclerView) search.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        activity.onBackPressed();
        // Waiting for home on top matters because openListPage asserts on top(activity) right
        // after its click.
        waitFor(() -> top(activity) == home, 3000);
        assertEquals(0, openListPage(activity, home, tab.findViewById(R.id.hotMoreBtn)));
        assertEquals(2, openListPage(activity, home, tab.findViewById(R.id.newMoreBtn)));
    }

    @Test
    public void listPageLoadsFromTheCloudAndFiltersEachTab() {
        seedCloud(0);
        HomeMainFragment home = HomeMainFragment.newInstance();
        MainActivity activity = TestApp.startScreen(home).get();
        View tab = home.findChildFragment(HomeGuitarFragment.class).getView();
        waitFor(() -> ((RecyclerView) tab.findViewById(R.id.hotRecyclerView)).getAdapter() != null, 5000);
        // no videos: no banner
        assertEquals(View.GONE, tab.findViewById(R.id.flyBanner).getVisibility());
        // no cached list: the page asks the cloud data and caches the answer
        new SharedPreferencesUtil().setGuitarJson("");
        // The cleared cache forces the page to fetch, and the fetch stores all 52 scores. The
        // page's fetch is therefore not cut to the home tab's list lengths.
        tab.findViewById(R.id.hotMoreBtn).performClick();
        idle();
        AddGuitarMainFragment page = (AddGuitarMainFragment) top(activity);
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null, 5000);
        assertEquals(52, new SharedPreferencesUtil().getGuitarList().size());

        // Tabs filter by type. Tab 0 takes types 1 and 13, tab 1 type 2, and tab 4 types 3 and 13,
        // so the type 13 score appears in both tab 0 and tab 4.
        assertEquals(Arrays.asList("歌名：成都", "歌名：理想", "歌名：曾经的你"), tabTexts(page, 0, R.id.guitarName));
        assertEquals(Arrays.asList("歌名：南方姑娘", "歌名：曲51"), tabTexts(page, 1, R.id.guitarName));
        List<String> newest = tabTexts(page, 2, R.id.guitarName);
        // The newest tab holds 50 scores, newest first, from 曲51 back to the third one saved. The
        // two oldest scores fall outside it.
        assertEquals(50, newest.size());
        assertEquals("歌名：曲51", newest.get(0));
        assertEquals("歌名：理想", newest.get(49));
        assertEquals(Arrays.asList("歌名：理想", "歌名：平凡之路"), tabTexts(page, 4, R.id.guitarName));
        List<String> singers = tabTexts(page, 3, R.id.imgName);
        // There are 27 singer entries, each shown with its count of seeded scores. The fourth
        // shows (0), so singers without scores are listed too.
        assertEquals(27, singers.size());
        assertEquals(Arrays.asList("赵雷(3)", "朴树(2)", "许巍(1)", "周杰伦(0)"), singers.subList(0, 4));

        // a singer opens the search filtered by that singer
        RecyclerView singerList = pageList(page, 3);
        // Row 1 is the second singer, with two scores. The search opens with that name filled in
        // and two results.
        row(singerList, 1).performClick();
        idle();
        SupportFragment search = top(activity);
        assertTrue(search instanceof SearchGuitarFragment);
        assertEquals("朴树", ((EditText) search.getView().findViewById(R.id.searchEt)).getText().toString());
        assertEquals(2, ((RecyclerView) search.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        activity.onBackPressed();
        waitFor(() -> top(activity) == page, 3000);

        // the toolbar's search image opens the search page
        ViewGroup toolbar = page.getView().findViewById(R.id.mWeightToolbar);
        // The toolbar's last child is the search image.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle();
        assertTrue(top(activity) instanceof SearchGuitarFragment);
    }

    @Test
    public void listPageWithoutScoresHidesTheTabsWaitDialogs() {
        AddGuitarMainFragment page = AddGuitarMainFragment.newInstance();
        TestApp.startScreen(page);
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        // Nothing is seeded, so every list is empty.
        waitFor(() -> pager.getAdapter() != null, 5000);
        // a score tab, then the singers tab: each shows "no data" and closes its wait dialog
        for (int index : new int[]{0, 3}) {
            ((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabAt(index).select();
            // Each selected tab toasts "暂无数据" and hides the latest wait dialog. The reset makes
            // the next tab produce its own toast.
            waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertFalse(TestApp.latestDialog().isShowing());
            ShadowToast.reset();
        }
    }

    /** Clicks the view, returns the list page's tab and goes back home. */
    private static int openListPage(MainActivity activity, HomeMainFragment home, View button) {
        // Returns the pager's current item, which is the tab that the button opened. A non-empty
        // list shows that tab really loaded before the helper goes back.
        button.performClick();
        idle();
        SupportFragment page = top(activity);
        assertTrue(page instanceof AddGuitarMainFragment);
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null, 5000);
        int item = pager.getCurrentItem();
        RecyclerView list = pageList((AddGuitarMainFragment) page, item);
        assertTrue(list.getAdapter().getItemCount() > 0);
        activity.onBackPressed();
        waitFor(() -> top(activity) == home, 3000);
        return item;
    }

    /** Selects the tab like a user and returns the texts of its rows. */
    private static List<String> tabTexts(AddGuitarMainFragment page, int index, int textId) {
        TabLayout tabs = page.getView().findViewById(R.id.tabLayout);
        // idle runs the selection so that pageList sees the pager on this index.
        tabs.getTabAt(index).select();
        idle();
        return texts(pageList(page, index), textId);
    }

    /** The list of the page at index, once its rows are loaded. */
    private static RecyclerView pageList(AddGuitarMainFragment page, int index) {
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        // Waits for the pager to show this index. The tab fragment is then taken from getItem,
        // which must return the instance already attached, since its view is read next.
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == index, 5000);
        SupportFragment tab = (SupportFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(index);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null, 5000);
        return list;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        // Reads one text per adapter item. Each row is laid out through TestApp.row before the
        // text is taken.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
