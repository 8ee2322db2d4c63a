/*
 * Shows MyProductsListFragment for the int id passed in the launching Intent.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyProductsListFragment;

public class MyProductsListActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		// If the launching Intent lacks this extra, the id falls back to 0.
		int id = getIntent().getIntExtra("MyProductsListFragment.CRIME_ID", 0);
		return MyProductsListFragment.newInstance(id);
	}
}
