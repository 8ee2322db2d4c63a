/*
 * Shows the signed-in user's activity products in a header and a list below it. A background task
 * fetches the list using the user id saved in preferences, then setupAdapter puts the first item
 * in the header and fills the list. Row pictures come from the shared LRU cache or are queued on a
 * ThumbnailDownloader thread; a new one is made for each view. Its listener runs through a Handler
 * made on the main thread: it caches each bitmap, draws it into the ImageView stored on the
 * product, and also into the header when the product's id equals mCurrentId. The fetch starts
 * before the downloader exists, but its onPostExecute is posted to the main thread, so it runs
 * only after onCreateView has returned and mThumbnailThread is set.
 */
package com.belvalix.comestics.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.util.ArrayList;

public class MyActivitiesFragment extends Fragment {
	ImageButton mBackButton;
	Button mApplyButton;
	LinearLayout mLayout;
	TextView mTitleText;
	ImageButton mListButton;
	ListView mListView;
	TextView mName;
	TextView mLike;
	TextView mNum;
	TextView mTime;
	ImageView mProductImage;
	/**
	 * Id of the item shown in the header. setupAdapter sets it to the first fetched item's id, and
	 * the download listener compares each finished product against it.
	 */
	int mCurrentId;
    GalleryItemAdapter mAdapter;
	ArrayList<ActivityProduct> mItems;
	public static final String EXTRA_USER_ID = "User_ID";
    ThumbnailDownloader<ActivityProduct> mThumbnailThread;
	boolean show = false;
	/**
	 * The id goes into the arguments bundle, boxed as an Integer through putSerializable, so it is
	 * kept when the fragment is recreated.
	 */
	public static MyActivitiesFragment newInstance(int  id) {
        Bundle args = new Bundle();	
        args.putSerializable(EXTRA_USER_ID, id);
        MyActivitiesFragment fragment = new MyActivitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_activity, parent, false);
        
        mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        mBackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
        	
        });
        mLayout = (LinearLayout) v.findViewById(R.id.activity_layout);
        mTitleText = (TextView)v.findViewById(R.id.title_header);
        mName = (TextView)v.findViewById(R.id.name);
        mLike = (TextView)v.findViewById(R.id.like);
        mNum = (TextView)v.findViewById(R.id.num);
        mTime = (TextView)v.findViewById(R.id.time);
         mProductImage = (ImageView)v.findViewById(R.id.product_image);
         mApplyButton = (Button)v.findViewById(R.id.apply_button);
        
         mName.setTypeface(CosmeticsApplication.sTypeface );
         mLike.setTypeface(CosmeticsApplication.sTypeface );
         mNum.setTypeface(CosmeticsApplication.sTypeface );
         mTime.setTypeface(CosmeticsApplication.sTypeface );
         mApplyButton.setTypeface(CosmeticsApplication.sTypeface);
         ((TextView)v.findViewById(R.id.t1)).setTypeface(CosmeticsApplication.sTypeface );
        mListButton = (ImageButton)v.findViewById(R.id.list_button_header);
        
        mListView = (ListView)v.findViewById(R.id.tip_list);
        mTitleText.setTypeface(CosmeticsApplication.sTypeface);
        mTitleText.setText("我的活动");
        // The fetch runs on a worker thread. Its result reaches setupAdapter later, on the main
        // thread, by which time the views below and mThumbnailThread have been assigned.
        new FetchItemsTask().execute();
        // The Handler is created on the main thread, so the listener's callbacks arrive there and
        // may touch views directly.
        mThumbnailThread = new ThumbnailDownloader<ActivityProduct>(new Handler());
        mThumbnailThread
                .setListener(new ThumbnailDownloader.Listener<ActivityProduct> () {
                    @Override
                    public void onThumbnailDownloaded(ActivityProduct product, Bitmap thumbnail) {
                  
                              // Each downloaded bitmap is cached by its URL, so getView and
                              // setupAdapter find it on later passes instead of queuing it again.
                              Cache.getInstance().getLru().put(product.getUrl(), thumbnail);
                              // Prefetched items have their ImageView set to null in getView. For
                              // them a finished download only fills the cache and draws into no
                              // row.
                              ImageView imageView = product.getImageView();
                              if(imageView!=null)
                            	  imageView.setImageBitmap(thumbnail);
                              // The header shows the item whose id is mCurrentId.
                              if(product.getId() == mCurrentId)
                            	  mProductImage.setImageBitmap(thumbnail);
                              // Redrawing the list lets rows whose URL is now cached pick up the
                              // bitmap in getView.
                              mAdapter.notifyDataSetChanged();
                        
                    }
                });
        mThumbnailThread.start();
        mThumbnailThread.getLooper();
        return v;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view starts its own download thread, so it ends with the view.
		mThumbnailThread.quit();
	}
	/**
	 * Runs on the main thread after the fetch and returns early when the fragment is detached or
	 * has no list. With items, the first one becomes the header item, the list button is hidden
	 * and the adapter wraps mItems itself. With a null or empty result, the list gets no adapter
	 * and the header keeps no image.
	 */
	void setupAdapter(){
	        if (getActivity() == null || mListView == null) return;
	        
	 	    if (mItems != null && mItems.size() > 0) {	
	 	    	ActivityProduct item = mItems.get(0);
	 	    	mCurrentId = item.getId();
	    		// On a cache miss LruCache.get returns null, so this clears the header image until
	    		// the queued download arrives through the listener.
	    		mProductImage.setImageBitmap(Cache.getInstance().getLru().get(item.getUrl()));
	 	    
	 	    	// On a miss, the first item's URL is queued for download, and the listener draws it
	 	    	// into the header.
	 	    	if(Cache.getInstance().getLru().get(item.getUrl())!=null){
	 	    				mProductImage.setImageBitmap(Cache.getInstance().getLru().get(item.getUrl()));
	 	    		}else{
	 	    	
	 	    			mThumbnailThread.queueThumbnail(item, item.getUrl());
	 	    	}
	 	    	// The list button is hidden only when there are items; with an empty result it
	 	    	// keeps the visibility set in the layout.
	 	    	mListButton.setVisibility(View.GONE);
	 	        mAdapter = new GalleryItemAdapter(mItems);
		        mListView.setAdapter(mAdapter);
	 	
	            } else {	       
	            mListView.setAdapter(null);
	        }
	    }	

	
	private class GalleryItemAdapter extends ArrayAdapter<ActivityProduct> {
        public GalleryItemAdapter(ArrayList<ActivityProduct> items) {
            // The simple_list_item_1 layout given here is never used, because getView inflates
            // list_item_activity_old itself.
            super(getActivity(), android.R.layout.simple_list_item_1, items);          
        }
        
        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                    .inflate(R.layout.list_item_activity_old, null);
            }
            
            ActivityProduct item =  getItem(position);
            TextView name = (TextView)convertView.findViewById(R.id.name);
            TextView num = (TextView)convertView.findViewById(R.id.num);
            TextView like = (TextView)convertView.findViewById(R.id.like);
            TextView time = (TextView)convertView.findViewById(R.id.time);
            TextView t1 = (TextView)convertView.findViewById(R.id.t1);
            TextView t2 = (TextView)convertView.findViewById(R.id.t2);
            t1.setTypeface(CosmeticsApplication.sTypeface );
            t2.setTypeface(CosmeticsApplication.sTypeface );
            name.setText(item.getProductName());
            name.setTypeface(CosmeticsApplication.sTypeface );
            num.setText(item.getVolume()+"");
            num.setTypeface(CosmeticsApplication.eTypeface);
            like.setText(item.getLike()+"");
            like.setTypeface(CosmeticsApplication.eTypeface);
            time.setText(item.getEndtime()+"");
            time.setTypeface(CosmeticsApplication.eTypeface);
            // The row's ImageView is stored on the item, so the download listener can draw this
            // item's picture straight into the row.
            item.setImageView((ImageView)convertView.findViewById(R.id.link_image));
            ImageView imageView = (ImageView)convertView
                .findViewById(R.id.link_image); 
            String url = item.getUrl();    
            // At every 50th position (50, 100, ...) pending downloads are dropped before this
            // row's own is queued. Position 0 never clears the queue.
            if(position>0&&position%50==0)
 	    			mThumbnailThread.clearQueue();
            // A recycled row shows the placeholder until its own picture is there.
            imageView.setImageResource(R.drawable.ic);
            if(Cache.getInstance().getLru().get(url)!=null){
 	    			imageView.setImageBitmap(Cache.getInstance().getLru().get(url));
 	    	}else{
                mThumbnailThread.queueThumbnail(item, url);
 	    	}
            // Prefetch thumbnails for the next rows
            for(int i = position + 1;i<position+10;i++) {
            		if(i<getCount()) {
            			ActivityProduct l = getItem(i);
            			// With a null ImageView, a prefetch only fills the cache. The row is drawn
            			// from the cache when getView reaches it.
            			l.setImageView(null);
            			if(Cache.getInstance().getLru().get(l.getUrl())==null){
            				mThumbnailThread.queueThumbnail(l, l.getUrl());
            			}
            		}
            }

            
            return convertView;
        }
        
	}

    /**
     * Fetches the user's activities on a worker thread, using the id saved under system_id_copy
     * and defaulting to "0". onPostExecute stores the list and calls setupAdapter on the main
     * thread.
     */
    private class FetchItemsTask extends AsyncTask<Void,Void,ArrayList<ActivityProduct>> {
    	 @Override
         protected ArrayList<ActivityProduct> doInBackground(Void... params) {
    		 
    		 // getActivity() is called on the worker thread, so the fragment must still be
    		 // attached when the task runs.
    		 SharedPreferences prefs = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
    		  String userid = prefs.getString("system_id_copy", "0");
             return new FlickrFetchr().fetchMyActivities(userid);
         }
         
    	@Override
        protected void onPostExecute(ArrayList<ActivityProduct> items) {
            mItems = items;
           
            setupAdapter();
        }
    }
}
