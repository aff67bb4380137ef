package com.velvovik.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.velvovik.storysaver.R;

import java.io.File;

/**
 * Pager with one zoomable image page per file, in array order.
 */
public class ImagePagerAdapter extends PagerAdapter {
    Activity activity;
    File[] files;
    LayoutInflater inflater;

    public ImagePagerAdapter(Activity activity, File[] files) {
        this.activity = activity;
        this.files = files;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.kuyfkujkutd, container,
                false);

        // The view decodes the file in tiles at the size it shows, so a large photo does not need
        // its whole bitmap in memory. A failure to set the image is only logged. The page is
        // still added, with no image.
        try {
            ((SubsamplingScaleImageView) viewLayout.findViewById(R.id.img_touchview))
                    .setImage(ImageSource.uri(files[position].getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((View) object);

    }
}
