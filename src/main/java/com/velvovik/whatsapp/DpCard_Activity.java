/*
 * Reuses AudioCard_Activity's menu, delete and share by overriding its three hooks to use
 * DpDownload's selection list and refresh. The parent's onCreate stores the fragment made by
 * newFragment in the static field, so these casts hold while this screen is the newest one.
 */
package com.velvovik.whatsapp;

import android.support.v4.app.Fragment;

import com.velvovik.whatsapp.dpalbum.DpDownload;

import java.util.ArrayList;

/**
 * Saved DP: the same screen as AudioCard_Activity, over DpDownload.
 */
public class DpCard_Activity extends AudioCard_Activity {

    @Override
    Fragment newFragment() {
        return new DpDownload();
    }

    @Override
    ArrayList<String> selectedPaths() {
        return ((DpDownload) fragment).getDeleteImage();
    }

    @Override
    void refresh() {
        ((DpDownload) fragment).refresh();
    }
}
