/*
 * Shows the procedures of one type in one of two lists, loading them in the background.
 * newInstance stores the type string in the arguments, and onCreate reads it and starts
 * FetchTypeItemsTask. That task writes its result to the static mSkins and mCosmetics fields and
 * calls setupAdapter to bind them. onCreateView keeps the skin list for type "1" and the cosmetics
 * list for any other type. A click on a row flips that procedure's checked state, and
 * ProcedureAdapter draws the state as the text colour.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Procedure;

import java.util.ArrayList;
import java.util.List;

public class ProcedureFragment extends Fragment {
	public static final String EXTRA_TYPE = "ProcedureFragment.TYPE";
	
	ListView mSkinList;
	ListView mCosmeticsList;
	/**
	 * These lists are static, so every instance of the fragment shares them, and each onCreate or
	 * finished fetch replaces them for all instances.
	 */
	static ArrayList<Procedure> mSkins;
	static ArrayList<Procedure> mCosmetics;
	Typeface mTypeface = CosmeticsApplication.sTypeface;
	LinearLayout mSkinListLayout;
	LinearLayout mCosmeticsListLayout;
	boolean mSkinShown = false;
	boolean mCosmeticsShown = false;
	String type;
	private List<String> GroupData;
	private List<List<String>> ChildrenData;
	
	public static ProcedureFragment newInstance(String type) {
		Bundle args = new Bundle();
		args.putString(EXTRA_TYPE, type);
		ProcedureFragment fragment = new ProcedureFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// the task reads type on its worker thread, so it must be set first
		type = getArguments().getString(EXTRA_TYPE);
		// The task starts before the empty lists below are assigned, and the order still holds.
		// onPostExecute runs on the main thread, so it cannot run until onCreate has returned, and
		// the fetched lists then replace these empty ones rather than being overwritten by them.
		new FetchTypeItemsTask().execute();
		mSkins = new ArrayList<Procedure>();
		mCosmetics = new ArrayList<Procedure>();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_procedure, container, false);
		mSkinListLayout = (LinearLayout) v.findViewById(R.id.skin_list_layout);
		mCosmeticsListLayout = (LinearLayout) v.findViewById(R.id.cosmetics_list_layout);
		mSkinList = (ListView) v.findViewById(R.id.skin_list);
		mCosmeticsList = (ListView) v.findViewById(R.id.cosmetics_list);
		// Type "1" keeps only the skin list, its header and the v1 view, while any other value
		// keeps only the cosmetics side. Both ListViews are still looked up, so setupAdapter can
		// bind both of them.
		if (type.equals("1")) {
			mCosmeticsListLayout.setVisibility(View.GONE);
			mCosmeticsList.setVisibility(View.GONE);
			v.findViewById(R.id.v2).setVisibility(View.GONE);
		} else {
			mSkinList.setVisibility(View.GONE);
			mSkinListLayout.setVisibility(View.GONE);
			v.findViewById(R.id.v1).setVisibility(View.GONE);
		}
		
		((TextView)v.findViewById(R.id.skin_list_button)).setTypeface(mTypeface);
		((TextView)v.findViewById(R.id.cosmetics_list_button)).setTypeface(mTypeface);
		return v;
	}
	
	/**
	 * Toggles the two lists from their header layouts. Hiding the open list reveals the other one,
	 * while opening a closed list leaves the other list as it is. With both closed, one click on
	 * the skin header shows the skin list, and a second click hides it and shows the cosmetics
	 * list.
	 */
	View.OnClickListener skinButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.skin_list_layout:
				if (mSkinShown) {
					mSkinList.setVisibility(View.GONE);
					mSkinShown = false;
					mCosmeticsList.setVisibility(View.VISIBLE);
					mCosmeticsShown = true;
				} else {
					mSkinList.setVisibility(View.VISIBLE);
					mSkinShown = true;
				}				
				break;
			case R.id.cosmetics_list_layout:
				if (mCosmeticsShown) {
					mCosmeticsList.setVisibility(View.GONE);
					mCosmeticsShown = false;
					mSkinList.setVisibility(View.VISIBLE);
					mSkinShown = true;
				} else {
					mCosmeticsList.setVisibility(View.VISIBLE);
					mCosmeticsShown = true;
				}
				break;
			}
		}
	};
	
	/**
	 * Binds the current static lists to the ListViews and is called from a task's onPostExecute.
	 * If the fragment is detached or its view has not been created yet, it returns without binding
	 * anything. A null list clears that ListView's adapter instead.
	 */
	void setupAdapter() {
		if (getActivity() == null || mSkinList == null) return;
		if (mSkins != null) {
			mSkinList.setAdapter(new ProcedureAdapter(mSkins));
			mSkinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A click flips the item's checked state and recolours only this row, without
					// notifying the adapter. getChecked() of 1 is drawn teal, anything else grey.
					// The item comes from the list this adapter shows.
					Procedure item = (Procedure) parent.getItemAtPosition(position);
					TextView textView = ((TextView) view.findViewById(R.id.list_item_text_view));
					item.changeState();
					if (item.getChecked() == 1) {
						textView.setTextColor(Color.parseColor("#26BAAA"));
					} else {
						textView.setTextColor(Color.parseColor("#B3B3B3"));
					}
				}
			});
		} else {
			mSkinList.setAdapter(null);
		}
		// The cosmetics ListView is checked on its own, since onCreateView looks it up separately
		// from the skin list.
		if (getActivity() == null || mCosmeticsList == null) return;
		if (mCosmetics != null) {
			mCosmeticsList.setAdapter(new ProcedureAdapter(mCosmetics));
			mCosmeticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Procedure item = (Procedure) parent.getItemAtPosition(position);
					TextView textView = ((TextView) view.findViewById(R.id.list_item_text_view));
					item.changeState();
					if (item.getChecked() == 1) {
						textView.setTextColor(Color.parseColor("#26BAAA"));
					} else {
						textView.setTextColor(Color.parseColor("#B3B3B3"));
					}
				}
			});
		} else {
			mCosmeticsList.setAdapter(null);
		}
	}
	
	/**
	 * Loads both categories at once. The result must hold exactly two lists, the first for skins
	 * and the second for cosmetics, and any other size leaves the current lists unchanged. Each
	 * inner list must be an ArrayList for the casts to succeed.
	 */
	private class FetchItemsTask extends AsyncTask<Void,Void,List<List<Procedure>>> {
		@Override
		protected List<List<Procedure>> doInBackground(Void... params) {
			return new FlickrFetchr().fetchProcedure();
		}
		
		@Override
		protected void onPostExecute(List<List<Procedure>> items) {
			if (items.size() == 2) {
				mSkins = (ArrayList<Procedure>) items.get(0);
				mCosmetics = (ArrayList<Procedure>) items.get(1);
				setupAdapter();
			}
		}
	}
	
	private class FetchTypeItemsTask extends AsyncTask<Void,Void,List<Procedure>> {
		@Override
		protected List<Procedure> doInBackground(Void... params) {
			// Runs on a worker thread. Type "1" becomes 1, and a non-numeric type makes parseInt
			// throw here.
			return new FlickrFetchr().fetchProcedure(Integer.parseInt(type));
		}
		
		@Override
		protected void onPostExecute(List<Procedure> items) {
			// A null result keeps the previous lists. Otherwise both fields point at the same
			// list, so both ListViews show the same Procedure objects, and a checked change made
			// through one is seen by the other's rows when they are redrawn.
			if (items != null) {
				mSkins = (ArrayList<Procedure>) items;
				mCosmetics = (ArrayList<Procedure>) items;
				setupAdapter();
			}
		}
	}
	
	/**
	 * Each row is inflated from list_item_search_history and recycled through convertView. It
	 * shows the procedure name in its checked colour.
	 */
	private class ProcedureAdapter extends ArrayAdapter<Procedure> {
        public ProcedureAdapter(ArrayList<Procedure> procedures) {
            // The built-in layout only satisfies the constructor, because getView inflates its own
            // row layout instead.
            super(getActivity(), android.R.layout.simple_list_item_1, procedures);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity()
                		.getLayoutInflater()
                		.inflate(R.layout.list_item_search_history, null);
            }
            Procedure item = getItem(position);
            String text = item.getName();
            TextView textView = (TextView) convertView.findViewById(R.id.list_item_text_view);
            textView.setTypeface(mTypeface);
            textView.setText(text);
            // A recycled row takes this item's checked colour.
            textView.setTextColor(Color.parseColor(item.getChecked() == 1 ? "#26BAAA" : "#B3B3B3"));
            return convertView;
        }
    }
}
