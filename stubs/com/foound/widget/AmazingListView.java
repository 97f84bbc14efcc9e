// Stand-in for the AmazingListView library (not served): a ListView that draws its pinned header
// view over its top, filled by its adapter for the first visible row.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AmazingListView extends ListView {
	public interface PinnedHeaderAdapter {
		void configurePinnedHeader(View header, int firstVisible);
	}

	private View header;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() > 0) {
			((PinnedHeaderAdapter) getAdapter()).configurePinnedHeader(header, getFirstVisiblePosition());
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			header.layout(0, 0, getWidth(), header.getMeasuredHeight());
			header.draw(canvas);
		}
	}
}
