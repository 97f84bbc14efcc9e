/*
 * Binds recordings from SQLController.getRecords for one tab type, optionally filtered by a search
 * text. Each row shows the stored name, the call's date, time and direction, and a photo loaded by
 * LoadImageTask.
 */
package com.Eltaria.Recorder2017.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.Eltaria.Recorder2017.R;
import com.Eltaria.Recorder2017.asynctask.LoadImageTask;
import com.Eltaria.Recorder2017.database.SQLController;

import java.text.DateFormat;
import java.util.Date;

public class ListCallAdapter extends CursorAdapter {
	private int tabType;
	private String search;

	public ListCallAdapter(Context context, int tabType) {
		// There is no cursor yet, so the list stays empty until reloadData runs.
		super(context, null, 0);
		this.tabType = tabType;
	}

	public void reloadData() {
		// changeCursor closes the previous cursor, and a null search matches every row.
		changeCursor(new SQLController(mContext).getRecords(tabType, search));
	}

	public void searchByName(String name) {
		search = name;
		reloadData();
	}

	public void cancelSearch() {
		// The filter is cleared without a requery, so the rows stay filtered until the next
		// reloadData.
		search = null;
	}

	static String day(Cursor c) {
		return DateFormat.getDateInstance().format(new Date(c.getLong(5)));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_call, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		// Column 1 is the number, used for the photo lookup. Below, incoming 1 picks tabs[1] and
		// incoming 0 picks tabs[2] as the direction label.
		new LoadImageTask(context, view.findViewById(R.id.photo), c.getString(1)).execute();
		((TextView) view.findViewById(R.id.name)).setText(c.getString(2));
		// tabs: All, Incoming, Outgoing
		((TextView) view.findViewById(R.id.info)).setText(DateFormat.getDateTimeInstance().format(new Date(c.getLong(5)))
				+ "  " + context.getResources().getStringArray(R.array.tabs)[2 - c.getInt(3)]);
		// The day-header subclass shows the header again for rows that start a day.
		view.findViewById(R.id.header).setVisibility(View.GONE);
	}
}
