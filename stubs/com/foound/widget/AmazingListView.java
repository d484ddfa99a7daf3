// Small working replacement for the AmazingListView library's AmazingListView (com.foound.widget): a
// ListView that keeps a header drawn over its top, set up by its AmazingAdapter for the first
// visible row.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AmazingListView extends ListView {
	private View pinnedHeader;
	private boolean headerVisible;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		requestLayout();
	}

	/**
	 * ListView calls this after each layout and each scroll of its rows.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		headerVisible = pinnedHeader != null && getChildCount() > 0
				&& getAdapter() instanceof AmazingAdapter;
		if (headerVisible) {
			((AmazingAdapter) getAdapter()).configurePinnedHeader(pinnedHeader,
					getFirstVisiblePosition(), 255);
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}
}
