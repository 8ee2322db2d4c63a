package com.belvalix.comestics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Hosts the one fragment that createFragment gives, in R.id.fragmentContainer.
 */
public abstract class SingleFragmentActivity extends Activity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		FragmentManager manager = getFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.fragmentContainer);
		// After recreation the FragmentManager restores the existing fragment.
		if (fragment == null) {
			fragment = createFragment();
			manager.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
