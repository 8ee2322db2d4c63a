/*
 * Opens a screen whose only content is the fragment that LinkListFragment.newInstance(0) returns.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.LinkListFragment;

public class LinkListActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return LinkListFragment.newInstance(0);
	}
}
