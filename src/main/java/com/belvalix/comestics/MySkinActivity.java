/*
 * Opens a screen whose only content is the fragment from MySkinFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MySkinFragment;

public class MySkinActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MySkinFragment.newInstance(0);
	}
}
