/*
 * Robolectric tests for MessageRepeater that work through its views. repeat selects a spinner
 * mode, types a message and a count, runs the main looper and returns the output text. The tests
 * cover every pattern mode, the count cap and validation, blank messages, copy and WhatsApp share,
 * and input kept after the screen is destroyed.
 */
package com.velvovik.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageRepeaterTest {
    private ActivityController<MessageRepeater> controller;
    private MessageRepeater activity;

    @Before
    public void setUp() {
        // Each Task runs to its end on a thread of its own, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting it go on with unfinished work.
                throw new AssertionError(e);
            }
        });
        controller = Robolectric.buildActivity(MessageRepeater.class).setup();
        activity = controller.get();
    }

    private String repeat(int mode, String message, String count) {
        Spinner spinner = activity.findViewById(R.id.spinner);
        // The listener is called directly with the mode as both position and id; the view argument
        // is null.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, mode, mode);
        ((EditText) activity.findViewById(R.id.message_edit)).setText(message);
        ((EditText) activity.findViewById(R.id.emoji_edit)).setText(count);
        // Idling runs whatever the text changes posted to the main looper, including the task's
        // results, before the output is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.output)).getText().toString();
    }

    @Test
    public void eachModeRepeatsTheMessageInItsPattern() {
        // Mode 0 with count 5 gives "hi" on 5 lines.
        assertEquals("hi\nhi\nhi\nhi\nhi", repeat(0, "hi", "5"));
        assertEquals("1.hi\n2.hi\n3.hi\n4.hi\n5.hi", repeat(1, "hi", "5"));
        // The tokens alternate across the wrap of the list: h, i, h, i, never h twice.
        assertEquals("h\n  i\n    h\n      i\n        h\n        i\n      h\n    i\n  h\ni", repeat(2, "hi", "5"));
        assertEquals("\u200c\u200c\n\u200c\u200c\n\u200c\u200c\n\u200c\u200c\n\u200c\u200c", repeat(3, "hi", "5"));
        // Mode 4's leading spaces vary, so each line is trimmed before it is compared.
        String[] rain = repeat(4, "hi", "5").split("\n");
        String[] expected = {"h", "i", "h", "i", "h"};
        for (int i = 0; i < rain.length; i++) {
            assertEquals("\u26a1" + expected[i] + "\u26a1", rain[i].trim());
        }
        assertEquals(5, rain.length);
        // Mode 5 gives twice as many lines as the count: 10 for 5.
        assertEquals("hi\nhi\nhi\nhi\nhi\nhi\nhi\nhi\nhi\nhi", repeat(5, "hi", "5"));
        // Mode 6 gives 5 lines of 25 characters, each an h or an i.
        assertTrue(repeat(6, "hi", "5").matches("([hi]{25}\n){4}[hi]{25}"));
    }

    @Test
    public void countIsCappedAndCheckedAndABlankMessageClearsAllButEmptyMessage() {
        // A count over 10000 is rewritten in the field as 10000.
        repeat(0, "hi", "20000");
        assertEquals("10000", ((EditText) activity.findViewById(R.id.emoji_edit)).getText().toString());

        // 99999999999 is beyond the int range (2147483647); it gives empty output and the toast.
        assertEquals("", repeat(0, "hi", "99999999999"));
        assertEquals("only numbers are allowed", ShadowToast.getTextOfLatestToast());

        // A message of only a space clears the output in mode 0, while mode 3 below still fills it
        // for an empty message.
        assertEquals("", repeat(0, " ", "2"));
        assertEquals("\u200c\u200c\n\u200c\u200c", repeat(3, "", "2"));
        assertEquals("\u200c\u200c\n\u200c\u200c\n\u200c\u200c", repeat(3, "", "3"));
        // Called directly, both static helpers return empty text for an empty message.
        assertEquals("", Repeat.waveText("", "5", activity));
        assertEquals("", Repeat.scatterEmoji("", "2", activity));
    }

    @Test
    public void copySharesAndTheScreenRemembersItsInput() {
        repeat(0, "yo", "2");
        activity.findViewById(R.id.pattern_copy_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yo\nyo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.pattern_share_whats).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Share targets the com.whatsapp package and sends the current output as EXTRA_TEXT.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("yo\nyo", sent.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes startActivity throw when nothing can handle the intent, so
        // the second share reaches the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.pattern_share_whats).performClick();
        assertEquals("WhatsApp Not Found!!!", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());

        // A Task still running when the screen goes takes its dialog with it.
        ((EditText) activity.findViewById(R.id.message_edit)).setText("yo");
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Idling after destroy delivers that Task's pending work to the finished screen without
        // failing the test.
        shadowOf(Looper.getMainLooper()).idle();
        MessageRepeater again = Robolectric.buildActivity(MessageRepeater.class).setup().get();
        assertEquals("yo", ((EditText) again.findViewById(R.id.message_edit)).getText().toString());
        // The new screen shows the last message, "yo", and the count "2" left by the first repeat
        // call.
        assertEquals("2", ((EditText) again.findViewById(R.id.emoji_edit)).getText().toString());
    }
}
