/*
 * Hosts ConfirmFragment through SingleSupportFragmentActivity's createFragment. It passes the
 * EXTRA and EXTRA_EXCHANGE string extras, each of which is null if the caller did not set it.
 */
package com.belvalix.comestics;

import android.support.v4.app.Fragment;

import com.belvalix.comestics.fragments.ConfirmFragment;

public class ConfirmActivity extends SingleSupportFragmentActivity {
	
	public static final String EXTRA = "CONFIRMACTIIVTY_EXTA";
	public static final String EXTRA_EXCHANGE = "CONFIRMACTIIVTY_EXTA_EXCHANGE";

	@Override
	protected Fragment createFragment() {
		String activityId = getIntent().getStringExtra(EXTRA);
		String exchangeId = getIntent().getStringExtra(EXTRA_EXCHANGE);
		return ConfirmFragment.newInstance(activityId, exchangeId);
	}

}
