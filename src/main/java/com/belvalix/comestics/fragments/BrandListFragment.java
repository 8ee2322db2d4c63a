/*
 * Lists brands fetched off the main thread, each row showing the English and Chinese names, and a
 * tap toggles a brand's checked state and its colour. newInstance hands out one shared, retained
 * fragment. Each onCreateView starts a FetchItemsTask, whose onPostExecute stores the list in the
 * static mItems and calls setupAdapter. setupAdapter builds the adapter, the click handling and a
 * letter track on the right edge from that same list, then wires the QuickScroll view to the list
 * through the adapter's Scrollable methods.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.Brand;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.quickscroll.QuickScroll;
import com.belvalix.comestics.quickscroll.Scrollable;

import java.util.ArrayList;

public class BrandListFragment extends Fragment {
	ListView list;
	public static QuickScroll fastTrack = null;
	static BrandListFragment fragment = null;
	/**
	 * Static and shared by the adapter, the click listener and the letter track, so all three read
	 * the same brands; it stays null until the first fetch finishes.
	 */
	static ArrayList<Brand> mItems;
	ViewGroup v;

	public static BrandListFragment newInstance() {
		// Only the first call creates a fragment; every later call returns that same object.
		if (fragment == null) {
			fragment = new BrandListFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = (ViewGroup) inflater.inflate(
				R.layout.fragment_brand_list, container, false);
		setRetainInstance(true);
		list = (ListView) v.findViewById(R.id.listView);

		new FetchItemsTask().execute();
		return v;
	}

	private ViewGroup createAlphabetTrack() {
		LinearLayout layout = new LinearLayout(getActivity());

		// The width is 30dp converted to pixels, for example 60 px at density 2.0, and the track
		// is aligned to the parent's right edge.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				(int) (30 * (getResources().getDisplayMetrics().density)),
				ViewGroup.LayoutParams.MATCH_PARENT);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layout.setLayoutParams(rparams);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Set the parameter for indicator text: no height of its own, so the weight alone sizes it
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		if (getResources().getDisplayMetrics().heightPixels >= 1024) {
			layout.setWeightSum(27);
			layout.setWeightSum(54);
		} else {
			layout.setWeightSum(13);
			layout.setWeightSum(26);
		}

		// Each setWeightSum replaces the previous value, so the sum in force is 27, one unit per
		// character of charstring, whatever the screen height.
		layout.setWeightSum(27);
		// Create and add the indicator text view

		String charstring = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

		char[] chars = charstring.toCharArray();

		// Every letter view has weight 1 out of 27; if the brands start only with A and C, two
		// views are added and together take 2/27 of the track height.
		for (char character : chars) {
			TextView textview = new TextView(getActivity());
			textview.setTypeface(CosmeticsApplication.eTypeface);

			textview.setTextColor(Color.parseColor("#8D1C48"));
			textview.setLayoutParams(params);
			textview.setGravity(Gravity.CENTER_HORIZONTAL);
			textview.setText(Character.toString(character));
			// Only show letters that some brand starts with

			if (mItems.size() > 0) {
				// break stops at the first matching brand, so a letter is added at most once; an
				// empty list adds no letters.
				for (Brand brand : mItems)
					if (brand.getIndicator().charAt(0) == character) {
						layout.addView(textview);
						break;
					}
			}
		}
		return layout;
	}

	private class BrandAdapter extends ArrayAdapter<Brand> implements
			Scrollable {

		public BrandAdapter(ArrayList<Brand> brands) {
			super(getActivity(), android.R.layout.simple_list_item_1, brands);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_brand, null);

			// Reads from mItems by position rather than from the adapter, which gives the same
			// item because the adapter wraps that same list.
			Brand c = mItems.get(position);
			String nameall = c.getEnglishName() + c.getChineseName();
			
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.chinese_name);
			TextView titleTextViewen = (TextView) convertView
					.findViewById(R.id.en_name);

			titleTextViewen.setText(c.getEnglishName());
			titleTextView.setText(c.getChineseName());

			titleTextView.setTypeface(CosmeticsApplication.sTypeface);
			titleTextViewen.setTypeface(CosmeticsApplication.eTypeface);
			// A recycled row takes this brand's checked colour.
			titleTextView.setTextColor(Color.parseColor(c.getChecked() == 1 ? "#26BAAA" : "#B3B3B3"));

			return convertView;
		}

		@Override
		public String getIndicatorForPosition(int childposition, int groupposition) {

			return mItems.get(childposition).getIndicator(); // return the
																// indicator
																// of the
																// brand
		}

		@Override
		public int getScrollPosition(int childposition, int groupposition) {
			// Positions map one to one; the group argument is ignored because the list is flat.
			return childposition;
		}

	}

	private class FetchItemsTask extends
			AsyncTask<Void, Void, ArrayList<Brand>> {

		@Override
		protected ArrayList<Brand> doInBackground(Void... params) {
			return new FlickrFetchr().fetchBrands();
		}

		@Override
		protected void onPostExecute(ArrayList<Brand> items) {
			mItems = items;
			setupAdapter();
		}
	}

	void setupAdapter() {
		// The task can finish after the fragment is detached or before the list exists; in that
		// case nothing is set up.
		if (getActivity() == null || list == null)
			return;

		if (mItems != null) {
			fastTrack = (QuickScroll) v
					.findViewById(R.id.quickscroll);
			// A new letter track is added each time this runs with a non-null list.
			v.addView(createAlphabetTrack());
			BrandAdapter adapter = new BrandAdapter(mItems);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Brand c = mItems.get(position);
					// Assumes the row root is a LinearLayout whose first child is a TextView;
					// changeState updates the shared Brand, which getView reads again when the row
					// is redrawn.
					LinearLayout ll = (LinearLayout) view;
					TextView txt = (TextView) ll.getChildAt(0);
					c.changeState();
					if (c.getChecked() == 1) {
						txt.setTextColor(Color.parseColor("#26BAAA"));
					} else {
						txt.setTextColor(Color.parseColor("#B3B3B3"));

					}
				}

			});

			fastTrack.init(0, list,
					adapter, 0);

			fastTrack.setFixedSize(1);

			fastTrack.setPopupColor(QuickScroll.BLUE_LIGHT,
					QuickScroll.BLUE_LIGHT_SEMITRANSPARENT, 1,
					Color.WHITE, 1f);

		} else {
			// A null result from fetchBrands clears any adapter already set.
			list.setAdapter(null);
		}

	}

}
