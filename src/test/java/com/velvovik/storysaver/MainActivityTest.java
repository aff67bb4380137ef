/*
 * Robolectric tests for MainActivity. The first clicks each of the seven buttons and checks the
 * class and "activityCode" extra of the started intent, along with the end of the bounce
 * animation. The second picks a theme in ThemeSelectDialog, lets the posted recreate run, and
 * checks that MainActivity was replaced and that it and two other screens resolve colorPrimary to
 * red.
 */
package com.velvovik.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.velvovik.whatsapp.AudioCard_Activity;
import com.velvovik.whatsapp.DpCard_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the button id, the expected screen and the expected code, with -1 meaning
        // no extra, because -1 is the default given to getIntExtra below.
        Object[][] entries = {
                {R.id.recent_status, RecentStatus.class, 0}, {R.id.saved_status, RecentStatus.class, 1},
                {R.id.change_status, RecentStatus.class, 2}, {R.id.message_repeater, MessageRepeater.class, -1},
                {R.id.theme, ThemeSelectDialog.class, -1}, {R.id.saved_audio, AudioCard_Activity.class, -1},
                {R.id.saved_dp, DpCard_Activity.class, -1}};
        for (Object[] entry : entries) {
            View button = activity.findViewById((Integer) entry[0]);
            button.performClick();
            // Each click starts one activity and this takes the next unread intent, so every row
            // is checked against its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra("activityCode", -1));
            // The tapped button bounces: the interpolator settles on full size.
            float end = button.getAnimation().getInterpolator().getInterpolation(1f);
            // A tolerance of 0.01 is allowed because a damped curve need not land exactly on 1.
            assertTrue(Math.abs(end - 1f) < 0.01f);
        }
    }

    @Test
    public void aPickedThemeColoursMainActivityAndTheOtherScreens() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        ThemeSelectDialog dialog = Robolectric.buildActivity(ThemeSelectDialog.class).setup().get();
        dialog.findViewById(R.id.gridRed).performClick();
        // Running the main looper executes the recreate that MainActivity.recreateActivity posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.style.AppThemeRed, dialog.getSharedPreferences("MyPrefsTheme", 0).getInt("theme", 0));
        // The controller now returns a different instance, which shows that recreate ran.
        assertNotSame(before, main.get());
        // The expected colour is read from resources rather than written out.
        int red = dialog.getResources().getColor(R.color.red);
        assertEquals(red, primaryColour(main.get()));
        // Screens created after the pick read the stored theme too, not just the recreated
        // MainActivity.
        assertEquals(red, primaryColour(Robolectric.buildActivity(MessageRepeater.class).setup().get()));
        assertEquals(red, primaryColour(Robolectric.buildActivity(RecentStatus.class).setup().get()));
    }

    private static int primaryColour(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the colour itself.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
