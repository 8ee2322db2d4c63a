/*
 * Shows search results as two fragments in one layout: a ProductSearchResultFragment in the main
 * container and a ProductSearchResultListFragment built from the search key and type extras.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.belvalix.comestics.fragments.ProductSearchResultFragment;
import com.belvalix.comestics.fragments.ProductSearchResultListFragment;

public class ProductSearchResualtActivity extends Activity{
	/**
	 * Callers put these two keys on the launching intent; both strings are passed on to the list
	 * fragment's newInstance.
	 */
	public static final String EXTRA_SEARCH_KEY = "ProductSearchResualtActivity.EXTRA_SEARCH_KEY";
	public static final String EXTRA_SEARCH_TYPE = "ProductSearchResualtActivity.EXTRA_SEARCH_TYPE";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		Fragment listFragment = fm.findFragmentById(R.id.product_search_result_list_container);
		// Each fragment is added only when its container is still empty, so after a re-creation
		// the fragments the FragmentManager restored are kept instead of being added twice.
		if(fragment == null){
			ProductSearchResultFragment productSearchResultFragment = new ProductSearchResultFragment();
			fm.beginTransaction().add(R.id.fragmentContainer, productSearchResultFragment).commit();
		}
		if(listFragment == null){
			String str = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
			String type = getIntent().getStringExtra(EXTRA_SEARCH_TYPE);
			listFragment = ProductSearchResultListFragment.newInstance(str, type);
			fm.beginTransaction().add(R.id.product_search_result_list_container, listFragment, "product_list").commit();
		}
	}
}
