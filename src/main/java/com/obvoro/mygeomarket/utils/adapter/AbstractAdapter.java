/*
 * Base for list adapters that keeps its own copy of the items in data; subclasses supply the row
 * views. The mutators edit that list and then call notifyDataSetChanged so the attached view
 * redraws, except add, which leaves the notify to the caller.
 */
package com.obvoro.mygeomarket.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected final List<T> data;
    /**
     * Static, so it holds the context of the most recently constructed adapter of any subclass.
     */
    protected static Context context;
    protected final LayoutInflater inflater;

    public AbstractAdapter(Context context) {
        this(context, null);
    }

    public AbstractAdapter(Context context, List<T> list) {
        // Copying means later changes to the caller's list don't reach the adapter; a null list
        // starts empty.
        this.data = (list == null) ? new ArrayList<T>() : new ArrayList<>(list);
        AbstractAdapter.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end gives null instead of throwing; with 3 items, position 3 returns
        // null.
        if(position >= data.size() )
            return null;

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when earlier items are removed.
        return position;
    }

    /**
     * Doesn't notify; call notifyDataSetChanged after a run of adds.
     */
    public void add(T item) {
        data.add(item);
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * indexOf uses equals; an item that is not present gives -1, and data.set then throws
     * IndexOutOfBoundsException.
     */
    public void set(T oldItem, T newItem) {
        set(data.indexOf(oldItem), newItem);
    }

    public void set(int pos, T newItem) {
        data.set(pos, newItem);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    /**
     * For an adapter of Integer, remove(2) chooses this overload and removes the item at index 2,
     * not the value 2.
     */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        return data.contains(item);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

}
