/*
 * Shows MyCreditPagesFragment alone on screen. It uses the support-library base class, so it
 * returns a support Fragment built with two empty strings.
 */
package com.belvalix.comestics;

import android.support.v4.app.Fragment;

import com.belvalix.comestics.fragments.MyCreditPagesFragment;

public class MyCreditActivity extends SingleSupportFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return MyCreditPagesFragment.newInstance("", "");
	}
}
