/*
 * Shows the JPEG files in a folder on external storage as a grid and tracks a multi-image
 * selection over them. Each onResume runs main, which scans the folder newest first into
 * imagePaths and imageNames, wraps them as DpAlbum items and hands them to a new DpsAdapter, while
 * a one-shot layout listener picks the column count from the measured width. Without selection
 * mode a tap opens Dp_Download_Activity for that position; a long press starts selection mode,
 * after which taps toggle selection through setimage. Selected paths live in mShareImages, kept in
 * step with selectionList and selectedCount, and the host's delete and share menu items are
 * visible only while selectedCount is above zero.
 */
package com.velvovik.whatsapp.dpalbum;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovik.storysaver.R;
import com.velvovik.whatsapp.DpCard_Activity;
import com.velvovik.whatsapp.Dp_Download_Activity;
import com.velvovik.whatsapp.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Gets item taps and long presses from DpsAdapter; positions index the DpAlbum list built from
 * imagePaths.
 */
public class DpDownload extends Fragment implements DpsAdapter.ViewHolder.ClickListener {

     View rootView;
     /**
      * The last folder listing, sorted newest first; it still holds non-JPEG entries, which the
      * scan loops skip.
      */
     private File[] listFile;
     File dpDirectory;
     DpsAdapter adapter;
     String appName;

    /**
     * imageNames and imagePaths are parallel: index i in both describes the same file, and
     * getAlbumImages depends on their sizes matching.
     */
    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * True while in selection mode, where a tap toggles selection instead of opening the viewer.
     */
    public Boolean longclick=false;
    /**
     * Selected paths in slot order; a deselected slot holds the string "null" until the next
     * selection fills it, so the slot numbers stored in selectionList stay valid.
     */
    public ArrayList<String> mShareImages = new ArrayList<>();
    private int imagePos;

    String selectedPath;
    /**
     * Number of real selections, which can be smaller than mShareImages.size() because of the
     * "null" placeholders.
     */
    int selectedCount;
    int selectionMode;
    String selectedName;


    RecyclerView recyclerView;
    /**
     * Adapter position that setimage toggles; callers must set it before calling setimage.
     */
    int selectedPosition;

    /**
     * One entry per selected image, mapping its path to its 1-based slot in mShareImages.
     */
    ArrayList<data_path> selectionList;
    public static final String cacheToken = "52a5xz";
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.ortyukfghjoudc, container, false);
        return rootView;
    }
 RelativeLayout emptyLayout;
    /**
     * Rebuilds the grid from scratch; called on every resume, so the selection list and adapter
     * are new each time.
     */
    private void main(){

        appName = getResources().getString(R.string.app_name);

        recyclerView = rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyLayout = rootView.findViewById(R.id.lyout_noimage);


        selectionList= new ArrayList<>();
        recyclerView.setHasFixedSize(true);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // The listener is removed first so the layout manager is set only once, not on
                // every later layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewWidth = recyclerView.getMeasuredWidth();
                float cardViewWidth = getResources().getDimension(R.dimen.column_width_category);
                // The width is divided as a float, then floored: for example 1080 px over a 300 px
                // column gives 3.6, so 3 columns. A width of 0 before measuring gives 0, which
                // falls back to 4 columns.
                int newSpanCount = (int) Math.floor(viewWidth / cardViewWidth);
                Log.i("newSpanCount",""+newSpanCount);
                if (newSpanCount == 0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), newSpanCount));
                }
            }
        });

        getallimages();

        adapter = new DpsAdapter(getActivity(), getAlbumImages(), this);
        recyclerView.setAdapter(adapter);

    }

    private void getallimages() {
        imagePaths.clear();
        imageNames.clear();
        mShareImages.clear();
        selectedCount=0;
        // When storage is not mounted, dpDirectory keeps the value from any earlier scan, or stays
        // null on the first one.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dpDirectory = new File(Environment.getExternalStorageDirectory(), Util.rootDir + "/" + Util.dpDir + "/");
            dpDirectory.mkdirs();
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        if (dpDirectory != null && dpDirectory.isDirectory()) {
            listFile = dpDirectory.listFiles();
            // Newest modification time first, so recent downloads appear at the top of the grid.
            Arrays.sort(listFile,LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < listFile.length; i++) {

                // A substring test, so the match is case-sensitive: "a.JPG" is skipped.
                if (listFile[i].getName().contains(".jpg")){
                    imagePaths.add(listFile[i].getAbsolutePath());
                    imageNames.add(listFile[i].getName());
                }
            }
        }
        // Shows the empty-state layout in place of the grid when no JPEG was found.
        if (imagePaths.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<DpAlbum> getAlbumImages() {

        ArrayList<DpAlbum> listItems = new ArrayList<>();
        for (int i = 0; i < imageNames.size(); i++) {
            DpAlbum item = new DpAlbum();
            item.setAlbumImages(imagePaths.get(i));
            item.setImagename(imageNames.get(i));
            listItems.add(item);
        }

        return listItems;

    }

    @Override
    public void onItemClicked(int position) {
        if (longclick){

            selectedPosition=position;
            if (adapter.isSelected(position)){

                selectionMode= 0; /** this variable is considered for image is selected or unselected **/
                // Takes the last slot as a fallback name; setimage replaces it with the slot found
                // by path in selectionList.
                selectedName  = mShareImages.get(selectedCount - 1);
                selectedPath  = Uri.parse(adapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
                setimage(selectedName,selectionMode);
            }else {
               toggleSelection(position);
            }

        }else {

            Intent intent_up = new Intent(getActivity(), Dp_Download_Activity.class);
            intent_up.putExtra("pos", position);
            startActivity(intent_up );
        }
    }

    @Override
    public boolean onItemLongClicked(int position) {
        selectedPosition=position;
        if (adapter.isSelected(position)){

                selectionMode= 0; /** this variable is considered for image is selected or unselected **/
                selectedName  = mShareImages.get(selectedCount - 1);
                selectedPath  = Uri.parse(adapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
                setimage(selectedName,selectionMode);
         }else {
           toggleSelection(position);
        }
        // A long press that leaves something selected enters selection mode, so later taps toggle
        // selection instead of opening the viewer.
        longclick=selectedCount > 0;
        return true;
    }

    /**
     * Marks the image at position as selected; the caller has already set selectedPosition.
     */
    private void toggleSelection(int position) {
         selectedPath = Uri.parse(adapter.getAlbumImagesList().get(position).getAlbumImages()).getPath();
         selectionMode = 1; /** this variable is considered for image is selected or unselected **/

        // Looks up, or when absent inserts, the MediaStore row for this file before it is marked.
        getImageContentUri(new File(selectedPath));
        setimage(selectedPath, 1);
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content Uri. With no match, it inserts a new row when the file exists and returns the
     * inserted Uri, otherwise null.
     */
    private Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        // Closes a cursor that was null or empty; the matched case has already closed it.
        IOUtils.closeQuietly(cursor);
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * Rescans the folder and swaps in a new adapter, which drops every highlighted item; the menu
     * items, selection lists and selection mode are reset to match.
     */
    public void refresh(){
        getallimages();
        adapter = new DpsAdapter(getActivity(), getAlbumImages(), this);
        recyclerView.setAdapter(adapter);
        DpCard_Activity.delete.setVisible(false);
        DpCard_Activity.share.setVisible(false);
        mShareImages.clear();
        selectionList.clear();
        longclick=false;
    }

    @Override
    public void onBackPressed() {
    }

    private void setimage(String imagePath,int selection){
       // The adapter's highlight is flipped for both select and deselect; the branches below only
       // update the slot bookkeeping.
       adapter.toggleSelection(selectedPosition);

            if (selection == 1) {/** this case is working if we need to show image is selected **/
                boolean nullPosition = false;
                int nullPositionIndex = 0;
                // Reuses the first "null" placeholder so the new image fills the earliest freed
                // slot.
                for (int i = 0; i < mShareImages.size(); i++) {
                    if (mShareImages.get(i).equalsIgnoreCase("null")) {
                        nullPosition = true;
                        nullPositionIndex = i;
                        break;
                    }
                }
                int position;
                // Example: with [A, "null", C] and count 2, selecting D removes "null", inserts D
                // at index 1 to give [A, D, C], stores slot 2 and raises count to 3.
                if (nullPosition==true){
                    mShareImages.remove("null");
                    position = nullPositionIndex+1;
                    selectedCount++;
                    mShareImages.add(nullPositionIndex, imagePath);

                }else {
                    mShareImages.add(imagePath);
                    selectedCount++;
                    position = selectedCount;
                }
                selectionList.add(new data_path(selectedPath, position));
            } else if (selection == 0) {/** this case is working if we need to show image is unselected **/
                String path = imagePath;
                // Finds this image's slot by path and takes the stored entry from mShareImages at
                // that slot.
                for (int i = 0; i< selectionList.size(); i++ ){
                    if (selectedPath.equalsIgnoreCase(selectionList.get(i).path)){
                        imagePos = selectionList.get(i).position ;
                        path= mShareImages.get(imagePos - 1);
                        selectionList.remove(i);
                        break;
                    }
                }

                // Example: with [A, B, C], deselecting B (slot 2) removes B, then puts "null" at
                // index 1, giving [A, "null", C] with count 2, so C keeps slot 3.
                selectedCount--;
                mShareImages.remove(path);
                mShareImages.add(imagePos -1,"null");

            }

            // With nothing selected, the placeholders are dropped and selection mode ends, so the
            // next tap opens the viewer again.
            if (selectedCount == 0) {
                DpCard_Activity.delete.setVisible(false);
                DpCard_Activity.share.setVisible(false);
                mShareImages.clear();
                longclick = false;
            } else {
                DpCard_Activity.delete.setVisible(true);
                DpCard_Activity.share.setVisible(true);
            }
            }

   @Override
   public void onResume(){
        super.onResume();
        main();
   }

         /**
          * Pairs a selected path with its 1-based slot in mShareImages.
          */
         class data_path{

        String path ;
        int position;

        public data_path(String path , int position){
            this.path = path ;
            this.position = position;
        }
    }

    /**
     * Returns the live selection list, which can contain "null" placeholder strings.
     */
    public ArrayList<String> getDeleteImage(){
        return mShareImages;
    }

    /**
     * Rescans the folder without rebuilding the adapter; this also clears mShareImages and sets
     * selectedCount to zero.
     */
    public void refreshArrayImageList(){
         getallimages();
    }

    /**
     * Repeats the scan of getallimages without creating the folder or touching the empty-state
     * views, and returns the imagePaths field itself, so the next scan clears the list the caller
     * holds.
     */
    public ArrayList<String> getImageArray(){
        imagePaths.clear();
        imageNames.clear();
        mShareImages.clear();
        selectedCount=0;
         if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
             dpDirectory = new File(Environment
                    .getExternalStorageDirectory(), Util.rootDir + "/"
                    + Util.dpDir + "/");
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        }
        if (dpDirectory != null && dpDirectory.isDirectory()) {
            listFile = dpDirectory.listFiles();
            Arrays.sort(listFile,LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].getName().contains(".jpg")){
                    imagePaths.add(listFile[i].getAbsolutePath());
                    imageNames.add(listFile[i].getName());}
            }
        }
        return imagePaths;

    }


}
