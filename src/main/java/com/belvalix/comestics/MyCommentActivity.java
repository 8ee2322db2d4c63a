/*
 * Opens a screen whose only content is the fragment from MyCommentFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyCommentFragment;

public class MyCommentActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyCommentFragment.newInstance(0);
	}
}
