/*
 * Builds the product detail fragment from the launching intent's product id and type string, for
 * SingleFragmentActivity to host; a missing id becomes 0.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.ProductDetailFragment;

/**
 * One product's screen, for a product that ProductLab holds.
 */
public class ProductDetailActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		int id = getIntent().getIntExtra(ProductDetailFragment.EXTRA_PRODUCT_ID, 0);
		String type = getIntent().getStringExtra(ProductDetailFragment.EXTRA_TYPE);
		return ProductDetailFragment.newInstance(id, type);
	}
}
