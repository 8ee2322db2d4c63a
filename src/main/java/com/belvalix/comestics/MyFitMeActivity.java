/*
 * Opens a screen whose only content is the fragment from MyFitMeFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyFitMeFragment;

public class MyFitMeActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyFitMeFragment.newInstance(0);
	}
}
