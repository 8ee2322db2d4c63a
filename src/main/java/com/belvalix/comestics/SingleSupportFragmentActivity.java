/*
 * Mirrors SingleFragmentActivity with the support FragmentManager: onCreate sets the shared
 * fragment layout and adds createFragment's fragment to R.id.fragmentContainer only when the
 * container is empty.
 */
package com.belvalix.comestics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * SingleFragmentActivity for support-library fragments.
 */
public abstract class SingleSupportFragmentActivity extends FragmentActivity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.fragmentContainer);
		// A fragment already found here was restored after recreation, and adding a second one
		// would stack two in the container.
		if (fragment == null) {
			fragment = createFragment();
			manager.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
	}
}
