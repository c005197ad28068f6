/*
 * Keeps the rows in data and tells the ListView to redraw after every change through
 * notifyDataSetChanged. The mutators all edit the same list in place, except setData, which
 * replaces it; getItemView maps a data position to the row view currently on screen.
 */
package com.android.lzdevstructrue.utilUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a ListView over a list of T; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> data = new ArrayList<T>();
	protected ListView mListView;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseListAdapter(ListView listView) {
		this.mListView = listView;
		this.mContext = listView.getContext();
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
		return position;
	}

	public List<T> getData() {
		return data;
	}

	/** Shows the given list; the adapter keeps and uses this list itself. */
	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		// Appends to the list last passed to setData, so the caller's own list grows too.
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void addItem(int position, T item) {
		// position may equal getCount() to append at the end; beyond that, List.add throws
		// IndexOutOfBoundsException.
		data.add(position, item);
		notifyDataSetChanged();
	}

	public void setItem(int position, T item) {
		data.set(position, item);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		// Removes only the first element that equals item; a missing item leaves the list
		// unchanged, but the view still refreshes.
		data.remove(item);
		notifyDataSetChanged();
	}

	public void removeAll(List<T> items) {
		// Removes every element equal to any element of items, including duplicates.
		data.removeAll(items);
		notifyDataSetChanged();
	}

	public void removeAll() {
		data.clear();
		notifyDataSetChanged();
	}

	/** The row view now showing the item at position, or null when that row is not on screen. */
	public View getItemView(int position) {
		// The ListView's children are only the visible rows, so subtracting the first visible
		// position gives the child index. For example, with row 10 at the top, position 12 is
		// child 2; a position above the top gives a negative index, for which getChildAt returns
		// null.
		return mListView.getChildAt(position - mListView.getFirstVisiblePosition());
	}
}
