/*
 * Shows a two-entry wheel of "男" and "女" and returns the chosen string in the activity result with
 * RESULT_FIRST_USER. When a scroll finishes, the wheel's current item is copied into mGender, and
 * submit returns that value. Back returns RESULT_CANCELED. The result uses the same extra key as
 * GenderFragment.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class GenderPickerFragment extends Fragment {

    /**
     * Same value as GenderFragment.EXTRA_GENDER, so one caller can handle results from either
     * screen.
     */
    public static final String EXTRA_GENDER = "GenderFragment_EXTRA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_gender_picker,container,false);
        Button mBackButton = ((Button) v.findViewById(R.id.back_button_header));
        Button mSubmitButton = ((Button) v.findViewById(R.id.save_button_header));
        mBackButton.setTypeface(CosmeticsApplication.sTypeface);
        mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A cancelled result with no intent means nothing was chosen.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // mGender is only updated in onScrollingFinished. Without a scroll, the initial "女"
                // is returned.
                intent.putExtra(EXTRA_GENDER, mGender);
                getActivity().setResult(Activity.RESULT_FIRST_USER,intent);
                getActivity().finish();
            }
        });


        final WheelView wheelView = (WheelView) v.findViewById(R.id.hour);
        final String options[]={"男","女"};
        final MyArrayWheelAdapter<String> adapter =new MyArrayWheelAdapter<String>(getActivity(), options);
        // Every entry is drawn at size 18 in one grey; the selected entry is not styled
        // differently here.
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheelView.setViewAdapter(adapter);
        // Starts on index 2/2 = 1, which is "女". This matches mGender's initial value.
        wheelView.setCurrentItem(options.length/2);
        // Nine visible rows are requested even though the adapter holds only two entries.
        wheelView.setVisibleItems(9);
        // Registers a changing listener with an empty body; the label is passed in but the
        // listener does not read it.
        addChangingListener(wheelView, "hour");


        // changing listener
        OnWheelChangedListener changedListener=new OnWheelChangedListener() {
            // Logs the current item only while wheelScrolled is false, which means the change did
            // not happen during a scroll that onScrollingStarted marked.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!wheelScrolled) {
                    wheelChanged = true;
                    wheelChanged = false;
                    Log.i("item is ", ""+wheelView.getCurrentItem());
                }
            }
        };
        wheelView.addChangingListener(changedListener);
        // clicking listener
        OnWheelClickedListener click=new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Moves to the tapped index with animation, since the second argument is true.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        wheelView.addClickingListener(click);
        // scrolling listener
        OnWheelScrollListener scrolledListener=new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                // Set for the length of a scroll so the changed listener logs nothing until
                // onScrollingFinished clears it.
                wheelScrolled = true;

            }
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolled = false;
                wheelChanged = true;
                wheelChanged = false;

                // The index is always 0 or 1 here, since the adapter holds only the two entries of
                // options.
                int i=wheelView.getCurrentItem();
                mGender = options[i];
            }
        };

         wheelView.addScrollingListener(scrolledListener);



        return v;
    }

    /**
     * Starts as "女" to match the wheel's initial index of 1, so an untouched submit returns the
     * entry the wheel shows.
     */
    String mGender="女";

    /**
     * Both flags are written only by the listeners in onCreateView.
     */
    private boolean wheelChanged = false;
    private boolean wheelScrolled = false;

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }
}
