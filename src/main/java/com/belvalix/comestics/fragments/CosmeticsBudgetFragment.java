/*
 * Shows one wheel of budget labels and a remark that follows the chosen band. The mode comes from
 * the first argument. In the start flow, back pops the fragment back stack and submit replaces
 * this fragment with the job step. Otherwise, back cancels and submit returns the label to the
 * activity. In both modes submit first saves the label under BootActivity.BOOT_COSBUDGET. The
 * scroll listener keeps mCosmeticsBudget and the remark in step with the wheel.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.BootActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MyArrayWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * The cosmetics-budget step beside SkinBudgetFragment, storing "cos". In the start flow
 * ("StartActivity_FLAG") it goes on to the job step; otherwise it returns its label under
 * EXTRA_COSMETICS_BUDGET with RESULT_FIRST_USER.
 */
public class CosmeticsBudgetFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String EXTRA_COSMETICS_BUDGET = "CosmeticsBudgetFragment_EXTRA";

    /** Must equal budgets[4], the wheel's starting item. */
    String mCosmeticsBudget = "500";
    /**
     * The mode flag. It is null when the fragment was created without arguments, and isStartFlow
     * treats that as result mode.
     */
    private String mParam1;

    public static CosmeticsBudgetFragment newInstance(String param1, String param2) {
        CosmeticsBudgetFragment fragment = new CosmeticsBudgetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, unlike CityFragment, so a bare constructor also works.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the skin budget layout. The title is overwritten below, and R.id.hour is that
        // layout's wheel.
        View v = inflater.inflate(R.layout.fragment_skin_budget, container, false);
        ((TextView) v.findViewById(R.id.t1)).setTypeface(CosmeticsApplication.sTypeface);
        TextView mTitle = (TextView) v.findViewById(R.id.title_header);
        mTitle.setText("彩妆预算");
        mTitle.setTypeface(CosmeticsApplication.sTypeface);
        ImageButton mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
        ImageButton mSubmitButton = (ImageButton) v.findViewById(R.id.save_button_header);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the start flow this screen sits on the back stack, so going back returns to
                // the previous step instead of ending the activity.
                if (isStartFlow()) {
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
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                        BootActivity.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                // Saved in both modes, with commit, before moving on or finishing.
                sharedPreferences.edit().putString(BootActivity.BOOT_COSBUDGET, mCosmeticsBudget).commit();
                if (isStartFlow()) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // A job fragment already found by tag is reused, so its state survives. A new
                    // one is created with the start flow flag.
                    Fragment fragment = getFragmentManager().findFragmentByTag("job");
                    if (fragment == null) {
                        fragment = JobFragment.newInstance("StartActivity_FLAG", "");
                    }
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment, "job");
                    // Recording the transaction lets back from the job step bring this screen
                    // back.
                    fragmentTransaction.addToBackStack("cosmeticsBudget");
                    fragmentTransaction.commit();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_COSMETICS_BUDGET, mCosmeticsBudget);
                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                    getActivity().finish();
                }
            }
        });
        final WheelView wheelView = (WheelView) v.findViewById(R.id.hour);
        final TextView mBudgetTextView = (TextView) v.findViewById(R.id.skin_budget_text_view);
        mBudgetTextView.setTypeface(CosmeticsApplication.sTypeface);
        final String budgets[] = new String[]{"100", "200", "300", "400", "500", "700", "900", "1000", "1500",
                "2000", "2500", "3000", "3500", "4000", "4500", "5000", "壕"};
        final String text[] = new String[]{"白菜价神马的我最喜欢了！", "面子工程的投入是值得的！",
                "我一定是很多品牌的VIP！", "仰视我吧，我就是传说中的土豪！"};
        MyArrayWheelAdapter<String> adapter = new MyArrayWheelAdapter<String>(getActivity(), budgets);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheelView.setViewAdapter(adapter);
        // Index 4 matches the default of mCosmeticsBudget, so an untouched wheel saves "500".
        wheelView.setCurrentItem(4);
        wheelView.setVisibleItems(9);
        // Index 4 lies in the first band, so this initial remark matches the initial item.
        mBudgetTextView.setText(text[0]);
        wheelView.addClickingListener(new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheelView.getCurrentItem();
                // Example: stopping on index 9 ("1500") sets the field and shows text[2]. Index 16
                // ("壕") shows text[3].
                mCosmeticsBudget = budgets[currentItem];
                // The same buckets as the skin budget: 0-4, 5-8, 9-13, 14-16.
                mBudgetTextView.setText(text[currentItem < 5 ? 0 : currentItem <= 8 ? 1 : currentItem <= 13 ? 2 : 3]);
            }
        });
        return v;
    }

    /**
     * Only the exact flag string selects the start flow; any other value, or null, returns a
     * result instead.
     */
    private boolean isStartFlow() {
        return "StartActivity_FLAG".equals(mParam1);
    }
}
