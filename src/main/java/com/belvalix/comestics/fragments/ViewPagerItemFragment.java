/*
 * Shows one quiz question as a page: its name, its id over its count, and a list of choices whose
 * button image marks whether each one is checked. Check state lives in the question's check map,
 * keyed by choice number from 1, with 1 for checked and 0 for not. onCreateView resets that map so
 * that only the first choice is checked. It then installs a click listener that either keeps
 * exactly one choice checked or toggles choices, with choice 1 standing alone. The listeners
 * repaint the buttons of rows on screen, and QuestionAdapter paints each row from the map as it
 * binds.
 */
package com.belvalix.comestics.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Question;
import com.belvalix.comestics.entity.QuestionLab;

import java.util.ArrayList;
import java.util.Map;

public class ViewPagerItemFragment extends Fragment{
	public static final String EXTRA_CRIME_ID = "criminalintent.CRIME_ID";
	
	
	/**
	 * The id travels boxed as a Serializable Integer, and onCreate casts it back, so the key and
	 * the type must match there.
	 */
	public static ViewPagerItemFragment newInstance(int questionId) {
	    // 1) Bundle created 
	    Bundle args = new Bundle();
	    // 2) Bundle armed with the key-value pair(s)
	    args.putSerializable(EXTRA_CRIME_ID, questionId);
	 
	    // 3) Create the fragment
	    ViewPagerItemFragment fragment = new ViewPagerItemFragment();
	 
	    // 4) Bundle stashed away in the arguments of the fragment instance so that it can be reused later when needed
	    fragment.setArguments(args);
	 
	    // 5) Return the fragment instance
	    return fragment;
	}
	
	/**
	 * Looked up from QuestionLab in onCreate; onCreateView needs it to be non-null.
	 */
	Question mQuestion;
	int questionId;
	TextView mFenzi, mFenmu, mName;
	ListView mListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is null unless the fragment was made through newInstance, so this line then
		// throws.
		questionId = (Integer) getArguments().getSerializable(EXTRA_CRIME_ID);
		
		mQuestion = QuestionLab.get(getActivity()).getQuestion(questionId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_skin_test_pager, parent, false);
		
		
		
		// The t1 label shows only on the page for question 1.
		if(questionId != 1) {
			TextView t1 = (TextView) v.findViewById(R.id.t1);
			t1.setVisibility(View.GONE);
		}
		
		
		mFenzi = (TextView) v.findViewById(R.id.fenzi);
		mFenmu = (TextView) v.findViewById(R.id.fenmu);
        mName = (TextView) v.findViewById(R.id.name);
		mListView = (ListView) v.findViewById(R.id.choiceListView);
		
		ArrayList<String> arrayList = mQuestion.getmDescription();
		
		// An empty first description entry is dropped so that it does not appear as a choice.
		if(arrayList.get(0).equals("")) {
			arrayList.remove(0);
		}
		mListView.setAdapter(new QuestionAdapter(arrayList));
		
		// Read after the possible removal above, so it counts the entries left at that point.
		final int size = mQuestion.getmDescription().size();
		final Map<Integer,Integer> checkMap = mQuestion.getCheckMap();
		
		// Runs on every view creation, so rebuilding the page clears earlier picks. For example,
		// size 3 gives keys 1, 2 and 3 all set to 0, and then key 1 is set to 1.
		for(int i = 0; i < size; i++) {
			checkMap.put(i + 1, 0); // item +1 corresponding to checkbox		
		}
		
		checkMap.put(1, 1);
		
		if(mQuestion.isSingleChoice()) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					
					// Single choice: every key is cleared, then the tapped one is marked, so
					// position 2 marks key 3.
					for(int j = 1; j <= size; j++) {
						checkMap.put(j, 0);
					}
					checkMap.put(position+1, 1);
					
					for(int i = 1; i <= size; i++) {			
						// getChildAt counts attached child views, so key i is child i-1 less the
						// first visible position. The null checks skip rows not on screen. Each row
						// is expected to be LinearLayout > LinearLayout > Button at index 1.
						if(mListView.getChildAt(i-1-mListView.getFirstVisiblePosition()) != null) {
							LinearLayout row = (LinearLayout) mListView.getChildAt(i-1-mListView.getFirstVisiblePosition());
							if(row.getChildAt(0) != null) {
								LinearLayout ll = (LinearLayout) row.getChildAt(0);
								if(ll.getChildAt(1) != null) {
									Button button = (Button) ll.getChildAt(1);

									if(checkMap.get(i) == 1) {
										button.setBackgroundResource(R.drawable.ic_product_comment1);
									} else {
										button.setBackgroundResource(R.drawable.ic_1_04);
									}
								}
							}						
						}					
					}
				}		
			});
		} else {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					
					// Acts only when the tapped row is attached; its button is repainted together
					// with the others below.
					if(mListView.getChildAt(position-mListView.getFirstVisiblePosition()) != null) {
						LinearLayout row = (LinearLayout) mListView.getChildAt(position-mListView.getFirstVisiblePosition());

						if(row.getChildAt(0) != null) {
							LinearLayout ll = (LinearLayout) row.getChildAt(0);

							// Flips the tapped choice between 0 and 1.
							checkMap.put(position + 1, 1 - checkMap.get(position+1));
							
							// Choice 1 excludes all others: tapping it clears keys 2 to size, and
							// tapping any other choice clears key 1. For example, {1:1, 2:0, 3:0}
							// with a tap on position 2 gives {1:0, 2:0, 3:1}.
							if(position == 0) {
								for(int k = 2; k <= size; k++) {
									checkMap.put(k, 0);
								}
							} else {
								if(checkMap.get(1) == 1) {
									checkMap.put(1, 0);
								}
							}
							
							// Same repaint as the single-choice path, over every attached row.
							for(int i = 1; i <= size; i++) {			
								if(mListView.getChildAt(i-1-mListView.getFirstVisiblePosition()) != null) {
									LinearLayout ll2 = (LinearLayout) mListView.getChildAt(i-1-mListView.getFirstVisiblePosition());
									if(ll2.getChildAt(0) != null) {
										LinearLayout ll3 = (LinearLayout) ll2.getChildAt(0);
										if(ll3.getChildAt(1) != null) {
											Button button = (Button) ll3.getChildAt(1);

											if(checkMap.get(i) == 1) {
												button.setBackgroundResource(R.drawable.ic_product_comment1);
											} else {
												button.setBackgroundResource(R.drawable.ic_1_04);
											}			
										}
									}						
								}					
							}
						}		
					}
				}		
			});
		}
				
		mFenzi.setTypeface(CosmeticsApplication.sTypeface);
		mFenmu.setTypeface(CosmeticsApplication.sTypeface);
		mName.setTypeface(CosmeticsApplication.sTypeface);
		
		// mFenzi gets the question id and mFenmu gets the count from getNumber, both as text.
		mName.setText(mQuestion.getmName());
		mFenzi.setText("" + mQuestion.getmId());
		mFenmu.setText("" + mQuestion.getNumber());
		
		((TextView)v.findViewById(R.id.t1)).setTypeface(CosmeticsApplication.sTypeface);
		((TextView)v.findViewById(R.id.t2)).setTypeface(CosmeticsApplication.sTypeface);
		
		return v;
	}
	
	/**
	 * Binds the choice strings into list_item_question rows rather than the simple_list_item_1
	 * layout passed to the superclass.
	 */
	private class QuestionAdapter extends ArrayAdapter<String> {
		public QuestionAdapter(ArrayList<String> choices) {
			super(getActivity(), android.R.layout.simple_list_item_1, choices);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// If we weren't given a view, inflate one
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_question, null);
			}
			// Text and button image are bound on every call, so a recycled row shows its own
			// choice and whether it is checked.
			TextView description = (TextView)convertView.findViewById(R.id.question_description);
			description.setText(getItem(position));
			description.setTypeface(CosmeticsApplication.sTypeface);
			
			Button button = (Button)convertView.findViewById(R.id.choice_button);
			// Unboxing needs a key for position + 1; rows are bound during layout, after
			// onCreateView has filled the map.
			if(mQuestion.getCheckMap().get(position + 1) == 1) {
				button.setBackgroundResource(R.drawable.ic_product_comment1);
			} else {
				button.setBackgroundResource(R.drawable.ic_1_04);
			}
			return convertView;
		}
	}

}
