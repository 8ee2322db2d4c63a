/*
 * Shows a scrolling wheel of budget amounts, keeps the chosen label, and on submit stores it in
 * shared preferences. Where it goes next depends on the first argument. With "StartActivity_FLAG"
 * it runs as one step of a fragment sequence in the host's fragmentContainer: back pops the back
 * stack and submit moves on to the cosmetics budget step. Otherwise back and submit both finish
 * the host activity with a result code. The scroll listener keeps mSkinBudget and the message text
 * in step with the wheel, and the change listener shows the raw label between scrolls.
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
import com.belvalix.comestics.adapter.MyArrayWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Use the {@link SkinBudgetFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SkinBudgetFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes the two strings under and that onCreate reads back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key of the result extra that holds the chosen label; SkinPickerFragment declares the same
     * string, so a caller can read either screen's result with one key.
     */
    public static final String EXTRA_SKIN_BUDGET = "SkinBudgetFragment_EXTRA";
    /**
     * Label that submit saves and returns. It starts as "500", which is skin[4], the item the
     * wheel is set to at creation, so submitting without scrolling stores "500".
     */
    String mSkinBudget = "500";

    private String mParam1;
    private String mParam2;
    private boolean wheelChanged = false;
    /**
     * True from onScrollingStarted until onScrollingFinished; the change listener checks it so it
     * only rewrites the text for changes made outside a scroll.
     */
    private boolean wheelScrolled = false;


    /**
     * The strings go in the arguments Bundle rather than the constructor, so the framework can
     * recreate the fragment through the empty constructor and onCreate still restores them.
     * Passing "StartActivity_FLAG" as param1 selects the in-activity step flow.
     */
    public static SkinBudgetFragment newInstance(String param1, String param2) {
        SkinBudgetFragment fragment = new SkinBudgetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SkinBudgetFragment() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_skin_budget, container, false);

        TextView textView = (TextView)v.findViewById(R.id.t1);
        textView.setTypeface(CosmeticsApplication.sTypeface);

        TextView mTitle = (TextView)v.findViewById(R.id.title_header);
        mTitle.setText("护肤预算");
        ImageButton mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        ImageButton mSubmitButton = (ImageButton)v.findViewById(R.id.save_button_header);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In the step flow, popping returns to the previous step in the same container;
                // otherwise the host activity closes and reports cancellation.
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

                // Saves the label under "skin" in the "first_pref" file; commit writes
                // synchronously, so the next step or the calling activity already sees the stored
                // value.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("skin", ""+mSkinBudget);
                editor.commit();

                if (mParam1.equals("StartActivity_FLAG")) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Reuses a fragment already registered under the "cosmeticsBudget" tag and
                    // replaces under that same tag. The back stack entry named "skinBudget" lets
                    // Back on the next step restore this screen.
                    Fragment fragment = getFragmentManager().findFragmentByTag("cosmeticsBudget");
                    if (fragment == null) {
                        fragment = CosmeticsBudgetFragment.newInstance("StartActivity_FLAG", "");
                    }
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment, "cosmeticsBudget");
                    fragmentTransaction.addToBackStack("skinBudget");
                    fragmentTransaction.commit();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SKIN_BUDGET, mSkinBudget);
                    // The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller must test
                    // for it. The extra holds the same label that was saved to preferences.
                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                    getActivity().finish();
                }
            }
        });

        WheelView wheelView = (WheelView)v.findViewById(R.id.hour);
        final TextView mSkinBudgetTextView = (TextView)v.findViewById(R.id.skin_budget_text_view);

        // Seventeen labels; the wheel item index equals the array index, and both listeners look
        // labels up through getCurrentItem(). The last label is not a number, so the saved "skin"
        // value is not always numeric.
        final String skin[] = new String[]{"100", "200", "300", "400", "500", "700", "900", "1000", "1500",
                                           "2000", "2500", "3000", "3500", "4000", "4500", "5000", "壕"};

        // Four tier messages; onScrollingFinished picks one from the selected index.
        final String text[] = new String[] {"白菜价神马的我最喜欢了！", "面子工程的投入是值得的！",
                "我一定是很多品牌的VIP！", "仰视我吧，我就是传说中的土豪！"};

        MyArrayWheelAdapter<String> adapter = new MyArrayWheelAdapter<String>(getActivity(), skin);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheelView.setViewAdapter(adapter);
        // Index 4 keeps the wheel in agreement with mSkinBudget's initial "500".
        wheelView.setCurrentItem(4);
        wheelView.setVisibleItems(9);   // the amount of value that we can see for each time

        // Index 4 falls in the first tier (0 to 4), so text[0] is the matching initial message.
        mSkinBudgetTextView.setText(text[0]);
        Typeface typeface = CosmeticsApplication.sTypeface;
        mSkinBudgetTextView.setTypeface(typeface);
        mTitle.setTypeface(typeface);

        addChangingListener(wheelView, "hour");

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Outside a scroll this shows the selected amount label itself. When a scroll
                // ends, the scroll listener overwrites it with a tier message.
                if (!wheelScrolled) {
                    wheelChanged = true;
                    wheelChanged = false;

                    mSkinBudgetTextView.setText(skin[wheelView.getCurrentItem()]);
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

                // mSkinBudget is only assigned here, so submit uses the item that was current when
                // the last scroll ended.
                int currentItem = wheelView.getCurrentItem();
                mSkinBudget = skin[currentItem];

                // Tiers: indices 0–4 (100–500) give text[0], 5–8 (700–1500) text[1], 9–13
                // (2000–4000) text[2], and 14–16 the last message. For example, index 9 ("2000")
                // fails the first two tests and passes 8 < 9 ≤ 13, so it shows text[2].
                if (currentItem < 5 && currentItem >= 0) {
                    mSkinBudgetTextView.setText(text[0]);
                } else if(currentItem <= 8 && currentItem >= 5) {
                    mSkinBudgetTextView.setText(text[1]);
                } else if(currentItem <= 13 && currentItem > 8) {
                    mSkinBudgetTextView.setText(text[2]);
                } else {
                    mSkinBudgetTextView.setText(text[3]);
                }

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
