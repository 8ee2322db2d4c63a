/*
 * Opens a screen whose only content is the fragment from MyInfoInnerListFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyInfoInnerListFragment;

public class MyInfoInnerListActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyInfoInnerListFragment.newInstance(0);
	}
}
