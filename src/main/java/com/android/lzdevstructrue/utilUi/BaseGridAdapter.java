/*
 * Holds the items in data and answers count, item and id from it. Subclasses build each cell in
 * getView, using mInflater and mContext taken from the grid given to the constructor.
 */
package com.android.lzdevstructrue.utilUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a GridView over a list of T; subclasses write getView.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter {

	protected List<T> data = new ArrayList<T>();
	protected GridView mGridView;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseGridAdapter(GridView gridView) {
		this.mGridView = gridView;
		this.mContext = gridView.getContext();
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	public List<T> getData() {
		return data;
	}

	/** Shows the given list; the adapter keeps and uses this list itself. */
	public void setData(List<T> data) {
		// The list must not be null, because getCount reads its size; pass an empty list to clear
		// the grid.
		this.data = data;
		notifyDataSetChanged();
	}
}
