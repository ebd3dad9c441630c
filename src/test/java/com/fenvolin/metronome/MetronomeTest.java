/*
 * Exercises the metronome page of a freshly started MainActivity under Robolectric, with real
 * waits. It covers starting and stopping the beat, the four touch pads for speed, note value,
 * beats per bar and music volume, the sound, effect and preset menus, state kept across a restart,
 * and the back key. Beats are counted from the number at the end of currTotalTv and cross-checked
 * with the playbacks recorded by the shadow of the fragment's private SoundPool, which is read by
 * reflection. Touches are built as MotionEvents sharing one down time per gesture, and the helpers
 * idle the main looper afterwards so the assertions see the results.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.settle;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.MetronomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 2-6: the metronome page as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {

    @Test
    public void controlButtonBeatsAtTheIntervalAndStops() throws Exception {
        MainActivity a = TestApp.startApp().get();
        ImageButton control = a.findViewById(R.id.controlBtn);
        TextView total = a.findViewById(R.id.currTotalTv);
        RadioGroup beats = a.findViewById(R.id.radioGroup);
        ShadowSoundPool pool = pool(a);
        // The count after the comma starts at 0, and the four radio buttons match the default 4/4.
        assertEquals("4/4拍 速度:80，0", total.getText().toString());
        assertEquals(4, beats.getChildCount());

        long start = System.currentTimeMillis();
        control.performClick();
        idle();
        assertEquals(R.mipmap.icon_metronome_stop, shadowOf(control.getDrawable()).getCreatedFromResId());
        // Nothing is played right after the click, because the first beat comes only after one
        // interval.
        assertFalse(pool.wasResourcePlayed(R.raw.sound_drum));
        // waitFor polls for up to 3000 ms. The 1500 ms upper bound allows one 750 ms interval plus
        // scheduling slack.
        waitFor(() -> count(total) >= 1, 3000);
        long first = System.currentTimeMillis() - start;
        // 60000 / 80 / (4 / 4) = 750 ms
        assertTrue("first beat after " + first, first >= 750 && first < 1500);
        waitFor(() -> count(total) >= 2, 3000);
        int n = count(total);
        // Each counted beat played the drum exactly once, so the playback count must equal the
        // shown count.
        assertEquals(n, pool.getResourcePlaybacks(R.raw.sound_drum).size());
        // beat n lights button n-1, so the second beat has moved on to the second button
        assertEquals(beats.getChildAt((n - 1) % 4).getId(), beats.getCheckedRadioButtonId());

        control.performClick();
        idle();
        assertEquals(R.mipmap.icon_metronome_start, shadowOf(control.getDrawable()).getCreatedFromResId());
        // 1600 ms covers two 750 ms intervals, so any beat still scheduled after stopping would
        // have raised the count or the playbacks.
        Thread.sleep(1600);
        idle();
        assertEquals(n, count(total));
        assertEquals(n, pool.getResourcePlaybacks(R.raw.sound_drum).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void padsChangeSpeedNoteBeatsAndVolume() {
        MainActivity a = TestApp.startApp().get();
        idle();
        View topPad = a.findViewById(R.id.topLayout);
        View leftPad = a.findViewById(R.id.leftLayout);
        View rightPad = a.findViewById(R.id.rightLayout);
        View bottomPad = a.findViewById(R.id.bottomLayout);
        TextView speed = a.findViewById(R.id.speedTv);
        TextView note = a.findViewById(R.id.noteTv);
        TextView knob = a.findViewById(R.id.noteNumTv);
        RadioGroup beats = a.findViewById(R.id.radioGroup);
        int w = topPad.getWidth();
        int h = topPad.getHeight();
        // The pad must be a wide strip so that taps 5 px from each end land in the side zones. The
        // w360dp-h640dp qualifier fixes the screen so that the size is stable.
        assertTrue(w > 3 * h);

        // top pad: right zone faster, left zone slower, middle nothing, a 40 px drag one step
        tap(topPad, w - 5, h / 2);
        assertEquals("速度81", speed.getText().toString());
        // Trace: 80 + 1 = 81, two left taps give 79, and the middle tap leaves 79.
        tap(topPad, 5, h / 2);
        tap(topPad, 5, h / 2);
        tap(topPad, w / 2, h / 2);
        assertEquals("速度79", speed.getText().toString());
        drag(topPad, w / 2, h / 2, 40, 0);
        assertEquals("速度80", speed.getText().toString());
        // A 39 px drag stays below the one-step distance, so only the following 40 px drag moves
        // 80 to 79.
        drag(topPad, w / 2, h / 2, -39, 0);
        assertEquals("速度80", speed.getText().toString());
        drag(topPad, w / 2, h / 2, -40, 0);
        assertEquals("速度79", speed.getText().toString());
        // bounds 40..240
        ShadowToast.reset();
        // From 79, 161 right taps reach exactly 240 with no toast, so the upper bound is met
        // without being passed. The next tap stays at 240 and shows the toast.
        for (int i = 0; i < 161; i++) {
            tap(topPad, w - 5, h / 2);
        }
        assertEquals("速度240", speed.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(topPad, w - 5, h / 2);
        assertEquals("速度240", speed.getText().toString());
        assertEquals("不能再快了", ShadowToast.getTextOfLatestToast());
        // 200 left taps from 240 land exactly on 40. The drag after them checks that a slower drag
        // at the bound keeps 40 and shows the other toast.
        for (int i = 0; i < 200; i++) {
            tap(topPad, 5, h / 2);
        }
        assertEquals("速度40", speed.getText().toString());
        drag(topPad, w / 2, h / 2, -40, 0);
        assertEquals("速度40", speed.getText().toString());
        assertEquals("不能再慢了", ShadowToast.getTextOfLatestToast());

        // left pad: note value; top zone / drag up raises it
        int lh = leftPad.getHeight();
        // The left pad is a tall strip, so its zones run from top to bottom and its drags are
        // vertical.
        assertTrue(lh > 3 * leftPad.getWidth());
        tap(leftPad, 5, 5);
        assertEquals("音符\n8", note.getText().toString());
        // Trace of the note value: the top tap takes 4 to 8, the bottom tap brings it back to 4, a
        // 40 px downward drag gives 2, and an upward drag gives 4 again.
        tap(leftPad, 5, lh - 5);
        drag(leftPad, 5, lh / 2, 0, 40);
        assertEquals("音符\n2", note.getText().toString());
        drag(leftPad, 5, lh / 2, 0, -40);
        assertEquals("音符\n4", note.getText().toString());

        // right pad: beats per bar and the indicator buttons
        tap(rightPad, 5, 5);
        assertEquals("拍数\n5", knob.getText().toString());
        assertEquals(5, beats.getChildCount());
        // The right pad reuses lh as its height. A top tap gave 5 beats, two downward drags give
        // 3, and the radio group holds one button per beat.
        drag(rightPad, 5, lh / 2, 0, 40);
        drag(rightPad, 5, lh / 2, 0, 40);
        assertEquals("拍数\n3", knob.getText().toString());
        assertEquals(3, beats.getChildCount());

        // bottom pad: music volume
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int volume = 5;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The bottom pad is driven with the top pad's w and h. Trace: 5 + 1 = 6, a left tap brings
        // it back to 5, a left drag gives 4, and a right drag gives 5.
        tap(bottomPad, w - 5, h / 2);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(bottomPad, 5, h / 2);
        drag(bottomPad, w / 2, h / 2, -40, 0);
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(bottomPad, w / 2, h / 2, 40, 0);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void drawerAndMenusChangeSoundEffectAndPreset() throws Exception {
        MainActivity a = TestApp.startApp().get();
        TextView total = a.findViewById(R.id.currTotalTv);
        ShadowSoundPool pool = pool(a);
        // The fish sound is chosen first, so the drum must not be played at all once the beat
        // starts.
        a.findViewById(R.id.soundFishRb).performClick();
        idle();
        // With effect menu item 3 chosen, the beat is expected to leave a vibration pattern of 0
        // ms delay followed by 300 ms.
        chooseMenu(a, R.id.effectBtn, 3);
        a.findViewById(R.id.controlBtn).performClick();
        waitFor(() -> count(total) >= 1, 3000);
        assertTrue(pool.wasResourcePlayed(R.raw.sound_fish));
        assertFalse(pool.wasResourcePlayed(R.raw.sound_drum));
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 300}, shadowOf(vibrator).getPattern());

        chooseMenu(a, R.id.audioBtn, 3);
        int n = count(total);
        // The test waits for one more beat so that the duck sound, chosen while running, has had a
        // chance to play.
        waitFor(() -> count(total) > n, 3000);
        assertTrue(pool.wasResourcePlayed(R.raw.sound_duck));

        // Preset menu item 1 gives speed 90, note 4 and 3 beats while the beat keeps running, and
        // the indicator shrinks to three buttons.
        chooseMenu(a, R.id.usdBtn, 1);
        assertPreset(a, "速度90", "音符\n4", "拍数\n3");
        int m = count(total);
        waitFor(() -> count(total) > m, 3000);
        assertEquals(3, ((RadioGroup) a.findViewById(R.id.radioGroup)).getChildCount());
        a.findViewById(R.id.used68Rb).performClick();
        idle();
        assertPreset(a, "速度90", "音符\n8", "拍数\n6");
        int k = count(total);
        waitFor(() -> count(total) > k, 3000);
        // The total line is rebuilt from the 6/8 preset at 90, followed by the current count.
        assertEquals("6/8拍 速度:90，" + count(total), total.getText().toString());
    }

    @Test
    public void beatsNoteSpeedAndSoundSurviveReopening() throws Exception {
        ActivityController<MainActivity> controller = TestApp.startApp();
        MainActivity a = controller.get();
        a.findViewById(R.id.used68Rb).performClick();
        idle();
        chooseMenu(a, R.id.audioBtn, 2);
        // The first activity is fully destroyed, so the second one can only get the 6/8 preset and
        // the water sound (audio menu item 2) from what was stored, not from live views.
        controller.pause().stop().destroy();

        MainActivity b = TestApp.startApp().get();
        assertPreset(b, "速度90", "音符\n8", "拍数\n6");
        assertEquals(6, ((RadioGroup) b.findViewById(R.id.radioGroup)).getChildCount());
        TextView total = b.findViewById(R.id.currTotalTv);
        b.findViewById(R.id.controlBtn).performClick();
        waitFor(() -> count(total) >= 1, 3000);
        assertTrue(pool(b).wasResourcePlayed(R.raw.sound_water));
    }

    @Test
    public void backClosesDrawerThenNeedsTwoPressesWithinTwoSeconds() throws Exception {
        MainActivity a = TestApp.startApp().get();
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        View menu = a.findViewById(R.id.rightMenuLayout);
        ViewGroup bar = a.findViewById(R.id.mWeightToolbar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        settle(a);
        assertTrue(drawer.isDrawerOpen(menu));
        ShadowToast.reset();
        // The first back press only closes the open drawer and shows no toast.
        a.onBackPressed();
        settle(a);
        assertFalse(drawer.isDrawerOpen(menu));
        assertNull(ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        assertEquals("再按一次狠心退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // 2300 ms is past the two-second window, so the next press counts as a first press again
        // and shows a second toast instead of finishing.
        Thread.sleep(2300);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // This press comes within two seconds of the previous one, so the activity finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static void assertPreset(MainActivity a, String speed, String note, String knob) {
        assertEquals(speed, ((TextView) a.findViewById(R.id.speedTv)).getText().toString());
        assertEquals(note, ((TextView) a.findViewById(R.id.noteTv)).getText().toString());
        assertEquals(knob, ((TextView) a.findViewById(R.id.noteNumTv)).getText().toString());
    }

    /** Opens a MenuHelperDialog from its button and taps the item at position. */
    private static void chooseMenu(MainActivity a, int buttonId, int position) {
        a.findViewById(buttonId).performClick();
        idle();
        // The menu is a PopupWindow, so it is found as the shadow application's latest popup, and
        // its listView rows are clicked by position. The popup must close after a choice.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        list.getChildAt(position).performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    private static int count(TextView total) {
        String s = total.getText().toString();
        // Parses the digits after the last full-width comma, so text ending in "，3" gives 3.
        // Without a comma, lastIndexOf returns -1, the whole string is parsed, and parseInt
        // throws.
        return Integer.parseInt(s.substring(s.lastIndexOf('，') + 1));
    }

    private static ShadowSoundPool pool(MainActivity a) throws Exception {
        // Reads the private mSoundPool of the top MetronomeFragment. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field field = MetronomeFragment.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(top(a)));
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // obtain takes the gesture's down time, the current uptime as event time and meta state 0.
        // recycle hands the event back to the pool once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, float x, float y) {
        // Down and up share one down time, so the view sees them as a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x, y);
        touch(v, down, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A drag in small moves, released in the pad's middle zone (no tap). */
    private static void drag(View v, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x, y);
        // The halfway move gives an intermediate point; for example, dx 40 moves to x + 20 and
        // then to x + 40 before the release.
        touch(v, down, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(v, down, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }
}
