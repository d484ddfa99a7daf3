// Small working replacement for the AmazingListView library's AmazingAdapter (com.foound.widget): a
// sectioned adapter whose rows come from getAmazingView and are then told whether they open a section.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * displaySectionHeader is true on the first row of a section.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		bindSectionHeader(view, position,
				getPositionForSection(getSectionForPosition(position)) == position);
		return view;
	}

	/**
	 * For adapters that load their rows page by page. This list has a single page, so it never asks
	 * for another.
	 */
	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Sets up the header pinned at the top of the list for the row at position; alpha runs from 0
	 * (transparent) to 255.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
