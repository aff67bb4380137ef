/*
 * Robolectric tests of MainActivity's direct-chat form: a country code picker, a number field, a
 * send button and a message checkbox. A valid number starts a VIEW intent for the com.whatsapp
 * package whose data carries the full number. That number is also kept in DatabaseHelper's numbers
 * table. Numbers of the wrong length only set an error on the field. The checkbox swaps the
 * message field with the ad banner, and the message text ends up in the link's text parameter.
 */
package com.velvovik.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.velvovik.storysaver.MainActivity;
import com.velvovik.storysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectChatTest {
    private MainActivity activity;
    private EditText number;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        number = activity.findViewById(R.id.nnnumbbber);
    }

    /**
     * Sets the digits, clicks the send button and returns the next started activity, or null if
     * nothing was started.
     */
    private Intent open(String digits) {
        number.setText(digits);
        activity.findViewById(R.id.openwhitwhats).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNumberOpensItsChatAndIsKept() {
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        // The looper is idled so the picker's posted update lands before the number is read. The
        // full number is then "+44" followed by the digits: +447911123456.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = open("7911123456");
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+447911123456&text=", chat.getDataString());

        // Exactly one row is kept, holding the number with its plus sign and country code.
        Cursor kept = new DatabaseHelper(activity).getReadableDatabase().rawQuery("SELECT number FROM numbers", null);
        kept.moveToFirst();
        assertEquals("+447911123456", kept.getString(0));
        assertEquals(1, kept.getCount());

        // With checkActivities on, startActivity fails when nothing resolves the intent, so the
        // second open starts nothing and shows the not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(open("7911123456"));
        assertEquals("WhatsApp Not Found!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberOfTheWrongLengthOpensNothing() {
        // Five and eleven digits are both rejected, unlike the ten-digit numbers used elsewhere.
        for (String digits : new String[]{"12345", "12345678901"}) {
            assertNull(open(digits));
            assertEquals("Invalid number", number.getError().toString());
        }
    }

    @Test
    public void theBoxShowsTheMessageInsteadOfTheAdAndUntickingEmptiesIt() {
        CheckBox box = activity.findViewById(R.id.checkBox);
        EditText message = activity.findViewById(R.id.editText3);
        box.performClick();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toadban).getVisibility());
        message.setText("hi & bye");
        box.performClick();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toadban).getVisibility());
        // Unticking hides the field, brings the banner back and also clears the typed text.
        assertEquals("", message.getText().toString());

        box.performClick();
        message.setText("hi & bye");
        // getQueryParameter decodes the value, so "hi & bye" comes back whole only if the
        // ampersand was encoded; a raw & would cut it to "hi ".
        assertEquals("hi & bye", open("2025550123").getData().getQueryParameter("text"));
    }
}
