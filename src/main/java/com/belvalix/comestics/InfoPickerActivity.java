/*
 * Shows one picker fragment chosen by the INFO_PICKER_ACTIVITY string extra. The fragment is
 * created and added only when the container is empty, so a fragment that FragmentManager restores
 * after a configuration change is reused rather than stacked twice.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.belvalix.comestics.fragments.CityFragment;
import com.belvalix.comestics.fragments.CosPIckerFragment;
import com.belvalix.comestics.fragments.GenderPickerFragment;
import com.belvalix.comestics.fragments.JobFragment;
import com.belvalix.comestics.fragments.SkinPickerFragment;
import com.belvalix.comestics.fragments.SkinTypePickerFragment;
import com.belvalix.comestics.fragments.YearPickerFragment;

public class InfoPickerActivity extends Activity {

	public static final String INFO_PICKER_ACTIVITY = "INFO_PICKER_ACTIVITY_TYPE";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_picker);
		
		FragmentManager manager = getFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.fragmentContainer);
		
		if(fragment == null){
			fragment = createFragment();
			manager.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
		
	}
	
	/**
	 * A null type throws a NullPointerException at the first equals. A value that matches no
	 * branch returns null.
	 */
	Fragment createFragment(){
		Fragment f = null;
		String type = getIntent().getStringExtra(INFO_PICKER_ACTIVITY);
		// For example, "skin" (BOOT_SKINBUDGET) gives SkinPickerFragment. "city" and "price_range"
		// both give CityFragment, which receives the type as its first argument to tell the two
		// apart.
		if(type.equals(BootActivity.BOOT_SKINBUDGET))
			f = new SkinPickerFragment();
		else if(type.equals("cosmetics"))
			f = new CosPIckerFragment();
		else if(type.equals(BootActivity.BOOT_CITY))
			f = CityFragment.newInstance(type, "");
		else if(type.equals(BootActivity.BOOT_GENDER))
			f = new GenderPickerFragment();
		else if(type.equals(BootActivity.BOOT_JOB))
			f = JobFragment.newInstance("", "");
		else if(type.equals("price_range"))
			f = CityFragment.newInstance(type, "");
		else if(type.equals("year"))
			f = new YearPickerFragment();
		else if(type.equals("choose_skin"))
			f = new SkinTypePickerFragment();
		return f;
	}

}
