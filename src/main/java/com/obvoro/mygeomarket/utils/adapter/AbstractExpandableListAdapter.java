/*
 * Same item list and change notification as AbstractAdapter, but for expandable lists; here the
 * context is a per-instance final field, and subclasses supply the group and child methods and
 * views.
 */
package com.obvoro.mygeomarket.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableListAdapter<T> extends BaseExpandableListAdapter {

    protected final List<T> data;
    protected final Context context;
    protected final LayoutInflater inflater;

    public AbstractExpandableListAdapter(Context context) {
        this(context, null);
    }

    public AbstractExpandableListAdapter(Context context, List<T> list) {
        // Copied so outside changes to the caller's list don't reach the adapter; null gives an
        // empty list.
        this.data = (list == null) ? new ArrayList<T>() : new ArrayList<>(list);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the other mutators this doesn't notify the view; the caller must call
     * notifyDataSetChanged.
     */
    public void add(T item) {
        data.add(item);
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * If oldItem is not found, indexOf returns -1 and data.set throws IndexOutOfBoundsException.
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

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clearing then adding leads to a single notify, so the view redraws once for the whole swap.
     */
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
