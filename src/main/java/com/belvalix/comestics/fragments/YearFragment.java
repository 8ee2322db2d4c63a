/*
 * Lets the user pick a year from 1960 to the current year on a wheel and saves it under "year" in
 * the "first_pref" preferences. mParam1 selects the flow. With "StartActivity_FLAG" the fragment
 * is a step on a back stack: going back pops it, and saving moves on to SkinFragment. Otherwise it
 * ends its activity, either with a cancel or with the year as a result. The scroll listener keeps
 * mYear in step with the wheel, and saving writes whatever mYear holds at that moment.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MyNumericWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class YearFragment extends Fragment {
	public static final String EXTRA_YEAR = "YearFragment_EXTRA";

	/**
	 * Argument keys for the two strings that newInstance stores.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * The year the wheel shows: twenty years before the current year until a finished scroll
	 * settles on another. A view made again shows it too.
	 */
	String mYear = (Calendar.getInstance().get(Calendar.YEAR) - 20) + "";

	/**
	 * Both stay null when the fragment has no arguments, yet the button handlers call
	 * mParam1.equals, so the fragment must be made through newInstance.
	 */
	private String mParam1;
	private String mParam2;
	TextView mTitle;
	ImageButton mBackButton, mSubmitButton;

	public static YearFragment newInstance(String param1, String param2) {
		YearFragment fragment = new YearFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public YearFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	/**
	 * wheelScrolled is true from the start to the end of a user scroll, and the changed listener
	 * reads it to decide whether to log.
	 */
	private boolean wheelChanged = false;
	private boolean wheelScrolled = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_year, container, false);

		mTitle = (TextView) v.findViewById(R.id.title_header);
		mTitle.setText("年龄设置");
		Typeface mTypeface = CosmeticsApplication.sTypeface;
		mTitle.setTypeface(mTypeface);

		((TextView) v.findViewById(R.id.text1)).setTypeface(mTypeface);

		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		mSubmitButton = (ImageButton) v.findViewById(R.id.save_button_header);

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the start flow this fragment sits on the back stack, so popping returns to
				// the earlier step.
				if (mParam1.equals("StartActivity_FLAG")) {
					getFragmentManager().popBackStack();
				} else {
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sf = getActivity().getSharedPreferences(
						"first_pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putString("year", mYear);
				// commit writes synchronously, so the year is stored before the next screen opens
				// or the result is set.
				editor.commit();

				if (mParam1.equals("StartActivity_FLAG")) {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					// An existing fragment tagged "skin" is reused instead of making a new one.
					Fragment skin_fragment = getFragmentManager()
							.findFragmentByTag("skin");
					if (skin_fragment == null) {
						skin_fragment = SkinFragment.newInstance(
								"StartActivity_FLAG", "");
					}
					ft.replace(R.id.fragmentContainer, skin_fragment, "skin");
					// Recorded under "year" so that going back from the skin step returns here.
					ft.addToBackStack("year");
					ft.commit();
				} else {
					Intent resultIntent = new Intent();
					resultIntent.putExtra(EXTRA_YEAR, mYear);
					// RESULT_FIRST_USER marks a saved year, which the caller reads under
					// EXTRA_YEAR.
					getActivity().setResult(Activity.RESULT_FIRST_USER, resultIntent);
					getActivity().finish();
				}
			}
		});

		final WheelView wheelView = (WheelView) v.findViewById(R.id.year);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Index 0 is 1960 and the last index is the current year, so an index plus 1960 gives the
		// year.
		MyNumericWheelAdapter yearAdapter = new MyNumericWheelAdapter(
				getActivity(), 1960, year);
		yearAdapter.setTextSize(18);
		wheelView.setViewAdapter(yearAdapter);

		// Starts the wheel on mYear, at first twenty years before the current year. For example,
		// index 30 shows 1990.
		int showYear = Integer.parseInt(mYear) - 1960;

		wheelView.setCurrentItem(showYear);
		// Nine rows of the wheel are visible at once.
		wheelView.setVisibleItems(9);

		yearAdapter.setTextColor(Color.parseColor("#B8B8B8"));
		
		addChangingListener(wheelView, "hour");

		// set change listener
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Logs only changes that happen outside a user scroll. wheelChanged is set and
				// cleared at once.
				if (!wheelScrolled) {
					wheelChanged = true;
					wheelChanged = false;
					
					Log.i("item is ", "" + wheelView.getCurrentItem());					
				}
			}
		};

		wheelView.addChangingListener(wheelListener);

		// set click listener
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Moves to the tapped row with animation; mYear itself changes only in
				// onScrollingFinished.
				wheel.setCurrentItem(itemIndex, true);
			}
		};

		wheelView.addClickingListener(click);

		// set wheel scroll listeners
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			// Set here so that onChanged skips its log while the user drags.
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			// mYear follows the wheel when a scroll settles: index 30 gives "1990".
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				wheelChanged = true;
				wheelChanged = false;
				
				int currentItem = wheelView.getCurrentItem();
				mYear = currentItem + 1960 + "";
				
				Log.i("item is scroll", "" + wheelView.getCurrentItem());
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

}
