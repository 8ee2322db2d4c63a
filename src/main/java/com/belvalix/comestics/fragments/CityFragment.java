/*
 * Shows one or two wheels and hands the chosen text back to the launching activity. onCreate reads
 * the mode from the first argument, and onCreateView fills the wheels for that mode and wires the
 * buttons. In city mode the province wheel drives the city wheel's contents, and submitting also
 * saves the pair to shared preferences. In price mode only the first wheel is used and nothing is
 * saved. Back cancels with RESULT_CANCELED.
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
 * Two pickers in one: for "city" a province and one of its cities, stored as "city" and returned
 * as "province city"; for "price_range" a price range. Either comes back under EXTRA_CITY with
 * RESULT_FIRST_USER.
 */
public class CityFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String EXTRA_CITY = "CityFragment_EXTRA";

    private static final String[] PROVINCES = {"北京", "上海", "广东", "浙江", "江苏", "四川"};
    /**
     * Indexed in step with PROVINCES: CITIES[i] lists the cities of PROVINCES[i]. Both arrays must
     * keep the same length and order.
     */
    private static final String[][] CITIES = {
            {"北京"}, {"上海"}, {"广州", "深圳", "珠海", "佛山"}, {"杭州", "宁波", "温州"},
            {"南京", "苏州", "无锡"}, {"成都", "绵阳"}};
    /**
     * Shown on the province wheel in price mode; the chosen label itself is what gets returned.
     */
    private static final String[] PRICE_RANGES = {"0-100", "100-300", "300-500", "500-1000", "1000以上"};

    private String mType;
    private WheelView mProvinceWheel;
    private WheelView mCityWheel;

    public static CityFragment newInstance(String param1, String param2) {
        CityFragment fragment = new CityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only ARG_PARAM1 is read. Any value other than BootActivity.BOOT_CITY, including null,
        // selects the price range picker. Arguments must be present, so create this fragment
        // through newInstance.
        mType = getArguments().getString(ARG_PARAM1);
    }

    private boolean isCity() {
        return BootActivity.BOOT_CITY.equals(mType);
    }

    /**
     * Installs a fresh adapter and selects item 0, so every call resets the selection. The
     * province listener relies on this to keep the city index inside the newly loaded list.
     */
    private void setItems(WheelView wheel, String[] items) {
        MyArrayWheelAdapter<String> adapter = new MyArrayWheelAdapter<String>(getActivity(), items);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(0);
        wheel.setVisibleItems(9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_city_picker, container, false);
        Button mBackButton = (Button) v.findViewById(R.id.back_button_header);
        Button mSubmitButton = (Button) v.findViewById(R.id.save_button_header);
        mBackButton.setTypeface(CosmeticsApplication.sTypeface);
        mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);
        mProvinceWheel = (WheelView) v.findViewById(R.id.province_wheel);
        mCityWheel = (WheelView) v.findViewById(R.id.city_wheel);
        // Tapping a visible item scrolls the wheel to it, so a tap selects just as a drag does.
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        mProvinceWheel.addClickingListener(click);
        mCityWheel.addClickingListener(click);
        if (isCity()) {
            setItems(mProvinceWheel, PROVINCES);
            setItems(mCityWheel, CITIES[0]);
            // A new province offers its own cities.
            mProvinceWheel.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                }

                // Runs once a drag settles. For example, stopping on 广东 (index 2) loads its four
                // cities and moves the city wheel back to 广州.
                public void onScrollingFinished(WheelView wheel) {
                    setItems(mCityWheel, CITIES[wheel.getCurrentItem()]);
                }
            });
        } else {
            setItems(mProvinceWheel, PRICE_RANGES);
            // In price mode the second wheel is hidden and its value is never read.
            mCityWheel.setVisibility(View.GONE);
        }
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
                String value;
                if (isCity()) {
                    int province = mProvinceWheel.getCurrentItem();
                    // The city index is read against the current province's list. For example,
                    // province 3 with city 1 gives "浙江 宁波".
                    value = PROVINCES[province] + " " + CITIES[province][mCityWheel.getCurrentItem()];
                    // Only city mode saves. It uses commit, so the value is written before finish.
                    getActivity().getSharedPreferences(BootActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                            .putString(BootActivity.BOOT_CITY, value).commit();
                } else {
                    value = PRICE_RANGES[mProvinceWheel.getCurrentItem()];
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CITY, value);
                // RESULT_FIRST_USER, not RESULT_OK, marks a submitted value, which the caller
                // reads under EXTRA_CITY.
                getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                getActivity().finish();
            }
        });
        return v;
    }
}
