/*
 * Robolectric tests that drive the RecentStatus activity against an external storage folder that
 * setUp fills with status files of known timestamps. Each test opens the activity with an
 * activityCode extra (0, 1 or 2), finds the image and video tabs among its fragments, and drives
 * their grids with built touch events. It then checks the intents started, toasts, dialogs and
 * files on disk. Helpers share the main looper: after each gesture they idle it briefly, so that
 * posted and delayed work runs before any assertion. File contents are carried as ISO-8859-1
 * strings, so that PNG bytes survive the round trip unchanged.
 */
package com.velvovik.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.MediaController;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * NATIVE graphics mode makes createBitmap, eraseColor and compress produce real PNG bytes, which
 * the viewer can decode and the save test can compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentStatusTest {
    /**
     * The folder the activity lists in mode 0. It is refilled before every test.
     */
    private File statuses;
    private File root;

    @Before
    public void setUp() throws IOException {
        // Robolectric's external storage directory; saved copies are looked for under it.
        root = Environment.getExternalStorageDirectory();
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        // The timestamps set the expected newest-first order: 2000 comes before 1000, giving
        // [new.png, old.jpg] and [new.mkv, old.mp4]. note.txt is the newest file, yet neither tab
        // lists it.
        write(statuses, "old.jpg", image(Color.RED), 1000);
        write(statuses, "new.png", image(Color.BLUE), 2000);
        write(statuses, "old.mp4", "old video", 1000);
        write(statuses, "new.mkv", "new video", 2000);
        write(statuses, "note.txt", "not a status", 3000);
    }

    /** A real picture, as the viewer decodes what it shows. */
    private static String image(int colour) {
        // A 4x4 bitmap filled with one colour and compressed to lossless PNG. ISO-8859-1 maps each
        // byte 0-255 to exactly one char, so write() restores the same bytes and two calls with
        // one colour compare equal.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Creates the folder if needed, writes the string's ISO-8859-1 bytes and then sets the
     * modification time. The File is returned so callers can hand it on, for example as a picker
     * result.
     */
    private static File write(File dir, String name, String content, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        // This must come after the stream is closed, because writing the file would otherwise
        // overwrite the chosen timestamp.
        file.setLastModified(modified);
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs everything that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecentStatus open(int activityCode) {
        // Storage permission is granted before the build, so the activity shows its tabs at once.
        // Without it, the pager adapter stays null until a permission result arrives, as the first
        // test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecentStatus activity = Robolectric.buildActivity(RecentStatus.class,
                new Intent().putExtra("activityCode", activityCode)).setup().get();
        idle();
        return activity;
    }

    /**
     * Matches the exact class only, not subclasses, and fails the test when no such fragment is
     * attached.
     */
    private static <T extends Fragment> T tab(RecentStatus activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView grid(Fragment tab) {
        // getView() is non-null only after the fragment's view has been created, which setup() and
        // idle() in open() ensure.
        return tab.getView().findViewById(R.id.recycler_view);
    }

    private static void touch(RecyclerView grid, int position, long holdMillis) {
        // findViewByPosition returns null for a position that has not been laid out. The tests
        // only touch positions 0 and 1, which fit on screen.
        View child = grid.getLayoutManager().findViewByPosition(position);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        // DOWN and UP share one down time and the centre of the cell, so the grid treats them as
        // one gesture. The looper is advanced between them by holdMillis so that a pending
        // long-press callback can fire.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void tap(RecyclerView grid, int position) {
        // A 10 ms hold is below the tap timeout, so UP arrives before any long-press callback and
        // the gesture counts as a click.
        touch(grid, position, 10);
    }

    private static void longPress(RecyclerView grid, int position) {
        // The hold exceeds the long-press and tap timeouts together by 100 ms, so the long-press
        // callback has already run by the time UP is sent.
        touch(grid, position, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
    }

    /** Two fingers, spread apart either side of x = 300. */
    private static MotionEvent pinch(long down, int action, int spread) {
        // Pointer 0 sits at 300 - spread and pointer 1 at 300 + spread, both at y 200. A spread of
        // 100 gives x 200 and 400, 200 px apart. The obtain call passes 2 pointers with zero meta
        // and button state, precision 1, device 0, no edge flags, a touchscreen source and no
        // flags.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 300 - spread : 300 + spread;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static ActionMode actionMode(TabVideo tab) throws Exception {
        // Reads the tab's private action mode by reflection. The value is null when no selection
        // mode is active.
        java.lang.reflect.Field field = TabVideo.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(tab);
    }

    private static void action(TabVideo tab, int id) throws Exception {
        ActionMode mode = actionMode(tab);
        // Calls the tab's menu handler directly with the item taken from the live mode's menu.
        // This needs an active mode: with none, mode is null and getMenu() throws.
        tab.onActionItemClicked(mode, mode.getMenu().findItem(id));
        idle();
    }

    private static Intent chosen(Activity activity) {
        // Takes the next started activity from the queue, insists that it is a chooser and returns
        // the intent wrapped inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static AlertDialog latestDialog() {
        // Returns null when no dialog has been shown since the last ShadowDialog.reset.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void asksForStorageAndShowsTheTabsOnceGranted() {
        // The permission is not granted here, so the activity must ask for it and leave the pager
        // without an adapter.
        ActivityController<RecentStatus> controller = Robolectric.buildActivity(RecentStatus.class).setup();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(((ViewPager) controller.get().findViewById(R.id.container)).getAdapter());

        // The shadow grant and the delivered result are both needed: the first makes later
        // permission checks pass, the second triggers the activity's callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ViewPager pager = controller.get().findViewById(R.id.container);
        assertEquals("Images", pager.getAdapter().getPageTitle(0));
        assertEquals("Videos", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void recentStatusListsNewestFirstWithItsFabAndHelp() throws Exception {
        RecentStatus activity = open(0);
        // Both tabs keep their list in a field named videoFiles. Each holds only its own kind,
        // newest first.
        assertEquals("[new.png, old.jpg]", names(tab(activity, TabImage.class).videoFiles));
        assertEquals("[new.mkv, old.mp4]", names(tab(activity, TabVideo.class).videoFiles));
        assertEquals(2, grid(tab(activity, TabImage.class)).getAdapter().getItemCount());

        // With no launchable com.whatsapp activity installed, the FAB only shows a toast.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("whatsapp not found!!!", ShadowToast.getTextOfLatestToast());
        // Registering an activity with a MAIN/LAUNCHER filter makes it launchable, after which the
        // same click starts that component.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        activity.findViewById(R.id.fab).performClick();
        assertEquals(whatsapp, shadowOf(activity).getNextStartedActivity().getComponent());

        shadowOf(activity).clickMenuItem(R.id.action_help_recent);
        assertEquals("How it works?", ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() {
        // Emptying the folder before open() leaves both tabs with nothing to list.
        for (File file : statuses.listFiles()) {
            file.delete();
        }
        TabVideo videos = tab(open(0), TabVideo.class);
        TextView empty = videos.getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_status), empty.getText().toString());
    }

    /**
     * Joins file names in list order as "[a, b]", so order is part of every comparison.
     */
    private static String names(ArrayList<File> files) {
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names.toString();
    }

    @Test
    public void theImageViewerSwipesSavesAndShares() throws Exception {
        RecentStatus activity = open(0);
        // Position 1 in newest-first order is old.jpg. The viewer is a dialog fragment tagged
        // "slideshow", whose title follows the pager page.
        tap(grid(tab(activity, TabImage.class)), 1);
        SlideshowDialogFragment viewer = (SlideshowDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("slideshow");
        View view = viewer.getView();
        TextView title = view.findViewById(R.id.title);
        assertEquals("old.jpg", title.getText().toString());
        ((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("new.png", title.getText().toString());

        View image = view.findViewById(R.id.image_preview);
        long down = SystemClock.uptimeMillis();
        // A quick tap with no movement on the picture hides both the top and bottom panels.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals(View.GONE, view.findViewById(R.id.topPanel).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.downPanel).getVisibility());

        // The pinch starts with the first finger down, then the second finger as pointer index 1
        // shifted into the action. The spread then grows from 100 to 200 in steps of 20, with 20
        // ms between moves, taking the finger distance from 200 to 400 px. The loop exits with
        // spread at 220, which is what the POINTER_UP carries.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        int spread = 100;
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spread));
        for (; spread <= 200; spread += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, spread));
        }
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spread));
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(image.getScaleX() > 1.5f);
        // The panels stay hidden, so the two-finger gesture was not taken as a tap that toggles
        // them.
        assertEquals(View.GONE, view.findViewById(R.id.topPanel).getVisibility());

        // Both save controls copy the current page's file under its own name into
        // Pictures/StatusPictures. The copy is deleted in between, so the second comparison proves
        // that the second control wrote it again.
        File saved = new File(root, "Pictures/StatusPictures/new.png");
        view.findViewById(R.id.save).performClick();
        assertEquals(image(Color.BLUE), read(saved));
        saved.delete();
        view.findViewById(R.id.txt_download).performClick();
        assertEquals(image(Color.BLUE), read(saved));

        // Two of the controls aim the share at the com.whatsapp package and two leave the package
        // open. Each shares the original file in the statuses folder, not the saved copy.
        int[] buttons = {R.id.share, R.id.repost, R.id.txt_share, R.id.txt_whatsapp};
        String[] packages = {null, "com.whatsapp", null, "com.whatsapp"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent sent = chosen(activity);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(Uri.fromFile(new File(statuses, "new.png")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void videosPlaySelectShareAndSave() throws Exception {
        RecentStatus activity = open(0);
        TabVideo videos = tab(activity, TabVideo.class);
        // A tap on a video does not open an in-app viewer: it starts VideoplayerActivity, which is
        // then built from that same intent.
        tap(grid(videos), 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoplayerActivity.class.getName(), play.getComponent().getClassName());
        VideoplayerActivity player = Robolectric.buildActivity(VideoplayerActivity.class, play).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(new File(statuses, "old.mp4")).toString(), shadowOf(videoView).getVideoURIString());
        // The VideoView's MediaController is private, so it is fetched by reflection. Anchoring it
        // builds its control views, so that the platform "prev" button can be found and clicked.
        // The button moves playback to the newer file.
        java.lang.reflect.Field field = VideoView.class.getDeclaredField("mMediaController");
        field.setAccessible(true);
        MediaController controller = (MediaController) field.get(videoView);
        controller.setAnchorView(videoView);
        controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertEquals(Uri.fromFile(new File(statuses, "new.mkv")).toString(), shadowOf(videoView).getVideoURIString());

        // A long press opens selection mode with one item. Select-all then toggles: 2 selected,
        // then 0, then all 2 again before sharing.
        longPress(grid(videos), 0);
        assertEquals("1 Selected", actionMode(videos).getTitle().toString());
        action(videos, R.id.action_selectAll);
        assertEquals("2 Selected", actionMode(videos).getTitle().toString());
        action(videos, R.id.action_selectAll);
        assertEquals("0 Selected", actionMode(videos).getTitle().toString());
        action(videos, R.id.action_selectAll);

        action(videos, R.id.action_share);
        Intent shared = chosen(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        // Both selected videos travel in one SEND_MULTIPLE, and sharing closes the selection mode.
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertNull(actionMode(videos));

        // In selection mode a tap toggles an item, so this long press followed by a tap selects
        // both videos. Save then copies both into Pictures/StatusVideos.
        longPress(grid(videos), 0);
        tap(grid(videos), 1);
        action(videos, R.id.action_save);
        assertEquals("new video", read(new File(root, "Pictures/StatusVideos/new.mkv")));
        assertEquals("old video", read(new File(root, "Pictures/StatusVideos/old.mp4")));
    }

    @Test
    public void savedStatusRenamesImagesAndDeletesVideosOnlyAfterYes() throws Exception {
        // Mode 1 lists these saved folders instead of the statuses folder. b.mp4 is newer, so it
        // sits at position 0.
        File pictures = new File(root, "Pictures/StatusPictures");
        File savedVideos = new File(root, "Pictures/StatusVideos");
        write(pictures, "IMG_1.jpg", image(Color.GREEN), 1000);
        write(savedVideos, "a.mp4", "a", 1000);
        write(savedVideos, "b.mp4", "b", 2000);
        RecentStatus activity = open(1);

        tap(grid(tab(activity, TabImage.class)), 0);
        View viewer = activity.getSupportFragmentManager().findFragmentByTag("slideshow").getView();
        // Here the save control starts a rename. The edit box shows the name without its
        // extension, and Done renames the file on disk while keeping .jpg.
        viewer.findViewById(R.id.save).performClick();
        EditText titleEdit = viewer.findViewById(R.id.title_edit);
        assertEquals("IMG_1", titleEdit.getText().toString());
        titleEdit.setText("trip");
        titleEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("trip.jpg", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertTrue(new File(pictures, "trip.jpg").exists());
        assertFalse(new File(pictures, "IMG_1.jpg").exists());

        TabVideo videos = tab(activity, TabVideo.class);
        longPress(grid(videos), 0);
        action(videos, R.id.action_delete);
        // Answering No leaves the selected file in place; only the positive button deletes.
        // Afterwards the list drops the deleted file.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(savedVideos, "b.mp4").exists());

        longPress(grid(videos), 0);
        action(videos, R.id.action_delete);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(savedVideos, "b.mp4").exists());
        assertTrue(new File(savedVideos, "a.mp4").exists());
        assertEquals("[a.mp4]", names(videos.videoFiles));
    }

    @Test
    public void changeFriendsStatusReplacesTheFileAndWarnsUntilSkipped() throws Exception {
        // In mode 2 a tap asks for a replacement through a chooser started for result. The picked
        // file's bytes overwrite the tapped status, here new.png at position 0.
        RecentStatus activity = open(2);
        File picked = write(new File(root, "Download"), "mine.jpg", image(Color.GREEN), 5000);
        RecyclerView images = grid(tab(activity, TabImage.class));
        for (int attempt = 0; attempt < 3; attempt++) {
            // Resetting per attempt makes latestDialog report only this attempt's dialog. The
            // warning appears after the first replacement, is silenced by ticking skip on the
            // second, and is absent on the third.
            ShadowDialog.reset();
            tap(images, 0);
            assertEquals("Choose any image", ShadowToast.getTextOfLatestToast());
            // The request is peeked rather than popped, so it stays queued while the result is
            // delivered against it.
            Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
            Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            idle();
            assertEquals(image(Color.GREEN), read(new File(statuses, "new.png")));
            AlertDialog warning = latestDialog();
            if (attempt == 2) {
                assertNull(warning);
                break;
            }
            if (attempt == 1) {
                ((CheckBox) warning.findViewById(R.id.skip)).setChecked(true);
            }
            warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }

        tap(grid(tab(activity, TabVideo.class)), 0);
        assertEquals("Choose any video", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
