/*
 * Binds a list of ImagesAlbum entries to grid cells. Each cell loads the entry's path as a local
 * file through Glide, shows the selection overlay when the inherited isSelected reports that
 * position, and always shows the play icon. Taps and long presses go from the ViewHolder to the
 * ClickListener with the holder's adapter position, so the selection logic lives in the listener.
 */
package com.velvovik.whatsapp.audio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvovik.storysaver.R;
import com.velvovik.whatsapp.image.ImagesAlbum;

import java.util.ArrayList;

public class AudioAdapter extends AudioMultiSelect<AudioAdapter.ViewHolder> {
    private ArrayList<ImagesAlbum> mAlbumImages;
    public Context mContext;
    private ViewHolder.ClickListener clickListener;


    public AudioAdapter(Context context,
                           ArrayList<ImagesAlbum> albumimages, ViewHolder.ClickListener clickListener) {
        mAlbumImages = albumimages;
        mContext = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.liyfutdidoucyhyy, null),clickListener);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Glide.with(mContext)
                .load(("file://" + mAlbumImages.get(i).getAlbumImages()))
                .into(viewHolder.imgAlbum);
        viewHolder.selectedOverlay.setVisibility(isSelected(i)
                ? View.VISIBLE
                : View.INVISIBLE);
        viewHolder.playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mAlbumImages.size();
    }

    public ArrayList<ImagesAlbum> getAlbumImagesList(){
        return mAlbumImages;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public ImageView imgAlbum;
        ImageView playIcon;
        /**
         * These initializers can read itemView because Java runs field initializers after
         * super(view) has set it.
         */
        TextView titleText = itemView.findViewById(R.id.text);
        private final RelativeLayout selectedOverlay = itemView
                .findViewById(R.id.selected_overlay);
        private ClickListener listener;

        public ViewHolder(View view,ClickListener listener) {
            super(view);
            this.listener = listener;
            imgAlbum = view.findViewById(R.id.image);
            playIcon = view.findViewById(R.id.imagePlay);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is passed on as is, so it may be RecyclerView.NO_POSITION
                // when the holder is not bound.
                listener.onItemClicked(getAdapterPosition());
            }
        }

        public boolean onLongClick(View v) {
            // With no listener this returns false, so the long press is not consumed.
            return listener != null && listener.onItemLongClicked(getAdapterPosition());
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
            void onBackPressed();
        }

    }
}
