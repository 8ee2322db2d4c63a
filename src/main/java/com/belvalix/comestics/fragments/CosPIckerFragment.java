/*
 * Lets the user pick a cosmetics budget from one wheel, then saves it to shared preferences and
 * returns it to the calling activity; back cancels. The wheel's scroll listener keeps
 * mCosmeticsBudget in step with the selection. The submit button writes whatever that field holds
 * at the time.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvalix.comestics.BootActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MyArrayWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * The cosmetics-budget picker beside SkinPickerFragment: stores "cos" and returns it under
 * CosmeticsBudgetFragment_EXTRA with RESULT_FIRST_USER.
 */
public class CosPIckerFragment extends Fragment {
    /**
     * Starts equal to budgets[4], the wheel's initial item, so submitting without scrolling
     * returns "500".
     */
    String mCosmeticsBudget = "500";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cos_picker, container, false);
        Button mBackButton = (Button) v.findViewById(R.id.back_button_header);
        Button mSubmitButton = (Button) v.findViewById(R.id.save_button_header);
        mBackButton.setTypeface(CosmeticsApplication.sTypeface);
        mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored under BootActivity.BOOT_COSBUDGET with commit, so the value is written
                // before the activity finishes.
                getActivity().getSharedPreferences(BootActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                        .putString(BootActivity.BOOT_COSBUDGET, mCosmeticsBudget).commit();
                Intent intent = new Intent();
                // Uses CosmeticsBudgetFragment's extra key, so callers read the result of both
                // budget screens the same way.
                intent.putExtra(CosmeticsBudgetFragment.EXTRA_COSMETICS_BUDGET, mCosmeticsBudget);
                getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                getActivity().finish();
            }
        });
        final WheelView wheel = (WheelView) v.findViewById(R.id.cosmetics_budget_wheel);
        final String budgets[] = new String[]{"100", "200", "300", "400", "500", "700", "900", "1000", "1500",
                "2000", "2500", "3000", "3500", "4000", "4500", "5000", "壕"};
        MyArrayWheelAdapter<String> adapter = new MyArrayWheelAdapter<String>(getActivity(), budgets);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheel.setViewAdapter(adapter);
        // Index 4 must stay in step with the field's default above.
        wheel.setCurrentItem(4);
        wheel.setVisibleItems(9);
        wheel.addClickingListener(new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
            }

            public void onScrollingFinished(WheelView w) {
                // The field changes only here, when a scroll finishes; for example, stopping on
                // index 8 sets "1500". It reads the outer wheel, which is the same view as w.
                mCosmeticsBudget = budgets[wheel.getCurrentItem()];
            }
        });
        return v;
    }
}
