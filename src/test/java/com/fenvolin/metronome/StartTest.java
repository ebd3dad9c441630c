/*
 * Runs the launcher with no permissions granted and drives the splash's permission steps by hand.
 * The agreement dialog is confirmed, storage is requested with code 1 and phone state with code 2.
 * The first test also starts a second activity with the permissions granted and checks that no new
 * dialog appears. The second test denies storage and expects a toast and a delayed finish.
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

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.MetronomeFragment;
import com.fenvolin.metronome.view.fragment.system.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher shows the splash, the agreement, asks for permissions and opens the metronome. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsAgreementThenAsksPermissionsAndOpensMetronome() {
        // No permissions are granted, so the splash has to ask for them after the agreement.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        assertTrue(top(activity) instanceof SplashFragment);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.private_agreement_title),
                ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());

        // Confirming the agreement makes the splash ask for storage first.
        dialog.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        SplashFragment splash = (SplashFragment) top(activity);
        // Robolectric records permission requests but never answers them, so the result is
        // delivered straight to the splash with the request code it uses for storage.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // A granted storage permission leads to the next request, for phone state.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // a denied phone-state permission still goes on
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Opening the metronome is not immediate, so this polls for up to five real seconds.
        waitFor(() -> top(activity) instanceof MetronomeFragment, 5000);
        // The splash is removed rather than hidden once the metronome is shown.
        assertFalse(splash.isAdded());

        // a second start skips the agreement
        TestApp.grantStartPermissions();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> top(second) instanceof MetronomeFragment, 5000);
        // The latest dialog is still the first one, so the second start showed no agreement
        // because the earlier acceptance persisted.
        assertTrue(latestDialog() == dialog);
    }

    @Test
    public void storageDeniedShowsToastAndFinishes() {
        // The start permissions are not granted here, so the agreement dialog and the storage
        // request both come up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        latestDialog().findViewById(R.id.confirm).performClick();
        idle();
        ((SplashFragment) top(activity)).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs what the denial posts, so its toast is the latest one.
        idle();
        assertEquals("缺少权限，无法初始化数据", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The finish happens only after a delay, so waitFor polls until it does.
        waitFor(activity::isFinishing, 3000);
    }
}
