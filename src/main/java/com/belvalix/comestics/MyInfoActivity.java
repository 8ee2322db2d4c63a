/*
 * Opens a screen whose only content is the fragment from MyInfoFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyInfoFragment;

public class MyInfoActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyInfoFragment.newInstance(0);
	}
}
