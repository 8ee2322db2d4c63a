/*
 * Hosts DetailCommentFragment. It reads the comment type and product id int extras under keys
 * prefixed with the fragment's name, and both default to 0 when absent.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.DetailCommentFragment;

public class DetailCommentActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		int commentType = getIntent().getIntExtra("DetailCommentFragment.EXTRA_COMMENT_TYPE", 0);
		int productId = getIntent().getIntExtra("DetailCommentFragment.EXTRA_PRODUCT_ID",0);
		return DetailCommentFragment.newInstance(commentType,productId);
	}

}
