/*
 * Robolectric tests of the saved-files screens: AudioCard_Activity over StorySaver/Audio and
 * DpCard_Activity over StorySaver/DP. setUp mounts storage, registers a MediaStore provider that
 * accepts inserts, and creates four empty files per folder. Only three of each set are listed.
 * Each test checks the list, opens the player or viewer with the tapped position, and then runs
 * one shared selection routine. That routine selects, shares and deletes through static menu
 * items, and is driven through the AudioCard_Activity type for both screens.
 */
package com.velvovik.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.velvovik.storysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {
    private File audio;
    private File dp;

    /** MediaStore as an app that targets SDK 23 sees it: it takes a file's path (_data). */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so the resolver routes calls to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are ignored; the caller gets back a non-null row URI, the given one with
            // "1" appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        // Registering under MediaStore's authority sends the activities' media-store calls here
        // instead of to an empty resolver.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        audio = new File(Environment.getExternalStorageDirectory(), "StorySaver/Audio");
        dp = new File(Environment.getExternalStorageDirectory(), "StorySaver/DP");
        String[][] files = {{"a.mp3", "b.opus", "c.aac", "voice.m4a"}, {"a.jpg", "b.jpg", "c.jpg", "d.png"}};
        File[] dirs = {audio, dp};
        for (int d = 0; d < dirs.length; d++) {
            dirs[d].mkdirs();
            for (int i = 0; i < files[d].length; i++) {
                File file = new File(dirs[d], files[d][i]);
                file.createNewFile();
                // Modification times are 1000, 2000, 3000 and 4000 in array order, so a.* is the
                // oldest file in each folder.
                file.setLastModified(1000 * (i + 1));
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View item(AudioCard_Activity activity, int id, int position) {
        RecyclerView grid = activity.findViewById(id);
        // Returns null for a position whose holder is not laid out. The lists hold three items,
        // all bound after setup and idle.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedAudioListsPlaysSelectsSharesAndDeletes() {
        AudioCard_Activity activity = Robolectric.buildActivity(AudioCard_Activity.class).setup().get();
        idle();
        int grid = R.id.my_recycler_view_allvideos;
        assertEquals(3, ((RecyclerView) activity.findViewById(grid)).getAdapter().getItemCount());

        // Position 1 is handed to the player as the "pos" extra, and the player loads b.opus.
        item(activity, grid, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("pos", -1));
        AudioDownload_Activity player = Robolectric.buildActivity(AudioDownload_Activity.class, play).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(new File(audio, "b.opus")).toString(), shadowOf(videoView).getVideoURIString());

        selectShareAndDelete(activity, grid, audio, "a.mp3", "b.opus", "c.aac");
    }

    /**
     * Selects the newest two, drops the newest and takes the oldest: share and delete then take
     * the older two of the three, and the newest stays.
     */
    private static void selectShareAndDelete(AudioCard_Activity activity, int grid, File dir, String... oldestFirst) {
        // A refresh drops the selection, so a file selected again is deselected from its new slot.
        item(activity, grid, 0).performLongClick();
        // The selections run as follows, with c at 0, b at 1 and a at 2. After the refresh, a long
        // press and a tap on b leave nothing selected, so delete is hidden. The long press on c
        // shows the menu. Taps then add b, drop c and add a, leaving {a, b}.
        item(activity, grid, 1).performClick();
        activity.refresh();
        idle();
        item(activity, grid, 1).performLongClick();
        item(activity, grid, 1).performClick();
        // delete and share are static menu items read straight from the class. DpCard_Activity is
        // passed in as an AudioCard_Activity, so both screens share them.
        assertFalse(AudioCard_Activity.delete.isVisible());
        item(activity, grid, 0).performLongClick();
        assertTrue(AudioCard_Activity.delete.isVisible() && AudioCard_Activity.share.isVisible());
        item(activity, grid, 1).performClick();
        item(activity, grid, 0).performClick();
        item(activity, grid, 2).performClick();

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share is wrapped in a chooser, and the inner SEND_MULTIPLE carries the selected
        // files as streams.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> streams = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("[" + oldestFirst[0] + ", " + oldestFirst[1] + "]", names(streams));

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        assertFalse(new File(dir, oldestFirst[0]).exists());
        assertFalse(new File(dir, oldestFirst[1]).exists());
        assertTrue(new File(dir, oldestFirst[2]).exists());
        // After deleting, the selection is gone, so the delete item is hidden again.
        assertFalse(AudioCard_Activity.delete.isVisible());
    }

    private static String names(ArrayList<Uri> uris) {
        ArrayList<String> names = new ArrayList<>();
        for (Uri uri : uris) {
            names.add(uri.getLastPathSegment());
        }
        // Sorting makes the check independent of the order in which files were selected.
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    public void anEmptyAudioFolderOrNoStorageForPicturesShowsTheEmptyLayout() {
        // With no files, the empty layout shows and the list is hidden.
        for (File file : audio.listFiles()) {
            file.delete();
        }
        AudioCard_Activity activity = Robolectric.buildActivity(AudioCard_Activity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyout_novideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_recycler_view_allvideos).getVisibility());

        // Unmounting storage makes the picture screen show a toast and its own empty layout
        // instead of a list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DpCard_Activity pictures = Robolectric.buildActivity(DpCard_Activity.class).setup().get();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.lyout_noimage).getVisibility());
    }

    @Test
    public void savedPicturesListOpenTheViewerSelectShareAndDelete() {
        DpCard_Activity activity = Robolectric.buildActivity(DpCard_Activity.class).setup().get();
        idle();
        int grid = R.id.my_recycler_view_allimage;
        assertEquals(3, ((RecyclerView) activity.findViewById(grid)).getAdapter().getItemCount());
        // A positive height shows that the image cell was laid out with a real size.
        assertTrue(item(activity, grid, 0).findViewById(R.id.image).getHeight() > 0);

        // Tapping position 2 opens Dp_Download_Activity, whose pager holds all three pictures and
        // starts on page 2.
        item(activity, grid, 2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        Dp_Download_Activity viewer = Robolectric.buildActivity(Dp_Download_Activity.class, view).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        selectShareAndDelete(activity, grid, dp, "a.jpg", "b.jpg", "c.jpg");
    }
}
