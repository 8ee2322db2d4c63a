/*
 * Inflates the search-result header, sets its title text and the app-wide typeface from
 * CosmeticsApplication, and makes its back button finish the hosting activity.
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

/**
 * The search results' header; its view holds product_search_result_list_container, where
 * ProductSearchResualtActivity puts the result list.
 */
public class ProductSearchResultFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment framework adds the returned view to container
		// itself; attaching here as well would give the view a parent twice.
		View v = inflater.inflate(R.layout.fragment_product_search_result, container, false);
		TextView title = (TextView) v.findViewById(R.id.title_header);
		title.setText("搜索结果");
		title.setTypeface(CosmeticsApplication.sTypeface);
		((ImageButton) v.findViewById(R.id.back_button_header)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing the whole activity, not popping a fragment, takes the user back to the
				// screen that started the search.
				getActivity().finish();
			}
		});
		return v;
	}
}
