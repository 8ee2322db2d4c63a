/*
 * Opens a screen whose only content is the fragment from MyActivitiesFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyActivitiesFragment;

public class MyActivitiesActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyActivitiesFragment.newInstance(0);
	}
}
