/*
 * Shows the fragment_my_fit_me layout under a header with a fixed title and a back button that
 * finishes the host activity. The user id given to newInstance is stored in the arguments but not
 * read in this class.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;

public class MyFitMeFragment extends Fragment {

	public static final String EXTRA_USER_ID = "User_ID";

	public static MyFitMeFragment newInstance(int userId)
	{

		Bundle args = new Bundle();
		// The int is boxed to an Integer, which is Serializable, and stored under EXTRA_USER_ID.
		args.putSerializable(EXTRA_USER_ID, userId);

		MyFitMeFragment fragment = new MyFitMeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_fit_me, parent, false);

		ImageButton mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		TextView mTitleText = (TextView) v.findViewById(R.id.title_header);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});
		mTitleText.setText("适合我的");
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		return v;
	}

}
