/*
 * Shows the saved search history as a list, where each entry is a category label and a search key
 * joined by one space, and opens the product search results screen when an entry is tapped. The
 * history lives in the static arrayList, which onCreate fills from a JSON file on external storage
 * and onPause writes back. SearchProductFragment also edits that list when the user runs a new
 * search. onCreate uses SearchProductFragment's static clear button, so that fragment's view must
 * be created before this one.
 */
package com.belvalix.comestics.fragments;

import android.app.ListFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.ProductSearchResualtActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Product;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchHistoryListFragment extends ListFragment {
	/**
	 * Shared with SearchProductFragment; SearchAdapter wraps this same list object, so
	 * notifyDataSetChanged shows edits made by either fragment.
	 */
	public static ArrayList<String> arrayList;
	SearchAdapter adapter;
	/**
	 * Category labels in spinner order; a label's index here plus one becomes the search type sent
	 * to the results screen.
	 */
	final String[] categories = {"护肤", "彩妆"};
	Typeface mTypeface = CosmeticsApplication.sTypeface;

	private static final String FILE_DIR = "/sdcard/妆众点/";
	private static final String FILE_NAME = "searchHistory.json";
	private static final String FILENAME = FILE_DIR + FILE_NAME;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// loadHistory handles its own read and parse failures and returns a list rather than
			// null, so arrayList is never null after this.
			arrayList = loadHistory();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The list is emptied in place rather than replaced, so the adapter and
		// SearchProductFragment keep sharing one object; the file is rewritten only on the next
		// onPause.
		SearchProductFragment.mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrayList.clear();
				adapter.notifyDataSetChanged();
			}
		});
		adapter = new SearchAdapter(arrayList);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Entries have the form "category key" built by the search button, so the first part is
		// the category and the second part is the key.
		String val = arrayList.get(position);
		String[] res = val.split(" ");
		String key = res[1];
		String text = res[0];

		ArrayList<String> adapterList = arrayList;
		int n = adapterList.size();
		int i;
		for (i = 0; i < n; i++) {
			String preText = adapterList.get(i);
			if (preText.equals(val)) break;
		}
		if (i == n) {
			adapterList.add(val);
		}
		// A category matching neither label leaves i at categories.length, so the type sent is
		// "3"; the second label gives i = 1 and type "2".
		for (i = 0; i < categories.length; i++) {
			if (categories[i].equals(text)) break;
		}

		// Moves the tapped entry to the front: for [A, B, C], tapping position 2 gives [C, A, B].
		adapterList.remove(position);
		adapterList.add(0, val);

		Intent intent = new Intent(getActivity(), ProductSearchResualtActivity.class);
		intent.putExtra("ProductSearchResualtActivity.EXTRA_SEARCH_KEY", key);
		intent.putExtra("ProductSearchResualtActivity.EXTRA_SEARCH_TYPE", "" + (i + 1));
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Saving on every pause stores searches added or cleared since the last load before
			// the fragment can be destroyed.
			saveHistory(arrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return from the results screen, since the search button may have added an
		// entry to the shared list meanwhile.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		((ProductAdapter)getListAdapter()).notifyDataSetChanged();
	}

	private class ProductAdapter extends ArrayAdapter<Product> {
		public ProductAdapter(ArrayList<Product> products) {
			super(getActivity(), android.R.layout.simple_list_item_1, products);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_search_history, null);
			}
			TextView textView2 = (TextView)convertView.findViewById(R.id.list_item_text_view);
			textView2.setTypeface(mTypeface);
			return convertView;
		}
	}

	private class SearchAdapter extends ArrayAdapter<String> {
		public SearchAdapter(ArrayList<String> entries) {
			super(getActivity(), android.R.layout.simple_list_item_1, entries);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
					R.layout.list_item_search_history, null);
			}
			TextView textView2 = (TextView)convertView.findViewById(R.id.list_item_text_view);
			textView2.setTypeface(CosmeticsApplication.sTypeface);
			textView2.setText(getItem(position));
			return convertView;
		}
	}

	/**
	 * Reads the whole file into a buffer sized by available() and parses it as a JSON array of
	 * {"item": entry} objects, keeping file order. Any failure, such as a missing file or
	 * malformed JSON, is caught here, and the result is then the entries read so far, often an
	 * empty list.
	 */
	public ArrayList<String> loadHistory()
		throws IOException, JSONException {
		ArrayList<String> entries = new ArrayList<String>();
		try {
			FileInputStream fin = new FileInputStream(FILENAME);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			fin.close();
			String jsonString = new String(buffer);
			JSONArray array = (JSONArray)new JSONTokener(jsonString.toString()).nextValue();
			for (int i = 0; i < array.length(); i++) {
				entries.add(array.getJSONObject(i).getString("item"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entries;
	}

	public void saveHistory(ArrayList<String> arrayList)
		throws JSONException, IOException {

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
			// Removing a partly written file means the next load finds no file and starts from an
			// empty history.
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
}
