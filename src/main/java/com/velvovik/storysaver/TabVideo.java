/*
 * Lists .mp4 and .mkv files from one folder in a two-column grid, newest first, and lets the user
 * play, select, share, copy, delete or replace them. fetchMedia fills videoFiles and the parallel
 * clicked list, and the touch listener and every batch action read both by the same index, so the
 * two must keep the same length and order. A long press starts an ActionMode whose callbacks are
 * this fragment, and ending that mode clears every selection. activityCode, read from the host
 * RecentStatus activity, picks the folder (1 lists the saved folder) and whether a click replaces
 * the file with a picked video (2) instead of playing or selecting it.
 */
package com.velvovik.storysaver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovik.storysaver.adapter.GalleryAdapter;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class TabVideo extends Fragment implements ActionMode.Callback {

    private View view;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private GalleryAdapter mAdapter;
    /**
     * clicked.get(i) is the selection flag of videoFiles.get(i); the same list object is handed to
     * mAdapter when it is built.
     */
    private ArrayList<Boolean> clicked;
    private boolean multimode;
    private ActionMode mActionMode;
    private boolean isAllSelected;
    /**
     * Index of the file being replaced while the picker is open; set to -1 once a picker result is
     * handled.
     */
    private int currentPosition;
    int activityCode;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    public static final int PICK_VIDEO = 521;
    String mediaType = "video/*";
    /** The word for this tab's media in its toasts and chooser titles. */
    String mediaWord = "Video";
    ArrayList<File> videoFiles;
    /**
     * Set by open just before the player starts; being static, it is reachable without a reference
     * to this fragment.
     */
    static ArrayList<File> playerVideoFiles;
    /**
     * Folder that saveSelectedFile copies into; with activityCode 1 it is also the folder that is
     * listed.
     */
    String SAVEDSTATUSPATH = Environment.getExternalStorageDirectory().getPath() + "/Pictures/StatusVideos/";
    /**
     * Folder listed by fetchMedia; onCreateView swaps it for SAVEDSTATUSPATH when activityCode is
     * 1.
     */
    private String WSTATUSPATH = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/.Statuses/";

    /**
     * Replaces videoFiles and clicked with new lists, so any holder of the old lists (such as an
     * adapter built earlier) keeps seeing the old ones.
     */
    private void fetchMedia() {
        File dir = new File(WSTATUSPATH);

        // Creates the folder if absent; if it still cannot be read, listFiles gives null, which is
        // handled below.
        dir.mkdirs();

        File[] files = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return isMedia(name);
            }

        });

        // The directory may be unreadable
        if (files == null)
            files = new File[0];

        // Comparing f2 to f1 sorts by descending lastModified: files stamped 300 and 100 come out
        // as 300, then 100.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });

        // Arrays.asList is fixed-size; copying it into an ArrayList makes it resizable, which
        // deleteSelectedFile needs in order to remove items.
        videoFiles = new ArrayList<File>(Arrays.asList(files));

        // Selection state of each video, none selected at start
        clicked = new ArrayList<>(videoFiles.size());
        for (int i = 0; i < videoFiles.size(); i++)
            clicked.add(i, false);

    }

    /**
     * Matches by case-sensitive suffix only, so a name ending in .MP4 is not listed.
     */
    boolean isMedia(String name) {
        return ((name.endsWith(".mp4") || name.endsWith(".mkv")));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_video, null);

        // The cast requires the host activity to be RecentStatus; any other host throws
        // ClassCastException.
        activityCode = ((RecentStatus) getActivity()).activityCode;

        // Must run before fetchMedia so that the saved folder is the one listed.
        if (activityCode == 1)
            WSTATUSPATH = SAVEDSTATUSPATH;

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);

        // Fetching video files and sort them according to dateModified(newer first, older later)
        videoFiles = new ArrayList<>();
        fetchMedia();

        mAdapter = new GalleryAdapter(getContext(), videoFiles, multimode, clicked);
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getContext(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // activityCode 2: replace the clicked status with a picked video
                if (activityCode == 2) {

                    // Show any app which is suitable to pick video
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType(mediaType);
                    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The index is stored before leaving, so onActivityResult knows which file to
                    // overwrite.
                    currentPosition = position;
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select " + mediaWord), PICK_VIDEO);
                    Toast.makeText(TabVideo.this.getContext(), "Choose any " + mediaWord.toLowerCase(Locale.ROOT), Toast.LENGTH_SHORT).show();
                }

                // ELSE handle multimode selection
                else {
                    if (multimode) {
                        // Set clicked position true if it is false and vice-versa
                        if (clicked.get(position)) clicked.set(position, false);
                        else clicked.set(position, true);

                        // The count is recomputed by a full scan of clicked on every toggle.
                        mActionMode.setTitle(String.valueOf(getSelectedCount()) + " Selected");
                        mAdapter.notifyItemChanged(position);

                    }
                    // Just play the video
                    else {
                        open(position);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

                // In replace mode a long press behaves like a click and opens the picker.
                if (activityCode == 2)
                    onClick(view, position);

                else if (multimode)
                    onClick(view, position);

                else {
                    // Enters multi-select: the flag is set, the action mode starts titled 0
                    // Selected, and all items redraw in select style. The forwarded onClick then
                    // sees multimode true and toggles the pressed item, so the title becomes 1
                    // Selected.
                    multimode = true;
                    mActionMode = getActivity().startActionMode(TabVideo.this);
                    mActionMode.setTitle(String.valueOf(getSelectedCount()) + " Selected");
                    mAdapter.setMultimode(multimode);
                    mAdapter.notifyDataSetChanged();
                    onClick(view, position);
                }
            }
        }));

        return view;

    }

    void open(int position) {
        // The list is shared by static reference, while the Intent carries the File (as
        // Serializable), activityCode and index.
        playerVideoFiles = videoFiles;
        startActivity(new Intent(TabVideo.this.getContext(), VideoplayerActivity.class)
                .putExtra("video", videoFiles.get(position))
                .putExtra("activityCode", activityCode)
                .putExtra("position", position)
        );
    }

    /**
     * Returns true without showing anything if the user earlier ticked the skip box. Otherwise it
     * shows the dialog and returns false, so the caller's toast appears only on the skip path.
     */
    boolean showLocalChangeWarning() {
        SharedPreferences mySkip = this.getContext().getSharedPreferences("SKIP", Context.MODE_PRIVATE);
        if (mySkip.getBoolean("skipMessage", false))
            return true;
        else {

            LayoutInflater factory = LayoutInflater.from(this.getContext());
            final View checkBoxDialog = factory.inflate(R.layout.checkbox, null);
            final CheckBox checkBox = checkBoxDialog.findViewById(R.id.skip);

            AlertDialog.Builder adb = new AlertDialog.Builder(this.getContext());
            adb.setView(checkBoxDialog);

            adb.setMessage("Friend's status is locally changed it means changed status is only visible to your mobile , not in others\n\n" +
                    "But, you can make your friend crazy by showing his whatsapp status in your mobile");
            adb.setTitle("Friend's status is locally changed.")

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences mySkip = getContext().getSharedPreferences("SKIP", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySkip.edit();
                            // Stores the box's state, so leaving it unticked keeps the warning
                            // coming on later replacements.
                            editor.putBoolean("skipMessage", checkBox.isChecked());
                            editor.apply();
                        }
                    });
            AlertDialog dialog = adb.create();
            dialog.show();
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == PICK_VIDEO) {

            // Overwrites the clicked file in WSTATUSPATH with the picked content under the same
            // name, so it keeps its place in the list.
            boolean changed = saveFile(data.getData(), new File(WSTATUSPATH + videoFiles.get(currentPosition).getName()));
            mAdapter.notifyItemChanged(currentPosition);

            if (!changed)
                Toast.makeText(getContext(), "Friend's status is not changed.", Toast.LENGTH_SHORT).show();
            else if (showLocalChangeWarning())
                Toast.makeText(getContext(), "Friend's status locally changed.\nMake crazy your friend " + new String(Character.toChars(0x1F602)) + new String(Character.toChars(0x1F602)) + new String(Character.toChars(0x1F602)), Toast.LENGTH_SHORT).show();
            // Marks that no replacement is pending.
            currentPosition = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty check runs only on resume, so a delete that empties the list changes the
        // visible view only after the next resume.
        if (videoFiles.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            // For other codes the empty view keeps the text set in its layout.
            if (activityCode == 1)
                emptyView.setText("You don't have any saved " + mediaWord.toLowerCase(Locale.ROOT) + " status.\nSave " + mediaWord.toLowerCase(Locale.ROOT) + " status from \"Recent Status\". ");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * FileOutputStream truncates an existing file, so desFile ends up holding exactly the content
     * of inputUri. Errors are logged and give false.
     */
    private boolean saveFile(Uri inputUri, File desFile) {
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            if (!desFile.exists())
                desFile.createNewFile();

            inputStream = getActivity().getContentResolver().openInputStream(inputUri);
            out = new FileOutputStream(desFile);
            try {

                // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
                // file takes reads of 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                inputStream.close();

                out.flush();
                out.close();
                return true;
            } catch (FileNotFoundException io) {
                Log.e("tag11", io.getMessage());
            } catch (Exception e) {
                Log.e("tag12", e.getMessage());
            }

        } catch (FileNotFoundException io) {
            Log.e("tag11", io.getMessage());
        } catch (Exception e) {
            Log.e("tag12", e.getMessage());
        } finally {
            // closeQuietly ignores null streams and exceptions on close, so it covers paths where
            // opening failed part way.
            IOUtils.closeQuietly(inputStream, out);
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.recent_extra_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Hide one menu item depending on where the videos come from
        switch (activityCode) {

            case 0:
                menu.getItem(3).setVisible(false);

                break;
            case 1:
                menu.getItem(2).setVisible(false);
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Share and save end the mode at once, which clears the selection through
        // onDestroyActionMode; select-all keeps it open; delete ends it from the dialog's buttons.
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                mode.finish();
                return true;
            case R.id.action_save:
                saveSelectedFile();
                mode.finish();
                return true;
            case R.id.action_selectAll:
                selectAll();
                return true;
            case R.id.action_delete:
                deleteSelectedFile();
                return true;
            default:
                return false;
        }
    }

    private void deleteSelectedFile() {

        // On Lollipop and later use the Material alert dialog theme
        AlertDialog.Builder alert;
        // On Lollipop and later the Material alert theme is applied; older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(getContext());
        }

        alert.setTitle("Delete item(s)")
                .setMessage("Are you sure you want to delete this item(s)?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        // Looping all the videos and deleting only the selected one.
                        for (int i = 0; i < clicked.size(); i++) {
                            if (clicked.get(i)) {

                                mAdapter.notifyItemRemoved(i);
                                videoFiles.get(i).delete();
                                // Asks the media scanner to re-index the deleted path.
                                scanFile(videoFiles.get(i).getPath());
                                videoFiles.remove(i);
                                clicked.remove(i);
                                i--;
                            }
                        }

                        Toast.makeText(getContext(), mediaWord + "(s) are deleted.", Toast.LENGTH_SHORT).show();
                        // Finishing the mode resets multi-select and clears the remaining flags.
                        mActionMode.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // close dialog
                        mActionMode.finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // this will copy file from one directory to other, and tell whether it did
    private boolean copyFile(String inputPath, String inputFile, String outputPath) {

        // Paths are joined by plain concatenation, so inputPath and outputPath must end with a
        // separator, as both folder fields do; the copy keeps the file name. Returns true only
        // once the whole copy is flushed and closed.
        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            try {
                // An existing file at the destination is truncated and overwritten.
                out = new FileOutputStream(outputPath + inputFile);
            } catch (FileNotFoundException io) {
                Log.e("tag", io.getMessage());
                return false;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                return false;
            }

            try {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                in.close();

                out.flush();
                out.close();
                return true;
            } catch (FileNotFoundException io) {
                Log.e("tag", io.getMessage());

            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }

        } catch (FileNotFoundException io) {
            Log.e("tag", io.getMessage());

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            IOUtils.closeQuietly(in, out);
        }
        return false;
    }

    private void saveSelectedFile() {

        // Looping all the videos and check whether any one is selected or not if selected then copy it to statusvideos folder
        boolean saved = true;
        // saved becomes false if any copy fails, but the loop continues, so every other selected
        // file is still tried.
        for (int i = 0; i < clicked.size(); i++) {
            if (clicked.get(i)) {
                if (!copyFile(WSTATUSPATH, videoFiles.get(i).getName(), SAVEDSTATUSPATH))
                    saved = false;
                // Each target path is scanned whether or not its copy succeeded.
                scanFile(SAVEDSTATUSPATH + videoFiles.get(i).getName());
            }
        }
        Toast.makeText(getContext(), mediaWord + (saved ? "(s) are saved in gallery." : "(s) could not all be saved."), Toast.LENGTH_SHORT).show();
    }

    private void scanFile(String path) {

        // Asks the media scanner to index one path with no MIME type; the empty callback means the
        // result is not acted on.
        MediaScannerConnection.scanFile(getContext(),
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    private void share() {

        Intent intentshare = new Intent();
        intentshare.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentshare.setType(mediaType);
        ArrayList<Uri> files = new ArrayList<Uri>();

        // Gathers file URIs of every selected item in list order.
        for (int i = 0; i < clicked.size(); i++) {
            if (clicked.get(i)) {
                files.add(Uri.fromFile(videoFiles.get(i)));
            }
        }

        intentshare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        try {
            // A failure to start the chooser is caught and reported with a toast.
            startActivity(Intent.createChooser(intentshare, "Share " + mediaWord.toLowerCase(Locale.ROOT) + "(s) using"));
        } catch (Exception e) {
            Toast.makeText(getContext(), "No Application found", Toast.LENGTH_SHORT).show();
        }
    }

    private void selectAll() {

        // Toggles between all and none by the isAllSelected flag, not by counting, so after items
        // are picked one by one the first press selects all.
        if (isAllSelected == true) {
            for (int i = 0; i < clicked.size(); i++) {
                clicked.set(i, false);
            }
            isAllSelected = false;
            mActionMode.setTitle("0" + " Selected");
        } else {
            for (int i = 0; i < clicked.size(); i++) {
                clicked.set(i, true);
            }
            isAllSelected = true;
            mActionMode.setTitle(clicked.size() + " Selected");
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts true flags in a linear pass over clicked.
     */
    private int getSelectedCount() {
        int itemCount = 0;
        for (int i = 0; i < clicked.size(); i++) {
            if (clicked.get(i) == true) itemCount++;
        }
        return itemCount;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends (an action, the back key or a tab change) and returns the
        // grid to plain mode with nothing selected.
        mAdapter.setMultimode(false);
        multimode = false;
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < clicked.size(); i++) clicked.set(i, false);
        isAllSelected = false;
        mActionMode = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab ends multi-select, so selections do not persist out of sight.
        if (!isVisibleToUser) { // If we are becoming invisible, then...
            if (mActionMode != null)
                mActionMode.finish();
        }
    }
}
