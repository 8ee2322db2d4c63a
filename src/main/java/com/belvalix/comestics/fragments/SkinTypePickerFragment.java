/*
 * Lets the user pick one of four skin-type labels on a wheel and hands the choice back to the
 * hosting activity. onCreateView inflates the layout, sets up the header buttons and fills the
 * wheel from a fixed array. The scroll listener copies the wheel's current item into mSkinType
 * each time a scroll ends. Submit writes mSkinType to the "first_pref" preferences under
 * "skin_type" and finishes with RESULT_FIRST_USER, carrying the label as an extra. Back finishes
 * with RESULT_CANCELED. If the wheel is never scrolled, submit saves the starting value, which
 * equals items[0].
 */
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
import com.belvalix.comestics.adapter.MyArrayWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class SkinTypePickerFragment extends Fragment {
	/**
	 * Key of the intent extra under which submit returns the chosen label to the caller.
	 */
	public final static String EXTRA_SKINTYPE = "SKINTYPEPickerFragment";
	
	/**
	 * Starts equal to items[0], matching setCurrentItem(0), so submitting without scrolling still
	 * returns the label the wheel shows.
	 */
	String mSkinType = "油田";
    private boolean wheelChanged = false;
    private boolean wheelScrolled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cos_picker, container,
				false);
		
		Button mBackButton = (Button) v.findViewById(R.id.back_button_header);
		
		
		Button mSubmitButton = (Button) v.findViewById(R.id.save_button_header);
		mBackButton.setTypeface(CosmeticsApplication.sTypeface);
		mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);
		mBackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back returns no data and leaves the stored "skin_type" preference as it was.
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//remember the setting into sharedpreference
				SharedPreferences pref = getActivity()
						.getSharedPreferences("first_pref",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor =pref.edit(); 			
				editor.putString("skin_type", mSkinType);
				// commit writes the preference synchronously, so the value is stored before the
				// activity finishes.
				editor.commit();
				
				Intent data = new Intent();
				data.putExtra(SkinTypePickerFragment.EXTRA_SKINTYPE,
						mSkinType);
				// The result code is RESULT_FIRST_USER, not RESULT_OK, so a caller looking for a
				// choice has to test for this code.
				getActivity().setResult(Activity.RESULT_FIRST_USER, data);
				getActivity().finish();
			}
		});

		final WheelView wheelView = (WheelView) v
				.findViewById(R.id.cosmetics_budget_wheel);
		
		// The wheel index read in onScrollingFinished is an index into this array, so its order
		// decides which label is saved; index 0 matches mSkinType's starting value.
		final String [] items = new String[] {"油田", "完美", "沙漠", "混合"};
		MyArrayWheelAdapter<String> adapter =
				  new MyArrayWheelAdapter<String>(getActivity(),items);

		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(0);
		wheelView.setVisibleItems(9);

		
		adapter.setTextColor(Color.parseColor("#BDBDBD"));
		addChangingListener(wheelView, "hour");

		// set wheel listeners
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// A click only moves the wheel, with animation; mSkinType itself changes only in
				// the scroll listener below.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wheelView.addClickingListener(click);


		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				wheelChanged = true;

				wheelChanged = false;
				// mSkinType is only read from the wheel when a scroll finishes, and it is what submit
				// saves.
				mSkinType  = ""+items[wheelView.getCurrentItem()];

			}

		};
		wheelView.addScrollingListener(scrollListener);

		return v;
	}
	
    /**
     * Adds an empty changing listener to the wheel
     * @param wheel the wheel
     * @param label the wheel label
     */
    private void addChangingListener(final WheelView wheel, final String label) {
    	// A change event does not touch mSkinType; only the end of a scroll updates it.
    	wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                
            }
        });
    }

}
