/*
 * Drives the metronome's right-hand drawer on a fully started MainActivity under Robolectric. The
 * toolbar's last child opens and closes the drawer. Each drawer entry is then clicked through
 * click(), and its effect is checked as a started intent, a toast, a dialog or the new top
 * fragment. assertDialog compares a dialog's title and message with string resources and closes it
 * with its confirm button, so each entry's dialog is gone before the next entry is clicked.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.settle;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.FeedbackFragment;
import com.fenvolin.metronome.weight.WeightToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Job 7: the metronome's right drawer and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeDrawerTest {

    @Test
    public void menuImageTogglesDrawerAndEntriesWork() {
        MainActivity a = TestApp.startApp().get();
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        View menu = a.findViewById(R.id.rightMenuLayout);
        ViewGroup bar = a.findViewById(R.id.mWeightToolbar);
        // The menu image is taken as the toolbar's last child, and the same click both opens and
        // closes the drawer.
        View menuImage = bar.getChildAt(bar.getChildCount() - 1);
        menuImage.performClick();
        settle(a);
        assertTrue(drawer.isDrawerOpen(menu));
        menuImage.performClick();
        settle(a);
        assertFalse(drawer.isDrawerOpen(menu));
        // a background given in a layout as a colour reference
        WeightToolbar red = new WeightToolbar(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wtViewBackground, "@color/red").build());
        // The attribute resolves the colour reference, and the toolbar's first child must get a
        // ColorDrawable whose colour equals the resource value.
        assertEquals(a.getColor(R.color.red), ((ColorDrawable) red.getChildAt(0).getBackground()).getColor());

        click(a, R.id.goodTv);
        // goodTv starts an ACTION_VIEW on the store link for this package, which is read back from
        // the shadow's queue of started activities.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.fenvolin.metronome", market.getDataString());
        // no store app installed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.goodTv);
        assertEquals("需要安装vivo,oppo等应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // updateTv only shows the up-to-date toast. Each of the three entries after it opens a
        // dialog that assertDialog checks and then closes.
        click(a, R.id.updateTv);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        click(a, R.id.privateTv);
        assertDialog(a, R.string.private_agreement_title, R.string.private_info);
        click(a, R.id.aboutTv);
        assertDialog(a, R.string.aboutUs, R.string.about_us_info);
        click(a, R.id.metronomeInfo);
        assertDialog(a, R.string.bear_title, R.string.bear_message);

        // backBackTv leaves FeedbackFragment as the top fragment.
        click(a, R.id.backBackTv);
        assertTrue(top(a) instanceof FeedbackFragment);
    }

    private static void click(MainActivity a, int id) {
        // idle() runs the posted main-thread work, so the click's dialog, toast or fragment exists
        // before the caller asserts on it.
        a.findViewById(id).performClick();
        idle();
    }

    /** The latest dialog shows the title and text, and its one button closes it. */
    private static void assertDialog(MainActivity a, int title, int message) {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(title), ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals(a.getString(message), ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
