package com.velvovik.whatsapp.audio;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

/**
 * A RecyclerView adapter that remembers which positions are selected.
 */
public abstract class AudioMultiSelect<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    /**
     * Selects an unselected position, unselects a selected one, and redraws that item.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }
}
