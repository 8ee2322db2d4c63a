/*
 * Shows ProductDetailFragment for a product id taken from the launching Intent, with a fixed "1"
 * as the second argument.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.ProductDetailFragment;

public class ProductActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		// The extra must be present and hold an Integer. A missing extra returns null, and
		// unboxing it throws NullPointerException.
		int productId = (Integer) getIntent().getSerializableExtra(
				"criminalintent.CRIME_ID");
		return ProductDetailFragment.newInstance(productId, "1");
	}

}
