/*
 * Lets the user choose male or female by tapping one of two images and saves the choice as "男" or
 * "女" under "gender" in the "first_pref" preferences. On first entry a guide layer covers the
 * screen until its button is pressed; the "isFirstInGender" flag in the same preferences records
 * this. param1 selects the flow: with "StartActivity_FLAG", submit replaces the container with the
 * year fragment and back pops the back stack; otherwise submit returns the string as the activity
 * result and back cancels.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link GenderFragment#newInstance} factory method to create an instance of
 * this fragment.
 * 
 */
public class GenderFragment extends Fragment {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * One preference file serves this fragment's keys "show_ad", "isFirstInGender" and "gender".
	 */
	public static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * GenderPickerFragment uses the same string value, so callers read both results under one key.
	 */
	public static final String EXTRA_GENDER = "GenderFragment_EXTRA";

	private String mParam1;
	private String mParam2;

	TextView mTitle;
	ImageButton mBackButton;
	ImageButton mSubmitButton;

	TextView mGender;
	ImageView mMale;
	ImageView mFemale;

	// default gender is female
	int gender = 1;

	/**
	 * Opened in onCreate and used later by onCreateView and the guide button.
	 */
	SharedPreferences preferences;
	boolean isFirstIn;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment GenderFragment.
	 */
	public static GenderFragment newInstance(String param1, String param2) {
		GenderFragment fragment = new GenderFragment();
		Bundle args = new Bundle();
		// param1 is compared with "StartActivity_FLAG" in both the back and submit handlers.
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public GenderFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

		preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Every time the fragment is created, show_ad is set to 1 with a synchronous commit.
		editor.putInt("show_ad", 1);
		editor.commit();
		
		isFirstIn = preferences.getBoolean("isFirstInGender", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_gender, container, false);
		// The flag is read again because the guide may have been dismissed after onCreate, and a
		// recreated view must then skip the overlay.
		isFirstIn = preferences.getBoolean("isFirstInGender", true);
		if (isFirstIn) {
			final FrameLayout backgroundLayout = (FrameLayout) v
					.findViewById(R.id.background_view);
			backgroundLayout.setVisibility(View.VISIBLE);
			final TextView textView = (TextView) v.findViewById(R.id.gender_text);
			// The gender text stays hidden under the guide and is made visible again when the
			// guide is dismissed.
			textView.setVisibility(View.INVISIBLE);
			TextView backText = (TextView) v.findViewById(R.id.back_text);
			backText.setTypeface(CosmeticsApplication.sTypeface);
			TextView submitText = (TextView) v.findViewById(R.id.submit_text);
			submitText.setTypeface(CosmeticsApplication.sTypeface);
			TextView choose_text = (TextView) v.findViewById(R.id.choose_text);
			choose_text.setTypeface(CosmeticsApplication.sTypeface);
			TextView center_text = (TextView) v.findViewById(R.id.center_text);
			center_text.setTypeface(CosmeticsApplication.sTypeface);
			Button gender_button = (Button) v.findViewById(R.id.gender_button);
			gender_button.setTypeface(CosmeticsApplication.sTypeface);
			gender_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backgroundLayout.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
					// Once this is committed, later views skip the guide; this view hides it with
					// GONE.
					preferences.edit().putBoolean("isFirstInGender", false)
							.commit();
				}
			});
		}
		mTitle = ((TextView) v.findViewById(R.id.title_header));
		mTitle.setText("性别设置");
		mTitle.setTypeface(CosmeticsApplication.sTypeface);
		mBackButton = ((ImageButton) v.findViewById(R.id.back_button_header));
		mSubmitButton = ((ImageButton) v.findViewById(R.id.save_button_header));

		mGender = (TextView) v.findViewById(R.id.gender_text);
		mGender.setTypeface(CosmeticsApplication.sTypeface);
		TextView genderCenterText = (TextView) v
				.findViewById(R.id.gender_center_text);
		genderCenterText.setTypeface(CosmeticsApplication.sTypeface);
		mMale = (ImageView) v.findViewById(R.id.male);
		mFemale = (ImageView) v.findViewById(R.id.femal);

		mMale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 0 stands for male and 1 for female; submit maps only 1 to "女" and any other
				// value to "男".
				gender = 0;
				mGender.setText("男");
				// The selected image takes its plain drawable and the other image takes its _89dip
				// drawable.
				mFemale.setImageResource(R.drawable.femal_89dip);
				mMale.setImageResource(R.drawable.male);
			}
		});

		mFemale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gender = 1;
				mGender.setText("女");
				mMale.setImageResource(R.drawable.male_89dip);
				mFemale.setImageResource(R.drawable.femal);
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// equals is called on mParam1, so a non-null param1 is required here and in
				// submit.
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
			public void onClick(View view) {
				String gender_string = "男";
				if (gender == 1) {
					gender_string = "女";
				}
				// This local variable shadows the field but opens the same file in the same mode.
				SharedPreferences preferences = getActivity()
						.getSharedPreferences(SHAREDPREFERENCES_NAME,
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("gender", gender_string);
				editor.commit();
				if (mParam1.equals("StartActivity_FLAG")) {
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					// An existing "year" fragment is reused if the manager still holds it;
					// otherwise one is created with the same flag so the start flow continues.
					Fragment fragment = getFragmentManager()
							.findFragmentByTag("year");
					if (fragment == null) {
						fragment = YearFragment.newInstance(
								"StartActivity_FLAG", "");
					}
					transaction.replace(R.id.fragmentContainer, fragment, "year");
					// The back stack entry "gender" lets a pop from the year screen return here.
					transaction.addToBackStack("gender");
					transaction.commit();
				} else {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_GENDER, gender_string);
					// Outside the start flow, the gender string is returned with RESULT_FIRST_USER
					// under EXTRA_GENDER.
					getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
					getActivity().finish();
				}
			}
		});
		return v;
	}

	/**
	 * Only delegates to the superclass, so the gender field is not saved and a recreated fragment
	 * starts again at 1.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
