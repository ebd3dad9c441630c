/*
 * Checks the my-works screen opened from the home drawer under Robolectric, using real files
 * written below FileUtil's storage path. makeFile creates the recordings and videos, and
 * openFromDrawer taps a drawer entry and waits until MyWorksMainFragment is on top with its view.
 * list() forces the RecyclerView through measure and layout so that its rows exist as children
 * before rowOf finds one by name. The recordings test follows one file through play, share, delete
 * and a refresh event, and the videos test checks the open intent and the refresh event. A @Before
 * step empties FileProvider's static cache so content URIs are built against each test's own
 * folder.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvolin.metronome.eventbus.EventClass;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.dialog.RecordPlayDialog;
import com.fenvolin.metronome.view.dialog.ShareDialog;
import com.fenvolin.metronome.view.fragment.MyWorksMainFragment;
import com.fenvolin.metronome.view.fragment.RecordListFragment;
import com.fenvolin.metronome.view.fragment.RecordVideoListFragment;
import com.fenvolin.metronome.view.fragment.home.HomeMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Job 10: my works, the recordings and videos lists opened from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    /**
     * Two fixed timestamps are embedded in file names as name(millis). The rows show them
     * formatted, and T2 is the later one.
     */
    private static final long T1 = 1600000000000L;
    private static final long T2 = 1610000000000L;

    private static File makeFile(String dir, String name) throws IOException {
        // The folder path is the storage path followed by dir, and dir both starts and ends with a
        // slash. mkdirs leaves an existing folder in place.
        File folder = new File(FileUtil.getSdCardPath() + dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is arbitrary. The play dialog gets its length from the media info
            // registered on ShadowMediaPlayer, not from these bytes.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** FileProvider caches its roots statically, and each test has its own storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Clearing the map makes the next getUriForFile read the provider's roots again for the
        // current folder. Without this, a URI could point into an earlier test's storage.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the home screen and taps the given drawer entry; returns the my-works screen. */
    private static MyWorksMainFragment openFromDrawer(MainActivity activity, int entry) {
        HomeMainFragment home = (HomeMainFragment) top(activity);
        home.getView().findViewById(entry).performClick();
        // The fragment can be on top before its view exists, so the wait also requires getView()
        // to be non-null. The wait gives up after 5000 ms.
        waitFor(() -> top(activity) instanceof MyWorksMainFragment && top(activity).getView() != null, 5000);
        MyWorksMainFragment works = (MyWorksMainFragment) top(activity);
        idle();
        return works;
    }

    private static RecyclerView list(android.support.v4.app.Fragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.recycleView);
        // Rows become child views only after measure and layout, so the list is laid out at 320 by
        // 470 px every time it is read. Calling list() again after a change picks up the new rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 470);
        return rv;
    }

    private static View rowOf(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Row text has the form "n:name(time)", so matching ":name(" finds the row whatever
            // its number n is.
            if (((TextView) row.findViewById(R.id.recordName)).getText().toString().contains(":" + name + "(")) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String label(String name, long millis) {
        // Builds the name(time) part of a row with the same formatter, dropping the first two
        // characters of the formatted string.
        return name + "(" + CommonUtil.getYMDHM(millis).substring(2) + ")";
    }

    @Test
    public void recordingsTabListsPlaysSharesAndDeletes() throws Exception {
        File sunny = makeFile("/GuitarSpectrum/Records/", "晴天(" + T1 + ").mp3");
        File rain = makeFile("/GuitarSpectrum/Records/", "雨天(" + T2 + ").mp3");
        // Only the sunny file gets media info, a 5000 ms length. The dialog shows it as a total
        // ending in ":05" and a seek bar max of 5, one step per second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sunny.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity activity = TestApp.startScreen(HomeMainFragment.newInstance()).get();
        MyWorksMainFragment works = openFromDrawer(activity, R.id.myRecordBtn);
        ViewPager pager = works.getView().findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // The recordings tab is found among the child fragments by its type rather than by its
        // pager position.
        RecordListFragment tab = (RecordListFragment) works.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordListFragment).findFirst().get();

        // one row per file, "n:name(yy-MM-dd HH:mm)"
        RecyclerView rv = list(tab);
        assertEquals(2, rv.getChildCount());
        String sunnyText = ((TextView) rowOf(rv, "晴天").findViewById(R.id.recordName)).getText().toString();
        // The number may be 1 or 2 because the test does not fix the order of the two rows.
        assertTrue(sunnyText, sunnyText.matches("[12]:" + java.util.regex.Pattern.quote(label("晴天", T1))));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.noDataLayout).getVisibility());

        // a tap plays the recording in the play dialog until it ends
        rowOf(rv, "晴天").findViewById(R.id.clickBtn).performClick();
        idle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof RecordPlayDialog && dialog.isShowing());
        assertEquals(sunny.getName(), ((TextView) dialog.findViewById(R.id.nameTv)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.totalTimeTv)).getText().toString().endsWith(":05"));
        assertEquals(5, ((SeekBar) dialog.findViewById(R.id.progress)).getMax());
        View playBtn = dialog.findViewById(R.id.playBtn);
        // The play button's tag flips between "1" and "0" with each click.
        assertEquals("1", playBtn.getTag());
        playBtn.performClick();
        idle();
        assertEquals("0", playBtn.getTag());
        playBtn.performClick();
        idle();
        assertEquals("1", playBtn.getTag());
        // Idling the main looper for 6 s, past the 5 s length, plays the file to its end. The tag
        // settles on "0" and the progress reaches the seek bar max.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0", playBtn.getTag());
        assertEquals(5, ((SeekBar) dialog.findViewById(R.id.progress)).getProgress());
        // The dialog's deleteBtn only closes the dialog here; the file is still present for the
        // steps below.
        dialog.findViewById(R.id.deleteBtn).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // share offers the file to other apps through the app's file provider
        rowOf(rv, "晴天").findViewById(R.id.shareRecord).performClick();
        idle();
        Dialog share = latestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.shareFavorite).performClick();
        idle();
        assertFalse(share.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out as a chooser wrapping an ACTION_SEND, with the file as an audio
        // stream and the bracketed name as the subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals("【晴天】", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.fenvolin.metronome.fileprovider", stream.getAuthority());
        assertTrue(stream.toString(), stream.getPath().endsWith("/GuitarSpectrum/Records/" + sunny.getName()));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // QQ is not installed here
        rowOf(rv, "晴天").findViewById(R.id.shareRecord).performClick();
        idle();
        latestDialog().findViewById(R.id.shareQQ).performClick();
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // delete asks first, removes the file and its row; the empty view shows when none is left
        rowOf(rv, "晴天").findViewById(R.id.deleteRecord).performClick();
        idle();
        // Cancel keeps the file; only confirm deletes the file and its row.
        latestDialog().findViewById(R.id.cancel).performClick();
        idle();
        assertTrue(sunny.exists());
        rowOf(rv, "晴天").findViewById(R.id.deleteRecord).performClick();
        idle();
        latestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertFalse(sunny.exists());
        rv = list(tab);
        assertEquals(1, rv.getChildCount());
        // After the delete the list is laid out again, and the remaining row is renumbered 1.
        assertEquals("1:" + label("雨天", T2), ((TextView) rv.getChildAt(0).findViewById(R.id.recordName)).getText().toString());
        rowOf(rv, "雨天").findViewById(R.id.deleteRecord).performClick();
        idle();
        latestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertFalse(rain.exists());
        // With no rows left, noDataLayout becomes visible.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noDataLayout).getVisibility());

        // a finished recording refreshes the list
        makeFile("/GuitarSpectrum/Records/", "晴天(" + T2 + ").mp3");
        // Posting RefreshVoiceList on the default EventBus makes the tab read the folder again.
        // The new file brings back one row and hides the empty view.
        EventBus.getDefault().post(new EventClass.RefreshVoiceList());
        idle();
        assertEquals(1, list(tab).getChildCount());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void videosTabListsAndOpensVideos() throws Exception {
        File clip = makeFile("/GuitarSpectrum/Video/", "晴天(" + T1 + ").mp4");
        MainActivity activity = TestApp.startScreen(HomeMainFragment.newInstance()).get();
        MyWorksMainFragment works = openFromDrawer(activity, R.id.myVideoBtn);
        ViewPager pager = works.getView().findViewById(R.id.viewPager);
        // Opening from myVideoBtn selects the second page, index 1, and that tab must be resumed.
        assertEquals(1, pager.getCurrentItem());
        RecordVideoListFragment tab = (RecordVideoListFragment) works.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecordVideoListFragment).findFirst().get();
        assertTrue(tab.isResumed());

        RecyclerView rv = list(tab);
        assertEquals(1, rv.getChildCount());
        assertEquals("1:" + label("晴天", T1), ((TextView) rv.getChildAt(0).findViewById(R.id.recordName)).getText().toString());
        rowOf(rv, "晴天").findViewById(R.id.clickBtn).performClick();
        // The click starts an ACTION_VIEW typed video/mp4 directly, without a chooser.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The data URI must equal what FileProvider builds for the same file and authority, which
        // relies on the cache being cleared in @Before.
        assertEquals(FileProvider.getUriForFile(activity, "com.fenvolin.metronome.fileprovider", clip), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a finished video recording refreshes the list
        makeFile("/GuitarSpectrum/Video/", "雨天(" + T2 + ").mp4");
        // The RefreshVideoList event makes the videos tab pick up the second file, giving two
        // rows.
        EventBus.getDefault().post(new EventClass.RefreshVideoList());
        idle();
        assertEquals(2, list(tab).getChildCount());
    }
}
