package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MyNumericWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Same year wheel as YearFragment, without the onboarding branch. Both buttons always finish the
 * activity.
 */
public class YearPickerFragment extends Fragment{
	public static final String EXTRA_YEAR = "YearPickerFragment";
	
	/**
	 * The year the wheel shows: twenty years before the current year until a finished scroll
	 * settles on another. A view made again shows it too.
	 */
	String mYear = (Calendar.getInstance().get(Calendar.YEAR) - 20) + "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cos_picker, container, false);
		
		Button mBackButton = (Button) v.findViewById(R.id.back_button_header);
		Button mSubmitButton = (Button) v.findViewById(R.id.save_button_header);
		
		
		mBackButton.setTypeface(CosmeticsApplication.sTypeface);
		mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();	
			}
		});
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences sf = getActivity().getSharedPreferences("first_pref",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				
				// The year is saved to first_pref and also returned to the caller under EXTRA_YEAR
				// with RESULT_FIRST_USER.
				editor.putString("year", mYear);
				editor.commit();
				
				Intent resultIntent = new Intent();
				resultIntent.putExtra(EXTRA_YEAR, mYear);
				getActivity().setResult(Activity.RESULT_FIRST_USER, resultIntent);
				getActivity().finish();	
			}
		});
		
		
		
		final WheelView wheelView = (WheelView) v.findViewById(R.id.cosmetics_budget_wheel);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Index 0 is 1960, so the year is index + 1960.
		MyNumericWheelAdapter yearAdapter = new MyNumericWheelAdapter(getActivity(), 1960, year);
		yearAdapter.setTextSize(18);
		wheelView.setViewAdapter(yearAdapter);
		
		// On mYear, twenty years before the current year: index 30 shows 1990.
		int showYear = Integer.parseInt(mYear) - 1960;
		
		wheelView.setCurrentItem(showYear);
		wheelView.setVisibleItems(9);

		yearAdapter.setTextColor(Color.parseColor("#BDBDBD"));
		addChangingListener(wheelView, "hour");
	
		// set click listener
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		
		wheelView.addClickingListener(click);
		
		// set wheel scroll listeners
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			// A settled scroll gives mYear the picked year: index 30 gives "1990".
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				wheelChanged = true;
				wheelChanged = false;
				
				int currentItem = wheelView.getCurrentItem();
				mYear = currentItem + 1960 + "";
			}
		};
		
		wheelView.addScrollingListener(scrollListener);
		return v;
	}
	
	
	/**
	 * Adds an empty changing listener to the wheel
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label (unused)
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}
	
	/**
	 * wheelScrolled is true between the start and end of a user scroll.
	 */
	private boolean wheelChanged = false;
	private boolean wheelScrolled = false;

}
