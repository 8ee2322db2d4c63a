/*
 * Shows MyTipFragment for the system id stored in the "first_pref" preferences.
 */
package com.belvalix.comestics;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.belvalix.comestics.fragments.MyTipFragment;

public class MyFavoriteActivity extends SingleSupportFragmentActivity {
	@Override
	protected Fragment createFragment() {
		SharedPreferences prefs = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		// The value must be present and numeric. A null or non-numeric string makes
		// Integer.parseInt throw NumberFormatException.
		String system_id = prefs.getString("system_id_copy", null);

		return MyTipFragment.newInstance(Integer.parseInt(system_id));
	}
}
