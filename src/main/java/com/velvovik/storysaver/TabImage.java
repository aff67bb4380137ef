package com.velvovik.storysaver;

import android.os.Bundle;
import android.os.Environment;

/**
 * RecentStatus's Images tab: TabVideo's grid over the .jpg and .png files, saved to
 * Pictures/StatusPictures/. A tap opens the image viewer; in Change Friend's Status it picks an
 * image to put in the tapped file's place.
 */
public class TabImage extends TabVideo {

    public TabImage() {
        SAVEDSTATUSPATH = Environment.getExternalStorageDirectory().getPath() + "/Pictures/StatusPictures/";
        mediaType = "image/*";
        mediaWord = "Image";
    }

    @Override
    boolean isMedia(String name) {
        return name.endsWith(".jpg") || name.endsWith(".png");
    }

    @Override
    void open(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", videoFiles);
        bundle.putInt("position", position);
        bundle.putInt("activityCode", activityCode);
        SlideshowDialogFragment slideshow = SlideshowDialogFragment.newInstance();
        slideshow.setArguments(bundle);
        slideshow.show(getFragmentManager(), "slideshow");
    }
}
