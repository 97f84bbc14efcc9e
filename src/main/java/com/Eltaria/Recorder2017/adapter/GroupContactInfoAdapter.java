/*
 * Adds day headers to the call list: a row shows its date header only when it starts a new day in
 * the newest-first list, and the pinned header shows the day of the first visible row.
 * reloadData(int) requeries and then tells the registered listener.
 */
package com.Eltaria.Recorder2017.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.Eltaria.Recorder2017.R;
import com.foound.widget.AmazingListView;

public class GroupContactInfoAdapter extends ListCallAdapter implements AmazingListView.PinnedHeaderAdapter {
	public interface DataChangeListener {
		void onDataChange();
	}

	private DataChangeListener listener;

	public GroupContactInfoAdapter(Context context, int tabType) {
		super(context, tabType);
	}

	public void setOnDataChangeListener(DataChangeListener listener) {
		this.listener = listener;
	}

	// from only tells who asked for the reload.
	public void reloadData(int from) {
		reloadData();
		if (listener != null) {
			listener.onDataChange();
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		super.bindView(view, context, c);
		String day = day(c);
		TextView header = view.findViewById(R.id.header);
		header.setText(day);
		// moveToPrevious reads the row above and fails on the first row, so that header always
		// shows. For two records on one day, row 0 shows its header and row 1 hides it.
		boolean first = !c.moveToPrevious() || !day.equals(day(c));
		header.setVisibility(first ? View.VISIBLE : View.GONE);
	}

	@Override
	public void configurePinnedHeader(View header, int firstVisible) {
		((TextView) header).setText(day((Cursor) getItem(firstVisible)));
	}
}
