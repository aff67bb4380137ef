package com.velvovik.whatsapp.dpalbum;

import android.content.Context;
import android.view.View;

import com.velvovik.storysaver.R;
import com.velvovik.whatsapp.audio.AudioAdapter;
import com.velvovik.whatsapp.image.ImagesAlbum;

import java.util.ArrayList;

/**
 * The grid of saved profile pictures: AudioAdapter's grid, selection and click callbacks,
 * without the play mark.
 */
public class DpsAdapter extends AudioAdapter {

    public DpsAdapter(Context context, ArrayList<DpAlbum> albumImages, ViewHolder.ClickListener clickListener) {
        super(context, new ArrayList<ImagesAlbum>(albumImages), clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        viewHolder.itemView.findViewById(R.id.imagePlay).setVisibility(View.GONE);
    }
}
