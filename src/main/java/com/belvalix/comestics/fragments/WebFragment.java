/*
 * Shows a tip page in a WebView with a heart button for saving it, and the heart starts red when
 * the like argument is "1". A tap looks up the tip's Link by the number argument in the list of
 * the opening screen. It posts the stored user id and the tip id to the server. On success it
 * flips the Link's save flag between "0" and "1" and redraws the heart to match.
 */
package com.belvalix.comestics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.MyFavoriteActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.Link;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class WebFragment extends Fragment{
	public static final String EXTRA_WEB_URL = "WebViewActivity.URL";
	public static final String EXTRA_WEB_LIKE = "WebViewActivity.LIKE";
	public static final String EXTRA_WEB_NO = "WebViewActivity.NO";
	
	/**
	 * Read back from the arguments in onCreate; like must be non-null by the time onCreateView
	 * runs.
	 */
	String url, like, number;
	ImageButton mLikeButton;
	
	/**
	 * All three values travel as Strings. number is a decimal index into the list that opened the
	 * page: MyTipFragment.mItems in favourites, TipFragment.mItems otherwise.
	 */
	public static WebFragment newInstance(String url, String like,String number) {
	    Bundle args = new Bundle();
	    args.putSerializable(EXTRA_WEB_URL, url);
	    args.putSerializable(EXTRA_WEB_LIKE, like);
	    args.putSerializable(EXTRA_WEB_NO, number);
	 
	    WebFragment fragment = new WebFragment();
	 
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = (String) getArguments().getSerializable(EXTRA_WEB_URL);
		like = (String) getArguments().getSerializable(EXTRA_WEB_LIKE);	
		number = (String) getArguments().getSerializable(EXTRA_WEB_NO);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_web, container, false);
		
		WebView webView = (WebView) v.findViewById(R.id.tip_web_view);
		
		// Scale 1 together with overview mode and the wide viewport opens the page zoomed out to
		// fit its width.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		
		
		webView.loadUrl(url);
		
		
		mLikeButton = (ImageButton) v.findViewById(R.id.like_button);
		if(like.equals("1")) {
			mLikeButton.setImageResource(R.drawable.red_heart_16dip);
		} else {
			mLikeButton.setImageResource(R.drawable.dark_heart_16dip);
		}
		
		mLikeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null when no value is stored under that key.
				final String userID = getActivity().getSharedPreferences("first_pref",
						Context.MODE_PRIVATE).getString("system_id_copy", null);
				
				// number must parse as an int and be a valid index into the opening list, or the
				// click throws.
				int n = Integer.parseInt(number);
				// Favourites use MyTipFragment's list, and any other host activity uses
				// TipFragment's list.
				ArrayList<Link> items = getActivity() instanceof MyFavoriteActivity
						? MyTipFragment.mItems : TipFragment.mItems;
				final Link item = items.get(n);
				String tipid = item.getId() + "";
				
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams param = new RequestParams();
				param.put("userid", userID);
				param.put("tipid", tipid);
				
				// The request runs asynchronously, so the click handler returns before any
				// response arrives.
				client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/saveOrCancleTip", param, 
						new AsyncHttpResponseHandler() {					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers,
								responseBody);
						try {
							
							// The flag flips only on success, so a failed post leaves both the
							// flag and the heart as they were.
							if(item.getSave().equals("0")) {
								item.setSave("1");
							} else {
								item.setSave("0");
							}
							
							if(item.getSave().equals("0")) {
								mLikeButton.setImageResource(R.drawable.dark_heart_16dip);
							} else {
								mLikeButton.setImageResource(R.drawable.red_heart_16dip);
							}
							
							// The body is decoded only for the log; the catch covers the UTF-8
							// charset lookup.
							String response = new String(responseBody, "UTF-8");
							Log.i("response", response);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}});
				// Logged right after the request is queued, not after it finishes.
				Log.i("current is ", n + "");
				
			}
		});
		
		return v;
	}

}
