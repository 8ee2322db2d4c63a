/*
 * Opens a screen whose only content is the fragment from MyMessageFragment.newInstance(0).
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.MyMessageFragment;

public class MyMessageActivity extends SingleFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyMessageFragment.newInstance(0);
	}
}
