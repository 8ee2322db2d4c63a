/*
 * Shows the user's saved skin problems and offers two ways to move on. The problems are read once,
 * when the view is created, from the "skin_problems" string set in the "first_pref" preferences.
 * They are shown twice from the same list: as text rows in a ListView and as checkbox cells in a
 * GridView. One button opens the product listing after setting a shared static type, another opens
 * the skin test and closes this screen, and the header back button also closes it.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.ProductListActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.SkinTestPagerActivity;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MySkinFragment extends Fragment {
    GridView mGridView;
    Button mSkinTestButton;
    ImageButton mBackButton;
    TextView mTitleText;
    ListView mListView;
    public static final String EXTRA_USER_ID =
            "User_ID";

    public static MySkinFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER_ID, userId);
        MySkinFragment fragment = new MySkinFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_skin, parent, false);
        mGridView = (GridView)v.findViewById(R.id.effect_gridView);
        mSkinTestButton = (Button)v.findViewById(R.id.skin_test_button);
        mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        mTitleText = (TextView)v.findViewById(R.id.title_header);
        mListView = (ListView)v.findViewById(R.id.problemList);

        TextView skinProblems = (TextView)v.findViewById(R.id.skin_problem);
        skinProblems.setTypeface(CosmeticsApplication.sTypeface);

        mTitleText.setTypeface(CosmeticsApplication.sTypeface);

        mTitleText.setText("我的肌肤");

        mSkinTestButton.setTypeface(CosmeticsApplication.sTypeface);
        SharedPreferences preferences = getActivity()
                .getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // A missing key yields an empty set, so both views simply show no rows.
        Set<String> problemSet = preferences.getStringSet("skin_problems", new HashSet<String>());

        // Copied into a list because ArrayAdapter needs indexed items. The set has no order, so
        // rows follow its iteration order and not the order in which the problems were saved.
        ArrayList<String> problems = new ArrayList<>();
        for (String problem:problemSet) {
            problems.add(problem);
        }

        Button fitMeButton = (Button)v.findViewById(R.id.fit_me_button);
        fitMeButton.setTypeface(CosmeticsApplication.sTypeface);
        fitMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductListActivity.class);
                // Sets a static field on ProductListFragment before starting the activity. Nothing
                // here resets it, so the value 1 stays for any later reader.
                ProductListFragment.Type = 1;
                startActivity(intent);
            }
        });

        // The list and the grid adapters are both built from this same problems list; neither
        // adapter changes it.
        mListView.setAdapter(new ProblemAdapter(problems));

        mGridView.setAdapter(new GalleryItemAdapter(problems));
        mSkinTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SkinTestPagerActivity.class);
                startActivity(intent);
                // Finishing right after the launch takes this screen off the back stack, so
                // backing out of the test does not return here.
                getActivity().finish();
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return v;
    }



    private class GalleryItemAdapter extends ArrayAdapter<String> {

        public GalleryItemAdapter(ArrayList<String> items) {
            super(getActivity(), android.R.layout.simple_list_item_1, items);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Inflated against the grid as its parent without attaching it, so the cell keeps
                // the layout params from skin_item.
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.skin_item, parent, false);
            }

            // Configure the view for this item
            CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.effect_item);
            checkBox.setText(getItem(position));
            // The size is given in scaled pixels, the default unit of setTextSize.
            checkBox.setTextSize(14);
            checkBox.setTypeface(CosmeticsApplication.sTypeface);

            return convertView;
        }
    }


    private class ProblemAdapter extends ArrayAdapter<String> {

        public ProblemAdapter(ArrayList<String> problems) {
            super(getActivity(), android.R.layout.simple_list_item_1, problems);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Reuses the search-history row layout, inflated with no parent.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_search_history, null);
            }

            TextView problemName = (TextView)convertView.findViewById(R.id.list_item_text_view);
            problemName.setTypeface(CosmeticsApplication.sTypeface);
            problemName.setText(getItem(position));

            return convertView;



        }
    }
}
