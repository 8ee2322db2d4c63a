/*
 * Hosts one ProductListFragment, passing the intent's int extra as its id, or 0 when that extra is
 * absent.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.ProductListFragment;

public class ProductListActivity extends SingleFragmentActivity{
	@Override
	protected Fragment createFragment(){
		int id = getIntent().getIntExtra("criminalintent.CRIME_ID", 0);
		return ProductListFragment.newInstance(id);
	}
}
