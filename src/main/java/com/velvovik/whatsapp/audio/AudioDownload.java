/*
 * Lists the files of a fixed folder on external storage, newest first, in a grid, and keeps a
 * multi-selection for sharing and deleting. Each onResume runs main. main rescans the folder
 * through getAllAudio into the parallel paths and names lists, wraps them as ImagesAlbum entries
 * and sets a fresh AudioAdapter. A tap outside selection mode opens AudioDownload_Activity, and a
 * long press starts selection mode, in which taps toggle items. setimage keeps mShareAudio and
 * pathList in step with the adapter and shows the delete and share items held statically by
 * AudioCard_Activity only while selectedCount is above zero.
 */
package com.velvovik.whatsapp.audio;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovik.storysaver.R;
import com.velvovik.whatsapp.AudioCard_Activity;
import com.velvovik.whatsapp.AudioDownload_Activity;
import com.velvovik.whatsapp.Util;
import com.velvovik.whatsapp.image.ImagesAlbum;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class AudioDownload extends Fragment implements AudioAdapter.ViewHolder.ClickListener{
    AudioAdapter adapter;
    /**
     * Filled and cleared together in getAllAudio, so index i of names and paths always refers to
     * the same file.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    private File[] listFile;
    File directory;
    RecyclerView recyclerView;
    RelativeLayout noAudioLayout;
    View rootView;
    /**
     * Maps each selected path to its 1-based slot in mShareAudio, so a deselect can find the slot
     * to blank.
     */
    ArrayList<data_path> pathList;
    String selectedPath,lastSharedPath,appName;
    private int audioPos;
    public Boolean longclick=false;
    int selectedCount,selectionMode,position;

    /**
     * Selected paths in selection order. A deselected slot holds the string "null", so later items
     * keep their indices.
     */
    public ArrayList<String> mShareAudio = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.outdcdxdouyfgv, container, false);
        return rootView;
    }

    private void main(){
        appName = getResources().getString(R.string.app_name);

        recyclerView = rootView.findViewById(R.id.my_recycler_view_allvideos);
        noAudioLayout = rootView.findViewById(R.id.lyout_novideo);
        pathList = new ArrayList<>();

        recyclerView.setHasFixedSize(true);

        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Columns are the measured width divided by the column width, floored. 1080 px
                // over 300 px gives 3.6, so 3 columns. A width below one column gives 0, which
                // falls back to 3. The listener removes itself first, so this runs once.
                int spanCount = (int) Math.floor((recyclerView.getMeasuredWidth()) / (getResources().getDimension(R.dimen.column_width_category)));
                if (spanCount == 0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
                }
            }
        });
        getAllAudio();
        adapter = new AudioAdapter(getActivity(), getAlbumAudio(),this);
        recyclerView.setAdapter(adapter);

    }
    /**
     * Every rescan also resets the selection count and the shared list.
     */
    private void getAllAudio() {
        paths.clear();
        names.clear();
        mShareAudio.clear();
        selectedCount = 0;
        // Without mounted storage, directory keeps its previous value, which is null on the first
        // scan, so the list stays empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = new File(Environment.getExternalStorageDirectory(),Util.rootDir + "/" + Util.audDir +"/");
            directory.mkdirs();
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        if (directory != null && directory.isDirectory()) {
            listFile = directory.listFiles();
            // Sorted by modification time, newest first.
            Arrays.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < listFile.length; i++) {
                // Names containing ".m4a" are left out of the list.
                if (!listFile[i].getName().contains(".m4a")) {
                    paths.add(listFile[i].getAbsolutePath());
                    names.add(listFile[i].getName());
                }
            }
        }
        if (paths.size() == 0) {
            noAudioLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noAudioLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    private ArrayList<ImagesAlbum> getAlbumAudio() {
        ArrayList<ImagesAlbum> imagesAlbumsList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            ImagesAlbum item = new ImagesAlbum();

            item.setAlbumImages(paths.get(i));
            item.setImagename(names.get(i));

            imagesAlbumsList.add(item);
        }
        return imagesAlbumsList;
    }

    public void onItemClicked(int position) {

        if (longclick) {
            this.position=position;
            // In selection mode, tapping a selected item deselects it (mode 0), and tapping any
            // other item selects it. lastSharedPath is only a fallback, because setimage replaces
            // it with the path it finds in pathList.
            if (adapter.isSelected(position)) {
                selectionMode=0;
                lastSharedPath=mShareAudio.get(selectedCount-1);
                selectedPath=Uri.parse(adapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
                setimage(lastSharedPath,selectionMode);
            } else {
                toggleSelection(position);
            }
        }
        else {
            // Outside selection mode, the tap opens the player screen with the grid position as
            // "pos".
            Intent play=new Intent(getActivity(),AudioDownload_Activity.class);
            play.putExtra("pos",position);
            startActivity(play);
        }
    }

    /**
     * Always consumes the long press. Selection mode stays on while anything is selected.
     */
    public boolean onItemLongClicked(int position) {
        this.position=position;
        if (adapter.isSelected(position)) {
            selectionMode=0;
            lastSharedPath=mShareAudio.get(selectedCount-1);
            selectedPath=Uri.parse(adapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
            setimage(lastSharedPath,selectionMode);
        } else {
            toggleSelection(position);
        }
        longclick = selectedCount > 0;
        return true;
    }

    private void toggleSelection(int position) {
        // selectedPath is shared state: setimage stores it in pathList on select and looks it up
        // on deselect.
        selectedPath=Uri.parse(adapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
        selectionMode=1;
        File saveFile = new File(selectedPath);
        // Looks the file up in the media store and inserts a row if it is missing. The returned
        // URI is not used here.
        getImageContentUri(saveFile);
        setimage(selectedPath,selectionMode);
    }
    private Uri getImageContentUri(File saveFile) {
        String filePath = saveFile.getAbsolutePath();

        // Matches the images table's DATA column against the file's absolute path.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null);

        // If a row is found, the URI is the images base plus its ID. Otherwise closeQuietly also
        // handles a null cursor, and an existing file gets a new row whose URI is returned, while
        // a missing file gives null.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            IOUtils.closeQuietly(cursor);
            if (saveFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    public void refresh(){
        getAllAudio();
        // A new adapter starts with nothing selected, so the lists, menu items and longclick are
        // reset to match.
        adapter = new AudioAdapter(getActivity(), getAlbumAudio(),this);
        recyclerView.setAdapter(adapter);
        AudioCard_Activity.delete.setVisible(false);
        AudioCard_Activity.share.setVisible(false);
        mShareAudio.clear();
        pathList.clear();
        longclick = false;
    }
    public void onBackPressed() {
    }

    /**
     * A selected file's path and its 1-based slot in mShareAudio.
     */
    class data_path {
        String path;
        int position;

        public data_path(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }
    private void setimage(String imagePath,int getselectionMode) {
        // Uses the field position, not a parameter, so callers set this.position first.
        adapter.toggleSelection(position);
        if (getselectionMode == 1) {
            int poss = 0;
            boolean nullFound = false;
            // Find the first empty position in the shared array list
            for (int i = 0; i < mShareAudio.size(); i++) {
                if (mShareAudio.get(i).equalsIgnoreCase("null")) {
                    nullFound = true;
                    break;
                }
                poss++;
            }
            // If a null (empty) item was found, remove it and insert the selected path at that position
            if (nullFound) {
                // remove("null") drops the first placeholder, which is the one found above, and
                // the path goes back in at its index, with poss ending as the 1-based slot. For
                // example, [a, "null", c] gives poss 1, then [a, c], then [a, x, c] at slot 2.
                mShareAudio.remove("null");
                poss = poss + 1;
                selectedCount++;
                mShareAudio.add(poss - 1, imagePath);
            } // If there was not found any null (empty) item, just add the addition to the end of the addition list
            else {
                // With no placeholder found, the path is appended and its slot is the incremented
                // count, so [a, b] plus c gives slot 3.
                mShareAudio.add(imagePath);
                selectedCount++;
                poss = selectedCount;
            }
            pathList.add(new data_path(selectedPath, poss));
        } else if (getselectionMode == 0) {
            String newimagepath = imagePath;
            // The slot comes from pathList, and the path actually stored in that slot replaces
            // imagePath.
            for (int i = 0; i < pathList.size(); i++) {
                if(selectedPath.equalsIgnoreCase(pathList.get(i).path)){
                    audioPos = pathList.get(i).position;
                    newimagepath = mShareAudio.get(audioPos - 1);
                    pathList.remove(i);
                    break;
                }
            }
            selectedCount--;
            mShareAudio.remove(newimagepath);
            // The freed slot is refilled with "null" so later slots stay valid. Deselecting b from
            // [a, b, c] gives [a, "null", c], and c keeps slot 3.
            mShareAudio.add((audioPos - 1), "null");
        }
        if (selectedCount == 0) {
            AudioCard_Activity.delete.setVisible(false);
            AudioCard_Activity.share.setVisible(false);
            // With nothing selected, the placeholders are dropped and selection mode ends, so the
            // next tap opens the player.
            mShareAudio.clear();
            longclick = false;
        } else {
            AudioCard_Activity.delete.setVisible(true);
            AudioCard_Activity.share.setVisible(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // main runs on every resume, so returning to the fragment rescans the folder and drops the
        // selection.
        main();
    }
    public void refreshArrayAudioList() {
        // Rescans into paths and names without replacing the adapter.
        getAllAudio();
    }
    public ArrayList<String> getAudioArray(){
        // Returns the live list, which the next rescan clears and refills.
        return paths;
    }

}
