/*
 * Binds a list of files to grid cells: Glide loads each thumbnail, and an overlay marks a position
 * when multimode is on and the parallel clicked list is true there. The adapter keeps the caller's
 * two lists by reference, so changes the caller makes show up on the next bind.
 * RecyclerTouchListener turns raw touches on the RecyclerView into ClickListener callbacks, each
 * carrying the adapter position of the item under the finger.
 */
package com.velvovik.storysaver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvovik.storysaver.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of status files with a thumbnail each. In multimode an item whose clicked entry is true
 * carries the selection mark.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    private final Context mContext;
    private final ArrayList<File> files;
    /**
     * Read only in multimode, where it needs an entry for every position in files.
     */
    private final ArrayList<Boolean> clicked;
    private boolean multimode;

    public GalleryAdapter(Context context, ArrayList<File> files, boolean multimode, ArrayList<Boolean> clicked) {
        mContext = context;
        this.files = files;
        this.multimode = multimode;
        this.clicked = clicked;
    }

    /**
     * Only sets the flag; cells that are already bound keep their overlay until the caller has
     * them rebound.
     */
    public void setMultimode(boolean multimode) {
        this.multimode = multimode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.liyfutdidoucyhyy, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(mContext).load(files.get(position)).into(holder.thumbnail);
        // The && short-circuits, so outside multimode clicked is never read and may be shorter
        // than files; INVISIBLE keeps the overlay's space in the layout.
        holder.selectedOverlay.setVisibility(multimode && clicked.get(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View selectedOverlay;

        MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image);
            selectedOverlay = view.findViewById(R.id.selected_overlay);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on an item into onClick and a long press into onLongClick, with the item's
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true is what makes gestureDetector.onTouchEvent report a tap
            // in onInterceptTouchEvent; a long press is delivered straight from the detector.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // getChildAdapterPosition is passed on unchanged, including
                        // RecyclerView.NO_POSITION (-1) for a view that no longer has one.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Events over gaps between items never reach the detector, because the && skips it
            // when no child is under the finger.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and the children's own touch handling to
            // RecyclerView, so the empty onTouchEvent below receives nothing.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
