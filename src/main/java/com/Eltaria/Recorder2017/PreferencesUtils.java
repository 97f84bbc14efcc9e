/*
 * Reads the recording switches and the file format from the default shared preferences, which the
 * settings screen writes.
 */
package com.Eltaria.Recorder2017;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getAllowRecord(Context context) {
		// All three switches default to true, so calls are recorded until a box is unchecked.
		return prefs(context).getBoolean("allow_record", true);
	}

	public static boolean getRecordInCallEnable(Context context) {
		return prefs(context).getBoolean("record_in", true);
	}

	public static boolean getRecordOutCallEnable(Context context) {
		return prefs(context).getBoolean("record_out", true);
	}

	// 0 .3gp, 1 .amr, 2 .m4a, 3 .aac, 4 .mp3, 5 .ogg
	public static int getFileExtension(Context context) {
		// The value is stored as a string and parsed here: "4" gives 4, and a non-numeric value
		// throws NumberFormatException.
		return Integer.parseInt(prefs(context).getString("file_format", "0"));
	}
}
