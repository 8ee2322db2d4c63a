/*
 * Hosts one ProductCommentFragment for the product id read from the launching intent's
 * serializable extra, which must be present.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.ProductCommentFragment;

public class ProductCommentActivity extends SingleFragmentActivity{
	@Override
	protected Fragment createFragment(){
		int productId = (Integer)getIntent().getSerializableExtra("DetailCommentFragment.EXTRA_PRODUCT_ID");
		return ProductCommentFragment.newInstance(productId);
	}
}
