/*
 * Reads the image paths from the DpDownload held in DpCard_Activity.fragment and turns each path
 * into a File in the same order. It shows them in a full-screen ViewPager through
 * ImagePagerAdapter and starts at the "pos" extra. It relies on the Saved DP screen having been
 * created first, so that the static field holds a DpDownload.
 */
package com.velvovik.whatsapp;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velvovik.whatsapp.dpalbum.DpDownload;

import java.io.File;
import java.util.ArrayList;

/**
 * Swipes through the saved profile pictures, zoomable, opened at "pos".
 */
public class Dp_Download_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        setContentView(viewPager);
        ArrayList<String> paths = ((DpDownload) DpCard_Activity.fragment).getImageArray();
        File[] files = new File[paths.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(paths.get(i));
        }
        // The array keeps the list's order, so "pos" picks the same picture the list was tapped
        // on; without the extra it opens at index 0.
        viewPager.setAdapter(new ImagePagerAdapter(this, files));
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
