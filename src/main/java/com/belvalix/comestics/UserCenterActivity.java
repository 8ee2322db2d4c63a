/*
 * Hosts one UserCenterFragment, always created with 0 as its argument.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.UserCenterFragment;

public class UserCenterActivity extends SingleFragmentActivity{
	@Override
	protected Fragment createFragment(){
		return UserCenterFragment.newInstance(0);
	}
	
}
