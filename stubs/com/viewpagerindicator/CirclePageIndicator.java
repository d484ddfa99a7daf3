// Small working replacement for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator): the
// app only declares fields of this type, so it is a plain view that can be placed in a layout.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
