/*
 * A small replacement written here for RecyclerArrayAdapter of EasyRecyclerView
 * (com.jude:easyrecyclerview), which is not served here: only the members the app calls.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items of type T. Each change to the list notifies the RecyclerView, and
 * row clicks and long clicks are passed on with the row's adapter position.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Clicked row's position in the adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Long-pressed row's position in the adapter; true consumes the long click.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    private final List<T> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * The context is not needed by this adapter; rows inflate from their parent's context.
     */
    public RecyclerArrayAdapter(Context context) {
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        data.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list, in row order.
     */
    public List<T> getAllData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Creates the holder of a row; the subclass's counterpart of onCreateViewHolder.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        // The listeners are read at click time, so ones set after the rows exist still apply.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                return itemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && itemLongClickListener.onItemLongClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
