/*
 * Shows a list of image files full screen in a swipeable pager and acts on the image on screen.
 * onCreateView reads the list, the start index and a mode code from the fragment arguments, builds
 * the pager and wires every button. selectedPosition, kept current by the page listener, is the
 * index that all actions use. The share buttons send the file through ACTION_SEND, and the
 * WhatsApp ones limit that intent to the WhatsApp package. In mode 1 the save buttons start an
 * inline rename of the file, and in any other mode they copy the file by name from the status
 * folder to the pictures folder. Tapping an image shows or hides the top and bottom panels.
 */
package com.velvovik.storysaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SlideshowDialogFragment extends DialogFragment {
    /**
     * Copy target. It ends in "/" because copyFile joins folder and file name by plain
     * concatenation.
     */
    private String STATUSIMAGEPATH = Environment.getExternalStorageDirectory().getPath() + "/Pictures/StatusPictures/";
    private String TAG = SlideshowDialogFragment.class.getSimpleName();
    /**
     * Copy source. Only the entry's name is taken from the list, so copy mode reads this folder
     * even when the shown file sits somewhere else.
     */
    private String WSTATUSPATH = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/.Statuses/";
    private View rootView;
    /**
     * The files being paged through. An entry is replaced in place after a successful rename, so
     * the list keeps pointing at the file on disk.
     */
    private ArrayList<File> images;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TextView lblTitle;
    private ImageButton back, share, save, repost;
    private EditText titleEdit;
    private RelativeLayout top, down;
    /**
     * Index of the page on screen. It starts from the "position" argument and afterwards is
     * changed only by onPageSelected.
     */
    private int selectedPosition = 0;
    /**
     * A value of 1 puts the save buttons in rename mode, and any other value puts them in copy
     * mode.
     */
    private int activityCode;

    static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme with no title bar, so the dialog covers the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        lblTitle = rootView.findViewById(R.id.title);
        back = rootView.findViewById(R.id.back);
        repost = rootView.findViewById(R.id.repost);
        share = rootView.findViewById(R.id.share);
        save = rootView.findViewById(R.id.save);
        titleEdit = rootView.findViewById(R.id.title_edit);
        top = rootView.findViewById(R.id.topPanel);
        down = rootView.findViewById(R.id.downPanel);
        // getArguments() must hold "images", "position" and "activityCode". The element type of
        // the list is unchecked, so a wrong type fails only when an element is used as a File.
        images = (ArrayList<File>) getArguments().getSerializable("images");
        selectedPosition = getArguments().getInt("position");
        activityCode = getArguments().getInt("activityCode");

        if(activityCode == 1) {
            // In rename mode the save button shows an edit icon instead.
            save.setImageResource(R.drawable.ic_mode_edit_white_24dp);
        }

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Jumps to the page without animation. The title is set here directly rather than left to
        // the page listener.
        setCurrentItem(selectedPosition);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The menu and its buttons are fields declared further down. They are bound here before
        // any of the listeners below can run.
        fabMenu = rootView.findViewById(R.id.material_design_android_floating_action_menu);
        downloadFab = rootView.findViewById(R.id.txt_download);
        shareFab = rootView.findViewById(R.id.txt_share);
        whatsappFab = rootView.findViewById(R.id.txt_whatsapp);
        if(activityCode == 1) {
            downloadFab.setVisibility(View.GONE);
        }
        else {
            downloadFab.setVisibility(View.VISIBLE);
        }
        downloadFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the menu with animation before acting, so it does not stay open over the
                // editor or the toast.
                fabMenu.close(true);
                if(activityCode == 1) {
                    String fullTitle = lblTitle.getText().toString();
                    // Strips the last extension, so "photo.jpg" gives "photo". The label is then
                    // hidden, the edit field takes its place and the keyboard is forced open.
                    String titleonly = fullTitle.substring(0, fullTitle.lastIndexOf('.'));
                    lblTitle.setVisibility(View.GONE);
                    titleEdit.setVisibility(View.VISIBLE);
                    titleEdit.setText(titleonly);
                    titleEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                else {
                    // Copy mode: only the entry's file name is passed, and it is joined to both
                    // folders.
                    copyFile(WSTATUSPATH, images.get(selectedPosition).getName(), STATUSIMAGEPATH);
                }
            }
        });
        shareFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // A file Uri for the current entry, sent with the wildcard image type.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(images.get(selectedPosition)));
                intent.setType("image/*");

                try {
                    // If no app can take the intent, startActivity throws and the toast is shown
                    // instead.
                    startActivity(Intent.createChooser(intent, "Share image using"));
                } catch (Exception e) {
                    Toast.makeText(getContext(),"No Application found",Toast.LENGTH_SHORT).show();
                }
            }
        });
        whatsappFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(images.get(selectedPosition)));
                intent.setType("image/*");
                // Limits the intent to WhatsApp. If WhatsApp is missing, the call ends in the
                // catch below.
                intent.setPackage("com.whatsapp");

                try {
                    startActivity(Intent.createChooser(intent, "Share Image"));
                } catch (Exception e) {
                    Toast.makeText(getContext(),"WhatsApp Not Found!!!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same intent as the WhatsApp menu button, but there is no menu to close
                // first.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(images.get(selectedPosition)));
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");

                try {
                    startActivity(Intent.createChooser(intent, "Share Image"));
                } catch (Exception e) {
                    Toast.makeText(getContext(),"WhatsApp Not Found!!!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(images.get(selectedPosition)));
                intent.setType("image/*");

                try {
                    startActivity(Intent.createChooser(intent, "Share image using"));
                } catch (Exception e) {
                    Toast.makeText(getContext(),"No Application found",Toast.LENGTH_SHORT).show();
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same branch as the download button: rename in mode 1, copy in any
                // other mode.
                if(activityCode == 1) {
                    String fullTitle = lblTitle.getText().toString();
                    String titleonly = fullTitle.substring(0, fullTitle.lastIndexOf('.'));
                    lblTitle.setVisibility(View.GONE);
                    titleEdit.setVisibility(View.VISIBLE);
                    titleEdit.setText(titleonly);
                    titleEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                else {
                    copyFile(WSTATUSPATH, images.get(selectedPosition).getName(), STATUSIMAGEPATH);
                }
            }
        });

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {

                // Reacts only to the keyboard's Done action, which arrives with no KeyEvent. Any
                // other action returns false and gets the default handling.
                if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                    // The new name is the typed text plus the old extension, so title "photo.jpg"
                    // with "trip" typed gives "trip.jpg". The file stays in its own folder.
                    String newTitle = titleEdit.getText().toString() + "." + (lblTitle.getText().toString()).substring(lblTitle.getText().toString().lastIndexOf('.') + 1, lblTitle.getText().toString().length());
                    // A failed rename keeps the old name on the title and in the list. Else the list
                    // entry now holds the new path, so later share, save and page titles use it.
                    if (images.get(selectedPosition).renameTo(new File(images.get(selectedPosition).getParent() + "/" + newTitle))) {
                        lblTitle.setText(newTitle);
                        images.set(selectedPosition, new File(images.get(selectedPosition).getParent() + "/" + newTitle));
                    }
                    // The edit field closes and the keyboard hides whether or not the rename
                    // succeeded.
                    lblTitle.setVisibility(View.VISIBLE);
                    if(rootView!=null){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);}
                    titleEdit.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }
    /**
     * Creates the target folders, then copies fromPath + fileName to toPath + fileName in 1 KB
     * chunks, replacing any file of the same name there. Errors are only logged, so the caller
     * learns nothing of a failure. The toast appears only after the output is flushed and closed.
     */
    private void copyFile(String fromPath, String fileName, String toPath)
    {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try
        {

            File outputDir = new File(toPath);
            if(!outputDir.exists())
                outputDir.mkdirs();

            inputStream = new FileInputStream(fromPath + fileName);
            outputStream = new FileOutputStream(toPath + fileName);

            byte buffer2[] = new byte[1024];
            int len;
            // read returns -1 at the end of the file. Writing just len bytes keeps a short last
            // chunk from adding stale bytes from the buffer.
            while ((len = inputStream.read(buffer2)) != -1)
            {
                outputStream.write(buffer2, 0, len);
            }

            inputStream.close();
            // Each stream is set to null once it is closed, so the finally block closes only what
            // an exception left open.
            inputStream = null;
            try {
                // write the output file
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                Toast.makeText(getContext(),"Picture is saved in gallery ",Toast.LENGTH_SHORT).show();}
            catch (FileNotFoundException fnfe1){
                Log.e("tag",fnfe1.getMessage());
            }
            catch (Exception e) {
                Log.e("tag",e.getMessage());
            }
        }
        catch(FileNotFoundException fnfe2) {
            Log.e("tag",fnfe2.getMessage());
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        finally {
            // Skips null streams and ignores errors from close.
            IOUtils.closeQuietly(inputStream, outputStream);
        }
    }
    /**
     * Bound in onCreateView and read by the click listeners.
     */
    FloatingActionMenu fabMenu;
    FloatingActionButton downloadFab;
    FloatingActionButton shareFab;
    FloatingActionButton whatsappFab;

    //  viewpager change listener
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the title and selectedPosition to the new page. A rename in progress is
            // dropped: the typed text is discarded and the file keeps its name.
            lblTitle.setText(images.get(position).getName());
            selectedPosition = position;
            if(titleEdit.getVisibility()==View.VISIBLE)
            {
                titleEdit.setVisibility(View.GONE);
                lblTitle.setVisibility(View.VISIBLE);
                if(rootView!=null){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);}
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * The title is read from selectedPosition, not from the argument, so both must match. At its
     * one call site they do.
     */
    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        lblTitle.setText(images.get(selectedPosition).getName());
    }

    //  adapter
    public class MyViewPagerAdapter extends PagerAdapter {

        /**
         * Each page is inflated fresh. The page view itself serves as the key object, which is why
         * isViewFromObject compares by identity and destroyItem removes the object directly.
         */
        private LayoutInflater layoutInflater;
        /**
         * Holds the image of the page built most recently, which need not be the page on screen.
         */
        TouchImageView previewImage;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
             previewImage = view.findViewById(R.id.image_preview);

            previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both panels follow the state of the top panel, so they show and hide
                    // together.
                    if (top.getVisibility() == View.GONE){
                        top.setVisibility(View.VISIBLE);
                        down.setVisibility(View.VISIBLE);
                    }
                    else {
                        top.setVisibility(View.GONE);
                        down.setVisibility(View.GONE);
                    }
                }
            });

            File imgFile = images.get(position);
            Log.e("image "," : "+imgFile);
            // Reads the entry at this page's index, so a page built after a rename loads the new
            // path.
            previewImage.setImageURI(Uri.fromFile(imgFile));


            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
