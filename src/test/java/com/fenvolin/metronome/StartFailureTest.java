/*
 * Puts a malformed Guitar.json under the app's files/bmob directory, so the start finds no usable
 * cached data. It then grants the start permissions, launches MainActivity and confirms its
 * dialog. After that it checks that the failure toast appears while the splash stays on top, and
 * that the activity finishes only once at least a second has passed since the confirm click.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.system.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** Job 1: a data failure with no cache stops the start with a toast, and the activity finishes 1 s later. */
@RunWith(RobolectricTestRunner.class)
public class StartFailureTest {

    @Test
    public void dataFailureWithoutCacheShowsToastAndFinishes() throws Exception {
        File table = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/Guitar.json");
        table.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(table)) {
            // This text cannot be parsed as JSON, so reading the table fails.
            w.write("{broken");
        }
        TestApp.grantStartPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The time is taken before the click, so the final check measures the delay from the
        // confirm.
        long clicked = System.currentTimeMillis();
        latestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "数据获取失败，请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertTrue(top(activity) instanceof SplashFragment);
        // The toast comes first and the finish is delayed, so the activity is still running here.
        assertFalse(activity.isFinishing());
        waitFor(activity::isFinishing, 3000);
        // waitFor idles with real sleeps, so the wall-clock gap covers the delay before finishing.
        assertTrue(System.currentTimeMillis() - clicked >= 1000);
    }
}
