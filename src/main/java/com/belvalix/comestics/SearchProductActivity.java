package com.belvalix.comestics;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import com.belvalix.comestics.fragments.SearchHistoryListFragment;
import com.belvalix.comestics.fragments.SearchProductFragment;

/**
 * The search form above the search history. The history is added once the form's view exists,
 * because it takes over the form's clear button.
 */
public class SearchProductActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_product);
		FragmentManager fm = getFragmentManager();
		if (fm.findFragmentById(R.id.search_container) == null) {
			int typeId = getIntent().getIntExtra(SearchProductFragment.EXTRA_SEARCH_TYPE_ID, 0);
			fm.beginTransaction().add(R.id.search_container, SearchProductFragment.newInstance(typeId)).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FragmentManager fm = getFragmentManager();
		if (fm.findFragmentById(R.id.history_container) == null) {
			fm.beginTransaction().add(R.id.history_container, new SearchHistoryListFragment()).commit();
		}
	}
}
