/*
 * Opens a screen whose only content is the fragment from MySettingFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MySettingFragment;

public class MySettingActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MySettingFragment.newInstance(0);
	}
}
