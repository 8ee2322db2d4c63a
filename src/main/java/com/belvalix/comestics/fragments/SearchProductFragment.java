/*
 * Builds the product search screen, with a text field, a two-entry category spinner drawn with
 * icons, and search, clear and back buttons. Running a search records "category key" in
 * SearchHistoryListFragment's static history list, moving a repeat to the front. It then starts
 * the results activity with the key and a numeric search type. The clear button is published as a
 * static field so the history fragment can attach its own handler, which needs onCreateView here
 * to run first.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvalix.comestics.ProductSearchResualtActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductFragment extends Fragment {

	public static final String EXTRA_SEARCH_TYPE_ID =
			"criminalintent.SearchTypeId";
	public static Button mClearButton;
	Button mSearchButton;
	EditText mSearchText;
	Spinner mSpinner;
	ImageButton mBackButton;
	ListView mListView;
	int selectItem;
	/**
	 * The id travels in the fragment's arguments Bundle, which the framework keeps when it
	 * re-creates the fragment.
	 */
	public static SearchProductFragment newInstance(int searchTypeId) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SEARCH_TYPE_ID, searchTypeId);
		SearchProductFragment fragment = new SearchProductFragment();
		fragment.setArguments(args);
		return fragment;
	}
	final String[] categories = {"护肤", "彩妆"};

	Typeface mTypeface = CosmeticsApplication.sTypeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_product, parent, false);
		// Each new view replaces this static reference; the history fragment reads it in its
		// onCreate.
		mClearButton = (Button)v.findViewById(R.id.clear_button);
		mSearchText = (EditText)v.findViewById(R.id.search_text);
		mSpinner = (Spinner)v.findViewById(R.id.search_spinner);
		mSearchButton = (Button)v.findViewById(R.id.search_button);
		mBackButton = (ImageButton)v.findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mClearButton.setTypeface(mTypeface);
		mSearchButton.setTypeface(mTypeface);
		mSearchText.setTypeface(mTypeface);

		mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Key and category are both trimmed before joining, so the same search typed with
				// extra spaces matches its existing history entry.
				String key = mSearchText.getText().toString();
				String text = mSpinner.getSelectedItem().toString();
				key = key.trim();
				text = text.trim();
				String val =text + " " + key;

				// This edits the history fragment's list object directly; that fragment redraws
				// the list in onResume and saves it in onPause.
				ArrayList<String> adapterList = SearchHistoryListFragment.arrayList;
				int n = adapterList.size();
				int i;
				// A repeat search is moved to the front rather than duplicated; searching B in [A,
				// B, C] gives [B, A, C].
				for (i = 0; i < n; i++) {
					String temp = adapterList.get(i);
					if (temp.equals(val)) {
						adapterList.remove(i);
						adapterList.add(0, val);
						break;
					}
				}
				// A new entry is added only for a non-empty key, so stored entries keep both a
				// category and a key part. An empty key still launches the search.
				if (i == n && key.length() > 0)
					adapterList.add(0, val);

				// The type is the category's index plus one: the first label sends "1" and the
				// second sends "2".
				for (i = 0; i < categories.length; i++) {
					if (categories[i].equals(text)) break;
				}

				Intent intent = new Intent(getActivity(), ProductSearchResualtActivity.class);
				intent.putExtra("ProductSearchResualtActivity.EXTRA_SEARCH_KEY", key);
				intent.putExtra("ProductSearchResualtActivity.EXTRA_SEARCH_TYPE", "" + (i + 1));
				startActivity(intent);

			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item , categories){
			@Override
			public View getDropDownView(int position, View convertView,
			                            ViewGroup parent) {

				// A fresh row is inflated for every dropdown position. Position 0 gets the first
				// category's icon and every other position gets the second's.
				LayoutInflater inflater =
						getActivity().getLayoutInflater();
				View row = inflater.inflate(R.layout.spinner_item_layout, null);

				TextView label = (TextView)row.findViewById(R.id.spinner_item_label);
				label.setTypeface(mTypeface);

				ImageView check = (ImageView)row.findViewById(R.id.spinner_item_checked_image);
				label.setText(categories[position]);

				if (position == 0) {
					check.setImageResource(R.drawable.hufu);
				}
				else {
					check.setImageResource(R.drawable.caizhuang);
				}
				return row;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);

		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

		return v;
	}


	private static final String FILE_DIR = "/sdcard/妆众点/";
	private static final String FILE_NAME = "searchHistory.json";
	private static final String FILENAME = FILE_DIR + FILE_NAME;

	/**
	 * Must write the same path and {"item": ...} format that SearchHistoryListFragment.loadHistory
	 * reads.
	 */
	public void saveHistory(ArrayList<String> arrayList)
		throws JSONException, IOException {

		// Creates the directory before opening the file, since FileOutputStream does not create
		// missing parent directories.
		File historyDir = new File(FILE_DIR);
		if (!historyDir.exists()) {
			historyDir.mkdirs();
		}
		File historyFile = new File(FILE_DIR, FILE_NAME);
		JSONArray array = new JSONArray();
		for (String c : arrayList) {
			JSONObject json = new JSONObject();
			json.put("item", c);
			array.put(json);
		}
		FileOutputStream fileOutputStream = null;
		try  {
			fileOutputStream = new FileOutputStream(historyFile);
			String data = array.toString();
			byte[] rawData = data.getBytes();
			fileOutputStream.write(rawData);
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			// Deleting a partly written file lets SearchHistoryListFragment's loader find no file
			// and start empty rather than parse truncated JSON.
			historyFile.delete();
			e.printStackTrace();
		} catch (IOException e) {
			historyFile.delete();
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}



	}

	/**
	 * Stores the chosen spinner position in selectItem each time the selection changes.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			selectItem = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
