/*
 * Opens a comment-detail screen for the comment type and product id read from its launching
 * Intent.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.DetailCommentFragment;

public class MyDetailCommentActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		// Both extras default to 0 when absent. They are passed on with a fixed third argument of
		// 1.
		int commentType = getIntent().getIntExtra(
				"DetailCommentFragment.EXTRA_COMMENT_TYPE", 0);
		int productID = getIntent().getIntExtra(
				"DetailCommentFragment.EXTRA_PRODUCT_ID", 0);
		return DetailCommentFragment.newInstance(commentType, productID,1);
	}
}
