/*
 * Hosts FilterFragment with the type string read from EXTRA_TYPE. The type is null if the caller
 * set no extra.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.FilterFragment;

public class FilterActivity extends SingleFragmentActivity {

	public static final String EXTRA_TYPE = "FilterActivity.TYPE";
	
	@Override
	protected Fragment createFragment() {
		String type = getIntent().getStringExtra(EXTRA_TYPE);
		return FilterFragment.newInstance(type);
	}

}
