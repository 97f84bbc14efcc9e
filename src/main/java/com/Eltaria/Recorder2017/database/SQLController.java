/*
 * Owns the SQLite database: an exclude table of numbers not to record and a record table with one
 * row per recording. Rows are added as recordings start, with the contact name resolved once at
 * insert time. They are read back filtered by direction and search text, newest first.
 */
package com.Eltaria.Recorder2017.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Eltaria.Recorder2017.utils.Utils;

import java.util.ArrayList;

public class SQLController extends SQLiteOpenHelper {
	private Context context;

	public SQLController(Context context) {
		super(context, "recorder.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE exclude(number TEXT)");
		db.execSQL("CREATE TABLE record(_id INTEGER PRIMARY KEY, number TEXT, name TEXT, incoming INTEGER, path TEXT, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<String> getExcludeNumberArr() {
		ArrayList<String> numbers = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT number FROM exclude", null);
		while (c.moveToNext()) {
			numbers.add(c.getString(0));
		}
		c.close();
		return numbers;
	}

	public void addExcludeNumber(String number) {
		getWritableDatabase().execSQL("INSERT INTO exclude VALUES(?)", new Object[] { number });
	}

	public void addRecord(String number, boolean incoming, String path) {
		// The name is looked up now and stored, falling back to the number, so searches need no
		// contact lookup. Incoming is stored as 1 or 0, and the date as epoch milliseconds.
		getWritableDatabase().execSQL("INSERT INTO record(number, name, incoming, path, date) VALUES(?, ?, ?, ?, ?)",
				new Object[] { number, Utils.getContactName(context, number), incoming ? 1 : 0, path, System.currentTimeMillis() });
	}

	// columns _id, number, name, incoming, path, date; tabType 0 all, 1 incoming, 2 outgoing
	public Cursor getRecords(int tabType, String name) {
		// The argument names the direction to drop: tab 1 drops 0 (outgoing), tab 2 drops 1
		// (incoming), and any other tab drops -1, which no row holds. The INTEGER column makes
		// SQLite compare the text argument as a number.
		String skipped = tabType == 1 ? "0" : tabType == 2 ? "1" : "-1";
		// A search for "lic" becomes "%lic%", which LIKE matches inside "Alice".
		String like = "%" + (name == null ? "" : name) + "%";
		return getReadableDatabase().rawQuery("SELECT * FROM record"
				+ " WHERE incoming <> ? AND (name LIKE ? OR number LIKE ?) ORDER BY _id DESC",
				new String[] { skipped, like, like });
	}
}
