/*
 * Shows the same wheel of budget labels as SkinBudgetFragment, as a standalone screen with no
 * arguments and no step flow. Scrolling updates mSkinBudget when each scroll ends. Submit stores
 * the label under "skin" in the "first_pref" preferences and finishes the host activity with
 * RESULT_FIRST_USER and the label as an extra. Back finishes the activity as cancelled.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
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
import android.widget.Button;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MyArrayWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class SkinPickerFragment extends Fragment {

    /**
     * Same key string as SkinBudgetFragment.EXTRA_SKIN_BUDGET, so callers can read the result of
     * either screen the same way.
     */
    public static final String EXTRA_SKIN_BUDGET = "SkinBudgetFragment_EXTRA";
    /**
     * Starts as skin[4], matching the wheel's initial item, so submitting without scrolling
     * returns "500".
     */
    String mSkinBudget = "500";
    private boolean wheelChanged = false;
    /**
     * Set while a scroll is in progress; the change listener only acts when it is false.
     */
    private boolean wheelScrolled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_skin_picker_fragment, container, false);

        Button mBackButton = (Button)v.findViewById(R.id.back_button_header);
        Button mSubmitButton = (Button)v.findViewById(R.id.save_button_header);
        mBackButton.setTypeface(CosmeticsApplication.sTypeface);
        mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button always cancels; this screen has no step-flow branch.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Writes the label synchronously to "first_pref" before returning it in the result
                // intent.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("skin", ""+mSkinBudget);
                editor.commit();

                Intent intent = new Intent();
                intent.putExtra(EXTRA_SKIN_BUDGET, mSkinBudget);
                // The result code is RESULT_FIRST_USER, not RESULT_OK. Callers must check for it.
                getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                getActivity().finish();
            }
        });

        // Declared final so the anonymous listeners below can read the current item from it.
        final WheelView wheelView = (WheelView)v.findViewById(R.id.hour);

        // The same seventeen labels as SkinBudgetFragment; the wheel index equals the array index,
        // and the last label is not numeric.
        final String skin[] = new String[]{"100", "200", "300", "400", "500", "700", "900", "1000", "1500",
                                           "2000", "2500", "3000", "3500", "4000", "4500", "5000", "壕"};


        MyArrayWheelAdapter<String> adapter = new MyArrayWheelAdapter<String>(getActivity(), skin);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheelView.setViewAdapter(adapter);
        // Index 4 agrees with mSkinBudget's initial value.
        wheelView.setCurrentItem(4);
        wheelView.setVisibleItems(9);   // the amount of value that we can see for each time

        Typeface typeface = CosmeticsApplication.sTypeface;

        addChangingListener(wheelView, "hour");

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // This screen has no message view, so outside a scroll the change only logs the
                // current index.
                if (!wheelScrolled) {
                    wheelChanged = true;
                    wheelChanged = false;

                    Log.i("item is ", "" + wheelView.getCurrentItem());
                }
            }
        };
        wheelView.addChangingListener(wheelListener);

        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping an item animates the wheel to that item.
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

                // The only place mSkinBudget changes, so submit returns the item that was current
                // when the last scroll ended.
                int currentItem = wheelView.getCurrentItem();
                mSkinBudget = skin[currentItem];

            }
        };
        wheelView.addScrollingListener(scrollListener);

        return v;
    }

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }

}
