/*
 * Shows a pager of tips fetched from the server, with a list that can be toggled to jump between
 * them, and share and save actions for the current page. onCreateView binds the views and starts
 * FetchItemsTask, which loads the tips off the main thread for the stored user id. Back on the
 * main thread, the task stores them in the static mItems and calls setupAdapter and then
 * setupPagerAdapter. Both setup methods return early when the fragment is detached or the fetch
 * gave null, so the buttons get listeners only after a successful fetch. Each page is a
 * WebFragment built from one tip's url, save flag and position.
 */
package com.belvalix.comestics.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Link;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TipFragment extends Fragment {
	/**
	 * Key under which newInstance stores the id in the fragment's arguments.
	 */
	public final static String EXTRA_USER_ID = "User_ID";
	ListView mListView;
	WebView mWebView;
	/**
	 * Static, so the latest fetched list is shared by every instance and outlives the view; each
	 * fetch replaces it.
	 */
	public static ArrayList<Link> mItems;
	TextView mTitleText;
	ImageButton mListButton;
	ImageButton mBackButton;
	ViewPager mViewPager;
	Button mSaveButton;
	ImageButton mShareButton;
	/**
	 * Whether the list button last showed the list; false means the next tap makes the list
	 * visible.
	 */
	boolean show = false;
	
	public static TipFragment newInstance(int id) {
	    Bundle args = new Bundle();
	    args.putSerializable(EXTRA_USER_ID, id);
	    TipFragment fragment = new TipFragment();
	    fragment.setArguments(args);
	    return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tip, parent, false);
		
		mTitleText  = (TextView) v.findViewById(R.id.title_header);
		mListButton = (ImageButton)v.findViewById(R.id.list_button_header);
		mListView = (ListView)v.findViewById(R.id.tip_list);
		mViewPager = (ViewPager) v.findViewById(R.id.tipviewpager);
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		mSaveButton =(Button)v.findViewById(R.id.save_button);
		mSaveButton.setTypeface(CosmeticsApplication.sTypeface);
		mShareButton = (ImageButton)v.findViewById(R.id.share_button);
		
		
		
		// A new fetch starts each time the view is created; the list and pager stay empty until
		// onPostExecute runs.
		new FetchItemsTask().execute();
		

		return v;
	}
	

	void setupAdapter(){
		if(getActivity() == null || mListView == null) return;
		if (mItems !=null){
			// The toggle is wired only when a list arrived; after a null fetch the list button has
			// no handler.
			mListButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				if (show){
					mListView.setVisibility(View.INVISIBLE);
					show = false;
					} 
				else{
					mListView.setVisibility(View.VISIBLE);
					show = true;
					}
				}
			});
			GalleryItemAdapter adapter = new GalleryItemAdapter(mItems);
			mListView.setAdapter(adapter);
			
		}else mListView.setAdapter(null);
	}
	
	void setupPagerAdapter(){
		// Like setupAdapter: nothing is set up for a detached fragment or a failed fetch.
		if(getActivity() == null || mItems == null) return;
		mShareButton.setVisibility(View.VISIBLE);
		mShareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int n = mViewPager.getCurrentItem();
				// The page index is checked against the list, so a tap with no matching tip does
				// nothing.
				if (mItems !=null && mItems.size()> n){
					Link item = mItems.get(n);
					SharedPreferences first_pref = getActivity().getSharedPreferences(
					          "first_pref", 
					          Context.MODE_PRIVATE);
					String count  = first_pref.getString("BOOT_SHARE_COUNT", "0");
					// Shares are counted in preferences as a string. From "0", each share stores
					// the next number: "3" becomes "4". Once the count is "5", a tap opens
					// TryThankActivity instead, and the count stops growing.
					if (count.equals("5")){
						Intent i = new Intent(getActivity(), TryThankActivity.class);
						i.putExtra("TryThankActivity_EXTRA", "share_already");
						startActivity(i);
					}else{
					// parseInt relies on the stored value being a decimal string; this method only
					// ever writes such strings.
					int shareCount = Integer.parseInt(count);
					shareCount = shareCount+1;
					first_pref.edit()
					.putString("BOOT_SHARE_COUNT",""+shareCount ).commit();	
					// The share library gets the stored "system_id_copy" as its user id, or "0"
					// when none is stored.
					OnekeyShare.userid = first_pref.getString("system_id_copy", "0");
	                OnekeyShare oks = new OnekeyShare();
	    			oks.setAddress("12345678901");
	    			oks.setTitle("");
	    			oks.setText(item.getName());
	    			oks.setTitleUrl(item.getShareurl());
	    			oks.setImageUrl(ServerEntity.IP + "/cosmeticsandroid/ic.png");
	    			oks.setImageUrl(item.getImage());
	    			oks.setUrl(item.getUrl());
	    			oks.setComment("renren weibo comment");
	    			oks.setSite("qzone share website");
	    			oks.setSiteUrl(item.getUrl());
	    			oks.setLatitude(23.122620f);
	    			oks.setLongitude(113.372340f); 
	    			oks.setSilent(false);
	    			oks.show(getActivity());
					}
					
				}
			}
		});
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences first_pref = getActivity().getSharedPreferences(
				          "first_pref", 
				          Context.MODE_PRIVATE);
				// Null when no "system_id_copy" has been stored; it is still sent as the userid
				// parameter.
				String userID  = first_pref.getString("system_id_copy", null);
				
				final int n = mViewPager.getCurrentItem();
				// An empty list has no tip to save.
				if (n >= mItems.size()) return;
				final Link item = mItems.get(n);
				String tipid =item.getId()+"";
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams param = new RequestParams();
				param.put("userid",userID);
				param.put("tipid",tipid);
				client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/saveOrCancleTip",param,
						new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// The local save flag flips only after the server reports success, so
							// "0" becomes "1" and "1" becomes "0". A failed request leaves the
							// item unchanged.
							if (item.getSave().equals("0")){
								item.setSave("1");
							}else{
								item.setSave("0");
							}
							
							// The response body is decoded as UTF-8 only to be logged.
							String response  = new String(responseBody,"UTF-8");
							Log.i("response", response);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
				
				Log.i("current is ",""+n);
			}
		});
		
		// The pages are this fragment's children, so they live and are restored with it.
		FragmentManager fm =getChildFragmentManager();
		// Pages come from the static list at call time, and the state adapter keeps saved state
		// only for pages it has removed.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm){
			@Override
			public int getCount() {
				return mItems.size();
			}
		
			@Override
			public Fragment getItem(int pos) {
				// The position is passed to the page as a string, together with that tip's url and
				// save flag.
				return WebFragment.newInstance(mItems.get(pos).getUrl(),mItems.get(pos).getSave(),""+pos);
			}
			
		});
	}
	
    /**
     * Pager adapter over a fixed list of ready-made views, one view per page.
     */
    public class MyViewPagerAdapter extends PagerAdapter{//定义一个 ViewPager 适配器
    	
    	private List<View> mListViews;
    	public MyViewPagerAdapter(List<View> mListViews) {
    		this.mListViews = mListViews;
		}

    	public void destroyItem(ViewGroup container, int position, Object object) {
    		container.removeView(mListViews.get(position));
    	}


    	public Object instantiateItem(ViewGroup container, int position) {
    		// Each page is inserted at child index 0, and the view itself is returned as the page
    		// key, which isViewFromObject compares by identity.
    		container.addView(mListViews.get(position), 0);
    		return mListViews.get(position);
    	}

    	
    	public int getCount() {
    		return mListViews.size();
    	}

    	public boolean isViewFromObject(View view, Object object) {
    		return view == object;
    	}
    }
	
	

	/**
	 * List rows for the tips: each row shows a tip's name and, when tapped, opens that tip in the
	 * pager.
	 */
	private class GalleryItemAdapter extends ArrayAdapter<Link> {
		public GalleryItemAdapter(ArrayList<Link> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused when possible; a new row is inflated only when the list has none to
			// recycle.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
					.inflate(R.layout.list_item_tip, null);
			}
			
			final Link item = getItem(position);
			
			// List and pager both read mItems in the same order, so a row's position is also its
			// page index.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mListView.setVisibility(View.INVISIBLE);
					mViewPager.setCurrentItem(position,true);
				}
			});
			
			TextView tipName = (TextView)convertView.findViewById(R.id.list_item_text_view);
			tipName.setTypeface(CosmeticsApplication.sTypeface);
			tipName.setText(item.getName());
			
			return convertView;
		}
	}
	
	private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<Link>> {
		// Read when the task is made, on the main thread, while the fragment is attached.
		SharedPreferences first_pref = getActivity().getSharedPreferences(
		          "first_pref", 
		          Context.MODE_PRIVATE);
		@Override
		protected ArrayList<Link> doInBackground(Void... params) {
			// May be null when no id has been stored; fetchTips receives it as is.
			String userID  = first_pref.getString("system_id_copy", null);
			
			return new FlickrFetchr().fetchTips(userID);
		}
	
		@Override
		protected void onPostExecute(ArrayList<Link> items) {
			// The shared static list is replaced before the setup methods read it.
			mItems = items;
			setupAdapter();
			setupPagerAdapter();
		}
	}

}
