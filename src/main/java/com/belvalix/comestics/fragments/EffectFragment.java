/*
 * Shows a grid of checkable effect categories, where ticking a box sets the matching Effect's
 * checked flag to 1 or 0. A type of "1" shows the list fetched in the background once it arrives.
 * Any other type shows three fixed makeup-area entries (face, eye, lip) and puts them in the
 * static mItems. newInstance hands out one shared static instance, and mItems is static too, so
 * the list and its flags outlive the fragment's view.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Effect;

import java.util.ArrayList;

public class EffectFragment extends Fragment {
	GridView mGridView;
	public static final String EXTRA_TYPE = "EffectFragment.TYPE";
	String type;
	/**
	 * One instance shared by every newInstance call; each call replaces its arguments.
	 */
	static EffectFragment fragment = null;
	public static EffectFragment newInstance(String type) {

		Bundle args = new Bundle();
		args.putString(EXTRA_TYPE, type);
		if(fragment==null)
			fragment = new  EffectFragment();
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString(EXTRA_TYPE);
		// The fragment is not retained, so each recreation runs onCreate and fetches again.
		setRetainInstance(false);
		new FetchItemsTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_effect, container, false);
		mGridView = (GridView) v.findViewById(R.id.effect_gridView);
		setupAdapter();
		return v;
	}
	/**
	 * Static, so the list and the flags set on it are shared by all instances and outlive the
	 * fragment.
	 */
	static ArrayList<Effect> mItems;

	void setupAdapter() {
		if (getActivity() == null || mGridView == null)
			return;
		// While the fetch is pending, type "1" also shows the fixed list, but without storing it
		// in mItems.
		if (mItems != null && type.equals("1")) {
			mGridView.setAdapter(new GalleryItemAdapter(mItems));
		} else {
			ArrayList<Effect> items = new ArrayList<>();
			Effect item1 = new Effect();
			item1.setId(1);
			item1.setName("面部彩妆");
			item1.setChecked(0);
			
			Effect item2 = new Effect();
			item2.setId(2);
			item2.setName("眼部彩妆");
			item2.setChecked(0);
			
			Effect item3 = new Effect();
			item3.setId(3);
			item3.setName("唇部彩妆");
			item3.setChecked(0);
			
			items.add(item1);
			items.add(item2);
			items.add(item3);
			// Other types filter on these parts, so the filter reads this list.
			if (!type.equals("1"))
				mItems = items;
			mGridView.setAdapter(new GalleryItemAdapter(items));
		}

	}

	private class GalleryItemAdapter extends ArrayAdapter<Effect> {
		public GalleryItemAdapter(ArrayList<Effect> effects) {
			super(getActivity(), android.R.layout.simple_list_item_1, effects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// If we weren't given a view, inflate one
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.effect_item, parent, false);
			}
			final CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.effect_item);
			final Effect effect = getItem(position);
			checkBox.setText(effect.getName());
			// Text, size and typeface are applied on every bind, so recycled cells need no
			// separate setup.
			checkBox.setTextSize(14);
			checkBox.setTypeface(CosmeticsApplication.sTypeface);
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shown effect is the one checked.
					if (checkBox.isChecked()) {
						effect.setChecked(1);
					} else
						effect.setChecked(0);

				}
			});
			return convertView;
		}
	}

	private class FetchItemsTask extends
			AsyncTask<Void, Void, ArrayList<Effect>> {
		@Override
		protected ArrayList<Effect> doInBackground(Void... params) {
			return new FlickrFetchr().fetchEffects();
		}

		@Override
		protected void onPostExecute(ArrayList<Effect> items) {
			// For types other than "1", setupAdapter then replaces this fetched list with the
			// fixed one again.
			mItems = items;
			setupAdapter();
		}
	}

}
