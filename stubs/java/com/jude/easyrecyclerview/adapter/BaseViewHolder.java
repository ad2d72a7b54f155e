/*
 * A small replacement written here for BaseViewHolder of EasyRecyclerView
 * (com.jude:easyrecyclerview), which is not served here: only the members the app calls.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one row inflated from a layout; subclasses fill it with an item of type M in setData.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * Finds a view of the row by id, typed as the caller's field.
     */
    protected <T extends View> T $(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Called by the adapter each time the row is bound to an item.
     */
    public void setData(M data) {
    }

    /**
     * The row's position in the adapter's data.
     */
    public int getDataPosition() {
        return getAdapterPosition();
    }
}
