/*
 * Shows the settings screen built from the setting XML and sends each new exclude entry to the
 * database.
 */
package com.Eltaria.Recorder2017;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.Eltaria.Recorder2017.database.SQLController;

public class SettingActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		findPreference("exclude").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Each accepted entry inserts one row, duplicates included, and the cast needs the
				// exclude preference to deliver a String.
				new SQLController(SettingActivity.this).addExcludeNumber((String) newValue);
				// kept in the exclude table, not in the preference
				return false;
			}
		});
	}
}
