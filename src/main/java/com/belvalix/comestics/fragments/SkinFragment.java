/*
 * Lets the user pick one of four skin types from buttons that share one click listener. Each tap
 * restyles all four buttons so only the chosen one looks selected, swaps in a matching
 * description, and immediately writes the choice under "skin_type" in the "first_pref"
 * preferences. In the "StartActivity_FLAG" step flow, back pops the fragment back stack and submit
 * moves on to SkinBudgetFragment in the same container. Outside that flow, back finishes the
 * activity as cancelled and submit has no effect.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Use the {@link SkinFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SkinFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button mYouTianButton, mWanMeiButton, mShaMoButton, mHunHeButton;
    TextView mSkinTypeText;

    private String mParam1;
    private String mParam2;

    /**
     * Only a param1 of "StartActivity_FLAG" gives submit an effect; with other values back closes
     * the activity.
     */
    public static SkinFragment newInstance(String param1, String param2) {
        SkinFragment fragment = new SkinFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SkinFragment() {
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
        View v = inflater.inflate(R.layout.fragment_skin, container, false);

        TextView textView = (TextView)v.findViewById(R.id.t1);
        textView.setTypeface(CosmeticsApplication.sTypeface);

        TextView mTitle = (TextView)v.findViewById(R.id.title_header);
        mTitle.setText("肌肤设置");
        ImageButton mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        ImageButton mSubmitButton = (ImageButton)v.findViewById(R.id.save_button_header);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In the step flow this returns to the previous step; otherwise the host activity
                // ends and reports cancellation.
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

                // Moves to the budget step, reusing any fragment tagged "skinBudget" and adding a
                // back stack entry named "skin" so Back there returns here. There is no other
                // branch, so outside the step flow the tap does nothing.
                if (mParam1.equals("StartActivity_FLAG")) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Fragment fragment = getFragmentManager().findFragmentByTag("skinBudget");
                    if (fragment == null) {
                        fragment = SkinBudgetFragment.newInstance("StartActivity_FLAG", "");
                    }
                    fragmentTransaction.replace(R.id.fragmentContainer, fragment, "skinBudget");
                    fragmentTransaction.addToBackStack("skin");
                    fragmentTransaction.commit();
                }


            }
        });

        // The initial description matches the first button's case, but nothing is stored until a
        // button is tapped.
        mSkinTypeText = (TextView)v.findViewById(R.id.skin_type_text_view);
        mSkinTypeText.setText("给我一包吸油面纸，大概三\n天就能用完。晕妆什么的简\n直受够了！");
        mYouTianButton = (Button)v.findViewById(R.id.you_tian_button);
        mWanMeiButton = (Button)v.findViewById(R.id.wan_mei_button);
        mShaMoButton = (Button)v.findViewById(R.id.sha_mo_button);
        mHunHeButton = (Button)v.findViewById(R.id.hun_he_button);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap writes the preference, not only the submit button.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Fallback value. Only the four buttons registered below get this listener, so one
                // of the cases always matches.
                String skinType = "油田";
                switch (view.getId()) {
                    case R.id.you_tian_button:
                        skinType = "油田";
                        // Each case gives the chosen button its full drawable and the other three
                        // their "_89dip" drawables, so exactly one looks selected. A new case must
                        // reset all four buttons in the same way.
                        mWanMeiButton.setBackgroundResource(R.drawable.wanmei_89dip);
                        mShaMoButton.setBackgroundResource(R.drawable.shamo_89dip);
                        mHunHeButton.setBackgroundResource(R.drawable.hunhe_89dip);
                        mYouTianButton.setBackgroundResource(R.drawable.youtian);
                        mSkinTypeText.setText("给我一包吸油面纸，大概三\n天就能用完。晕妆什么的简\n直受够了！");
                        break;
                    case R.id.wan_mei_button:
                        skinType = "完美";
                        mWanMeiButton.setBackgroundResource(R.drawable.wanmei);
                        mShaMoButton.setBackgroundResource(R.drawable.shamo_89dip);
                        mHunHeButton.setBackgroundResource(R.drawable.hunhe_89dip);
                        mYouTianButton.setBackgroundResource(R.drawable.youtian_89dip);
                        mSkinTypeText.setText("传说中1%的完美中性皮肤，\n不干不油，基本看不出毛孔");
                        break;
                    case R.id.sha_mo_button:
                        skinType = "沙漠";
                        mWanMeiButton.setBackgroundResource(R.drawable.wanmei_89dip);
                        mShaMoButton.setBackgroundResource(R.drawable.shamo);
                        mHunHeButton.setBackgroundResource(R.drawable.hunhe_89dip);
                        mYouTianButton.setBackgroundResource(R.drawable.youtian_89dip);
                        mSkinTypeText.setText("干！干！还是干！不管冬天\n夏天，白天黑夜！");
                        break;
                    case R.id.hun_he_button:
                        skinType = "混合";
                        mWanMeiButton.setBackgroundResource(R.drawable.wanmei_89dip);
                        mShaMoButton.setBackgroundResource(R.drawable.shamo_89dip);
                        mHunHeButton.setBackgroundResource(R.drawable.hunhe);
                        mYouTianButton.setBackgroundResource(R.drawable.youtian_89dip);
                        mSkinTypeText.setText("面颊和额头完全不是一种肤\n质，T区油，U区干，也真是\n醉了！");
                        break;
                }
                // commit writes synchronously and the last tap wins. This is the same "first_pref"
                // file that SkinBudgetFragment writes "skin" into.
                editor.putString("skin_type", skinType);
                editor.commit();
            }
        };

        // The application-wide typeface is applied to the title, the description and all four
        // buttons.
        Typeface typeface = CosmeticsApplication.sTypeface;
        mTitle.setTypeface(typeface);
        mSkinTypeText.setTypeface(typeface);
        mYouTianButton.setTypeface(typeface);
        mWanMeiButton.setTypeface(typeface);
        mShaMoButton.setTypeface(typeface);
        mHunHeButton.setTypeface(typeface);

        // One shared listener tells the buttons apart by view id.
        mYouTianButton.setOnClickListener(listener);
        mWanMeiButton.setOnClickListener(listener);
        mShaMoButton.setOnClickListener(listener);
        mHunHeButton.setOnClickListener(listener);

        return v;

    }

}
