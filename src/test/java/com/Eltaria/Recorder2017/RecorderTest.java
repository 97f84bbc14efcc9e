/*
 * Robolectric tests that drive the app through its screens, phone-state broadcasts and database. A
 * fake contacts provider supplies one contact, start() seeds two recordings, and call() plays a
 * call through off-hook to idle. The tests cover tabs, day headers, photos, search, settings that
 * block recording, and a finished MP3.
 */
package com.Eltaria.Recorder2017;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.preference.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.Eltaria.Recorder2017.database.SQLController;
import com.Eltaria.Recorder2017.service.RecordService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	// 5550001 is Alice, contact 7, with a photo.
	public static class Contacts extends SearchRecentSuggestionsProvider {
		public boolean onCreate() { return true; }

		/**
		 * Answers a PhoneLookup or photo query with at most one row. A path ending in 5550001
		 * gives _id 7 or Alice for the requested column, and /7/photo gives a one-byte blob.
		 */
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			if (u.getPath().matches(".*(5550001|/7/photo)"))
				c.addRow(new Object[] { columns[0].equals("_id") ? 7 : columns[0].equals("display_name") ? "Alice" : new byte[1] });
			return c;
		}
	}

	private void start() {
		// This must come before addRecord, which stores the name it looks up here.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		new SQLController(app).addRecord("5550001", true, "a");
		new SQLController(app).addRecord("5550002", false, "b");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // photo tasks run at once
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	private Fragment page(int tab) {
		shadowOf(getMainLooper()).idle();
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, and the
		// looper idle above lets it attach them.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
	}

	// visibility (0 visible, 8 gone) and name
	private String row(int tab, int list, int row, int id) {
		View view = ((ListView) page(tab).getView().findViewById(list)).getChildAt(row);
		return view.findViewById(id).getVisibility() + " " + ((TextView) view.findViewById(R.id.name)).getText();
	}

	private void state(String state, String number) {
		app.sendBroadcast(new Intent(ACTION_PHONE_STATE_CHANGED).putExtra("state", state).putExtra(EXTRA_INCOMING_NUMBER, number));
		shadowOf(getMainLooper()).idle();
	}

	private Intent call(boolean incoming, String number) throws Exception {
		if (incoming)
			state(EXTRA_STATE_RINGING, number);
		else
			app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		state(EXTRA_STATE_OFFHOOK, null);
		Thread.sleep(50);
		state(EXTRA_STATE_IDLE, null);
		// Intents come out in start order, so a service started earlier and not yet taken would be
		// returned instead; null means none started.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void startShowsThreeTabs() {
		activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Going 2, 1, 0 from the initial page 0 makes each setCurrentItem a change, so
		// onPageSelected fires every time.
		for (int tab : new int[] { 2, 1, 0 }) {
			pager.setCurrentItem(tab);
			assertEquals(tab, MainActivity.currentTab);
			assertEquals(tab, page(tab).getArguments().getInt("tab_type"));
		}
	}

	@Test
	public void callListGroupsByDayNewestFirst() {
		start();
		// 5550002 was inserted last, so it is row 0. Both share one day, so only row 0 shows a
		// header. The incoming tab holds only Alice, whose header shows.
		assertEquals("0 5550002", row(0, R.id.listview_call, 0, R.id.header));
		assertEquals("8 Alice", row(0, R.id.listview_call, 1, R.id.header));
		assertEquals("0 Alice", row(1, R.id.listview_call, 0, R.id.header));
	}

	@Test
	public void rowShowsContactPhotoOrHidesIt() {
		start();
		assertEquals("8 5550002", row(0, R.id.listview_call, 0, R.id.photo));
		assertEquals("0 Alice", row(0, R.id.listview_call, 1, R.id.photo));
	}

	@Test
	public void searchFiltersByNameAndEmptyTextRestoresList() {
		start();
		SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
		View calls = activity.findViewById(R.id.listview_call);
		search.setQuery("lic", false);
		assertEquals("0 Alice", row(0, R.id.listview_search, 0, R.id.photo));
		assertEquals(View.GONE, calls.getVisibility());
		search.setQuery("", false);
		assertEquals(View.VISIBLE, calls.getVisibility());
	}

	@Test
	public void settingsChangeWhatTheNextCallRecords() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.setting);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		PreferenceActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Each switch is turned off alone; record_in is tried with an incoming call, the other two
		// with outgoing ones.
		for (String key : new String[] { "allow_record", "record_in", "record_out" }) {
			((CheckBoxPreference) settings.findPreference(key)).setChecked(false);
			assertNull(call(key.equals("record_in"), "5550003"));
			((CheckBoxPreference) settings.findPreference(key)).setChecked(true);
		}
		Preference exclude = settings.findPreference("exclude");
		exclude.getOnPreferenceChangeListener().onPreferenceChange(exclude, "555-0003");
		assertNull(call(false, "5550003"));
		((ListPreference) settings.findPreference("file_format")).setValue("4");
		// Format 4 starts no service, yet the call leaves an .mp3, the only file since no earlier
		// call recorded.
		assertNull(call(false, "5550004"));
		assertTrue(app.getExternalFilesDir(null).list()[0].endsWith(".mp3"));
	}

	@Test
	public void answeredCallsRecordUntilIdleMissedOnesNot() throws Exception {
		// Ringing then idle without off-hook is a missed call. Had it started a service, the next
		// call() would return that 5550009 intent.
		state(EXTRA_STATE_RINGING, "5550009");
		state(EXTRA_STATE_IDLE, null);
		Intent incoming = call(true, "5550001"), outgoing = call(false, "5550002");
		assertEquals("true 5550001 false", incoming.getBooleanExtra("call_type", false) + " "
				+ incoming.getStringExtra("number_phone") + " " + outgoing.getBooleanExtra("call_type", true));
		assertNotNull(shadowOf(app).getNextStoppedService());
		// Robolectric only records started services, so one is run here by hand; the default
		// format 0 adds a .3gp row.
		Robolectric.buildService(RecordService.class, outgoing).create().startCommand(0, 1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("file_format", "4").commit();
		assertNull(call(false, "5550003"));
		// Tab type 2 keeps outgoing rows newest first, so the first is the 5550003 MP3, with its
		// path in column 4.
		Cursor list = new SQLController(app).getRecords(2, null);
		list.moveToFirst();
		File mp3 = new File(list.getString(4));
		byte[] bytes = Files.readAllBytes(mp3.toPath());
		// The bytes were read before this pause, so the length must still match afterwards.
		Thread.sleep(50);
		// complete at IDLE; an MPEG audio frame starts with 11 set bits
		assertTrue(bytes.length == mp3.length() && bytes[0] == -1 && (bytes[1] & 0xE0) == 0xE0);
		// The outgoing 5550002 call added no row, since its service never ran.
		assertTrue(list.moveToNext() && list.getString(4).endsWith(".3gp") && !list.moveToNext());
	}
}
