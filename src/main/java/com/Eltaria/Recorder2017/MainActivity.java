/*
 * Shows the recordings as swipeable pages, one FragmentAllCall per entry of the tabs string array,
 * each titled by its entry. The selected page is copied into the static currentTab, so other code
 * can read the current tab without holding the pager.
 */
package com.Eltaria.Recorder2017;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.Eltaria.Recorder2017.fragment.FragmentAllCall;

public class MainActivity extends FragmentActivity {
	/**
	 * Static, so it outlives this activity instance; only onPageSelected writes it, so it holds 0
	 * until a page is first selected.
	 */
	public static int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String[] tabs = getResources().getStringArray(R.array.tabs);
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The position doubles as the tab type that SQLController.getRecords filters on: 0
				// all, 1 incoming, 2 outgoing.
				return FragmentAllCall.newInstance(position);
			}

			@Override
			public int getCount() {
				return tabs.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabs[position];
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
			}
		});
	}
}
