/*
 * Shows a call list with pinned headers and a separate search list in one layout, switching which
 * one is visible as the search text changes. The tab type from the arguments configures both
 * adapters. When the grouped adapter's data changes, the search adapter reloads. The grouped list
 * reloads on each resume. The settings menu item shows a preloaded interstitial ad if one is ready
 * and opens SettingActivity once the ad closes; with no ad ready it opens SettingActivity
 * directly.
 */
package com.Eltaria.Recorder2017.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.Eltaria.Recorder2017.MainActivity;
import com.Eltaria.Recorder2017.R;
import com.Eltaria.Recorder2017.SettingActivity;
import com.Eltaria.Recorder2017.adapter.GroupContactInfoAdapter;
import com.Eltaria.Recorder2017.adapter.ListCallAdapter;
import com.foound.widget.AmazingListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FragmentAllCall extends Fragment{
	private static final String TAB_TYPE="tab_type";
	private int tabType;
	AmazingListView listCall;
	GroupContactInfoAdapter adapter;
	ListCallAdapter searchAdapter;
	ListCallAdapter callAdapter;
	private InterstitialAd interstitialAd;
	/**
	 * The position is stored under TAB_TYPE and read back in onCreate. A fragment not created
	 * through this method has no arguments, and onCreate would fail on them.
	 */
	static public FragmentAllCall newInstance(int position)
	{
		FragmentAllCall f = new FragmentAllCall();
		Bundle b = new Bundle();
		b.putInt(TAB_TYPE,position);
		f.setArguments(b);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabType = getArguments().getInt(TAB_TYPE);
	}
	ListView searchListView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called and the search view is never built.
		setHasOptionsMenu(true);
		 View rootView = inflater.inflate(R.layout.list_call, container, false);
		 listCall=rootView.findViewById(R.id.listview_call);
		 adapter=new GroupContactInfoAdapter(getActivity(), tabType);
		 // The header is inflated against listCall without being attached, so it gets the list's
		 // layout params while the list owns its placement.
		 listCall.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
					R.layout.item_composer_header, listCall, false));
		 listCall.setAdapter(adapter);
		 searchListView = rootView.findViewById(R.id.listview_search);
		 searchAdapter=new ListCallAdapter(getActivity(), tabType);
		 searchListView.setAdapter(searchAdapter);
		 // Keeps search results in step with the grouped data each time that data changes.
		 adapter.setOnDataChangeListener(adapterOnChangeData);
		 
		 // An ad setup failure is only logged, so the view is still returned.
		 try {
			callFullAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return rootView;
	}
	
	@Override
	public void onResume() {
		adapter.reloadData(4);
		super.onResume();
	}
	private GroupContactInfoAdapter.DataChangeListener adapterOnChangeData =new GroupContactInfoAdapter.DataChangeListener() {
		
		@Override
		public void onDataChange() {
			searchAdapter.reloadData();		
		}
	};
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first replaces any items already in the menu instead of adding this fragment's
		// items next to them.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		MenuItem searchMenu = menu.findItem(R.id.search);

		// Built with the action bar's themed context so the view matches the action bar styling.
		final SearchView searchView = new SearchView(getActivity()
				.getActionBar().getThemedContext());

		MenuItemCompat.setShowAsAction(searchMenu,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		searchMenu.collapseActionView();
		MenuItemCompat.setActionView(searchMenu, searchView);

		if (!searchView.isIconified()) {
			searchView.setIconified(true);
		}



		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				// oldTab is static and shared by every instance. After a tab switch, the first
				// text change only resets to the grouped list and records the new tab. For
				// example, with oldTab 0 and currentTab 1, typing "a" resets and sets oldTab to 1,
				// and typing "ab" then runs the search.
				if (oldTab == MainActivity.currentTab)
				{
					// Empty text returns to the grouped list and cancels any running search before
					// reloading.
					if (newText.length() == 0) {
						listCall.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);	
						searchAdapter.cancelSearch();
						adapter.reloadData(5);
					} else {
						listCall.setVisibility(View.GONE);
						searchListView.setVisibility(View.VISIBLE);
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								searchAdapter.searchByName(newText);
							}
						});
						
					}
				}
				else
				{
					listCall.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);	
					searchAdapter.cancelSearch();
					adapter.reloadData(6);
					oldTab = MainActivity.currentTab;
				}

				// Returning false leaves SearchView to do its default handling.
				return false;
			}
		});		
	}
	private static int oldTab = 0;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.setting:
			// With an ad ready, SettingActivity is opened from onAdClosed after the ad is
			// dismissed, not here.
			if(interstitialAd != null && interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}
			else
			{	
				Intent i = new Intent(getActivity(), SettingActivity.class);
				startActivity(i);
			}
			break;
		default:

			break;
		}
		// Every item, handled or not, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	private void callFullAds() {
		
		// A new interstitial is created and loaded each time the view is created. Its listener
		// only acts on close, and then opens settings.
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getString(R.string.ads_id_full));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener()
		{

		    @Override
		    public void onAdLoaded()
		    {
		    }

		    @Override
		    public void onAdFailedToLoad(int errorCode)
		    {
		    }

		    @Override
		    public void onAdClosed()
		    {
		    	  Intent i = new Intent(getActivity(), SettingActivity.class);
				  startActivity(i);
		         super.onAdClosed();
		        
		    }

		});
	}
	
}
