/*
 * Hosts an AddProductFragment, built with argument 0, through the createFragment hook of
 * SingleFragmentActivity.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.AddProductFragment;

public class AddProductActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return AddProductFragment.newInstance(0);
	}

}
