/*
 * Holds one lazily created, process-wide list of search history strings; entries are appended in
 * call order and getmHistorys returns the live list itself, so every caller shares it.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class SearchHistoryLab {
	private ArrayList<String> mHistorys;
	private static SearchHistoryLab sSearchHistoryLab;
	private Context mAppContext;
	
	private SearchHistoryLab(Context appContext) {
		mAppContext = appContext;
		mHistorys = new ArrayList<String>();
	}
	public static SearchHistoryLab get(Context c) {
		if (sSearchHistoryLab == null) {
			sSearchHistoryLab = new SearchHistoryLab(c.getApplicationContext());
		}
		return sSearchHistoryLab;
	}
	/**
	 * No check for null or duplicates, so a repeated search is stored again.
	 */
	public void addHistory(String history) {
		mHistorys.add(history);
	}

	public ArrayList<String> getmHistorys() {
		return mHistorys;
	}
}
