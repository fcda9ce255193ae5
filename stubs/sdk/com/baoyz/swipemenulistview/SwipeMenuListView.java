// Stand-in for baoyz's com.baoyz.swipemenulistview.SwipeMenuListView (open-source list view, not on Maven Central); no swipe menu, only the ListView the app uses.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
