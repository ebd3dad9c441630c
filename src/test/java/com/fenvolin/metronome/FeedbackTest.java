/*
 * Opens the feedback page from the main screen and checks its send button. The button is enabled
 * only for non-blank text. A fixed text ending in an asterisk switches the user type to manager
 * and saves nothing. Other text is trimmed and saved as one feedback row with the chosen type, and
 * then the page closes back to the metronome. feedbackRows reads the table back through ApiUtil,
 * while the failure test breaks the table file so the save errors out.
 */
package com.fenvolin.metronome;

import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.FeedbackFragment;
import com.fenvolin.metronome.view.fragment.MetronomeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.internal.subscriptions.BooleanSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/** Job 8: the feedback page opened from the metronome drawer. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendSavesOneRowAndClosesButManagerCodeSavesNothing() {
        MainActivity a = TestApp.startApp().get();
        FeedbackFragment page = open(a);
        View v = page.getView();
        Button send = v.findViewById(R.id.commitBtn);
        EditText text = v.findViewById(R.id.editText);
        // The button stays disabled both for empty text and for text made only of spaces.
        assertFalse(send.isEnabled());
        text.setText("   ");
        assertFalse(send.isEnabled());

        // This exact text unlocks manager mode. The page stays on top, and the table read answers
        // code -1, unlike the 0 it answers once a row exists.
        text.setText("张三最帅*");
        assertTrue(send.isEnabled());
        send.performClick();
        idle();
        assertEquals("已解锁管理员模式", ShadowToast.getTextOfLatestToast());
        assertEquals(UserUtil.MANAGER_TYPE, UserUtil.getUserType());
        assertSame(page, top(a));
        assertEquals("-1", feedbackRows()[0]);

        // The problem radio button gives the saved row type 1. The leading and trailing spaces are
        // trimmed before saving, and the single row shows that the manager text saved nothing.
        v.findViewById(R.id.feedbackProblemRb).performClick();
        text.setText(" 声音太小 ");
        send.performClick();
        idle();
        assertEquals("提交成功，我们会认真对待", ShadowToast.getTextOfLatestToast());
        assertTrue(top(a) instanceof MetronomeFragment);
        String[] result = feedbackRows();
        assertEquals("0", result[0]);
        JsonArray rows = JsonParser.parseString(result[1]).getAsJsonArray();
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals(UserUtil.getUserId(), row.get("userId").getAsString());
        assertEquals("声音太小", row.get("value").getAsString());
        assertEquals(1, row.get("type").getAsInt());
    }

    @Test
    public void failedSaveShowsItsCodeAndStays() throws Exception {
        MainActivity a = TestApp.startApp().get();
        FeedbackFragment page = open(a);
        // Writing an unparsable start to the feedback table file makes the save fail. The toast
        // then ends with the error code 9015 in its suffix, and the page stays open.
        File table = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/feedback.json");
        table.getParentFile().mkdirs();
        try (Writer w = new FileWriter(table)) {
            w.write("[{");
        }
        // Registered before sending, so it is among the subscriptions held when the wait dialog
        // closes.
        BooleanSubscription before = new BooleanSubscription();
        page.addSubscription(before);
        ((EditText) page.getView().findViewById(R.id.editText)).setText("闪退");
        page.getView().findViewById(R.id.commitBtn).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("(提交失败：9015)"));
        assertSame(page, top(a));
        // the closed wait dialog cancelled the request added before it, not the ones added after
        assertTrue(before.isCancelled());
        BooleanSubscription first = new BooleanSubscription();
        BooleanSubscription second = new BooleanSubscription();
        page.addSubscription(first);
        page.addSubscription(second);
        assertFalse(first.isCancelled());
        assertFalse(second.isCancelled());
    }

    private static FeedbackFragment open(MainActivity a) {
        // The main screen's backBackTv entry opens the feedback page. idle runs the fragment
        // transaction so that top returns the new page.
        a.findViewById(R.id.backBackTv).performClick();
        idle();
        return (FeedbackFragment) top(a);
    }

    /** ApiUtil's own read of the feedback table: {code, result}. */
    private static String[] feedbackRows() {
        // The array lets the lambda hand back both values. Without the idle below, the callback
        // would not have run and both entries would still be null.
        String[] answer = new String[2];
        ApiUtil.getInstance().getUserBackList((code, result) -> {
            answer[0] = String.valueOf(code);
            answer[1] = result;
        });
        idle();
        return answer;
    }
}
