/*
 * Shows the products the user has commented on in a pull-to-refresh grid, and opens a detail
 * screen for those whose general id has details. The fragment is retained, so onCreate starts the
 * first fetch and the ThumbnailDownloader only once. Each new view calls setupAdapter, and so does
 * the first fetch's result. Pulling up fetches page pageNum and appends it to mItems, the list the
 * adapter wraps, and every fetched product is also added to ProductLab. Thumbnails are read from
 * the shared LRU cache or queued; the listener caches and draws them on the main thread only while
 * the fragment is visible.
 */
package com.belvalix.comestics.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.comestics.MyDetailCommentActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class MyCommentFragment extends Fragment {
	/**
	 * Static, so it holds the grid of the most recently created view. setupAdapter, the click
	 * handler and FetchNextItemsTask all work on it.
	 */
	public static PullToRefreshGridView mGridView;
	View v;
	/**
	 * Next page asked for on pull-up. The first fetch asks for page 0, and this rises by one after
	 * each appended page, so the first pull-up asks for page 1.
	 */
	int pageNum = 1;
	TextView mTitleText;
	ImageButton mBackButton;
	ListView mListView;
	public static int Type = 1;
	Button mHuFuButton;
	Button mCaiZhuangButton;
    ThumbnailDownloader<Product> mThumbnailThread;
    public static final String EXTRA_CRIME_ID =
            "criminalintent.CRIME_ID";
    Typeface mTypeface = CosmeticsApplication.sTypeface;
    GalleryItemAdapter mAdapter;
    ArrayList<Product> mItems;
	GalleryItemAdapter mAdapter2;
	ArrayList<Product> mItems1;
	public static MyCommentFragment newInstance(int crimeId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CRIME_ID, crimeId);

        MyCommentFragment fragment = new MyCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.crimes_title);
        // Retained across configuration changes, so onCreate, the first fetch and the downloader
        // thread are not repeated when the activity is recreated; only the view is made again.
        setRetainInstance(true);
        new FetchItemsTask().execute("1");
        mThumbnailThread = new ThumbnailDownloader<Product>(new Handler());
        mThumbnailThread
                .setListener(new ThumbnailDownloader.Listener<Product> () {
                    @Override
                    public void onThumbnailDownloaded(Product product, Bitmap thumbnail) {
                      // When the fragment is not visible the bitmap is dropped rather than cached,
                      // so that row queues it again when it is next drawn.
                      if (isVisible()) {
                              Cache.getInstance().getLru().put(product.getUrl(), thumbnail);
                              ImageView imageView = product.getImageView();
                              if(imageView!=null)
                            	  imageView.setImageBitmap(thumbnail);
                              // Downloads are queued only from getView, which runs after
                              // setupAdapter has set mAdapter, so mAdapter is already assigned
                              // here.
                              mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        mThumbnailThread.start();
        mThumbnailThread.getLooper();
        
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup parent, Bundle savedInstanceState) {
         v = inflater.inflate(R.layout.fragment_my_comment, parent, false);
         TextView tv = (TextView)v.findViewById(R.id.pull_to_refresh_text);
         tv.setTypeface(CosmeticsApplication.sTypeface);
         tv.setTextColor(Color .parseColor("#7A7A7A"));
         mGridView = (PullToRefreshGridView) v.findViewById(R.id.gridView);      
         mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   			@Override
   			public void onItemClick(AdapterView<?> parent, View v,
   					int position, long id) {
   					Product item = mItems.get(position);
   					String generalId = item.getGeneralId();
   					// General ids "1" and "5" have no detail comments, so only a toast is shown.
   					// Any other id must be an integer string, because it is parsed for the extra.
   					if((generalId.equals("1")||generalId.equals("5"))) {	
   						Toast.makeText(getActivity(), "无详细评论！", Toast.LENGTH_LONG).show();
   						
   					}else{
   						Intent i = new Intent(getActivity(), MyDetailCommentActivity.class); 
   						 // The extras use literal key strings, so the detail activity has to read
   						 // them under exactly these names.
   						 i.putExtra("DetailCommentFragment.EXTRA_COMMENT_TYPE", Integer.parseInt(generalId));
   						 i.putExtra("DetailCommentFragment.EXTRA_PRODUCT_ID", item.getId());
   						 i.putExtra("DetailCommentFragment.SHOLD_COMMENT", 1);
   						 startActivity(i); 
   					}

   			}

   		});
 
         mTitleText = (TextView)v.findViewById(R.id.title_header);
         mTitleText.setText("我的评论");
    
         mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
         mBackButton.setOnClickListener(new View.OnClickListener(){

 			@Override
 			public void onClick(View v) {
 				getActivity().finish();
 			}
         	
         });
         mTitleText.setTypeface(mTypeface);
         // A view made again for the retained fragment gets the items already loaded.
         setupAdapter(v);
        return v;
   
    }
    
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The downloader thread is made once in onCreate, so it is stopped in onDestroy rather
        // than when the view goes.
        mThumbnailThread.quit();
     
       
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the pending requests are dropped here; the thread itself stays running for the next
        // view of the retained fragment.
        mThumbnailThread.clearQueue();
    }
    
    /**
     * Returns early when the fragment is detached or the grid is not set. With items, a new
     * adapter over mItems is attached, an empty list shows the empty view, and pull-up is wired to
     * load the next page while pull-down does nothing. Without items, the grid gets no adapter. In
     * both cases the grid's height is set from getGridHeight().
     */
    void setupAdapter(View v){
        if (getActivity() == null || mGridView == null) return;
        
 	    if (mItems != null) {
 	    	mAdapter = new GalleryItemAdapter(mItems);
 	 	
 	    	mGridView.setEmptyView(v.findViewById(R.id.empty));
	        mGridView.setAdapter(mAdapter);
	        mAdapter.notifyDataSetChanged();
	        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
	            
	            
	        	@Override
	            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	        		
	            }
	            
	        	@Override
	            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	                // Load the next page of comments
	        		mThumbnailThread.clearQueue();
	        		new FetchNextItemsTask().execute("1");
	            }
	            
	        });
            } else {
            mGridView.setAdapter(null);
        }
        
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = getGridHeight();
        mGridView.setLayoutParams(params);
    }
	    
    private class GalleryItemAdapter extends ArrayAdapter<Product> {
        public GalleryItemAdapter(ArrayList<Product> items) {
            super(getActivity(), android.R.layout.simple_list_item_1, items);
            
        }
        
        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                    .inflate(R.layout.gallery_item, parent, false);
            }
            
            Product item =  getItem(position);
            ImageView imageView = (ImageView)convertView
                .findViewById(R.id.gallery_item_imageView);
            
            TextView productName = (TextView)convertView
                    .findViewById(R.id.product_name);
            TextView procedureName = (TextView)convertView
                    .findViewById(R.id.procedure_name);
            productName.setTypeface(mTypeface);
            procedureName.setTypeface(mTypeface);
          
            productName.setText(item.getProductName());
            procedureName.setText(item.getBrandName()+"  " +item.getProcedureName());
            
   
            // The row's ImageView is stored on the item so the listener draws into it. The
            // placeholder is set first so a recycled cell does not keep the previous product's
            // picture.
            item.setImageView(imageView);
            item.setPosition(position);
            imageView.setImageResource(R.drawable.ic);
	    	    String url = item.getUrl();
	    	    if(Cache.getInstance().getLru().get(url)!=null){
	    	    	imageView.setImageBitmap(Cache.getInstance().getLru().get(url));
	    	    }else{
	                mThumbnailThread.queueThumbnail(item, url);
	    	    }   
	    	    
	    	    // Prefetch thumbnails for the next rows
	    	    if(position%10 == 0) {
	            	for(int i = position + 1;i<position+10;i++) {
	            		if(i<getCount()) {
	            			Product l = getItem(i);
	            			// A null ImageView means a finished prefetch only fills the cache; the
	            			// row is drawn from the cache when getView reaches it.
	            			l.setImageView(null);
	            			if(Cache.getInstance().getLru().get(l.getUrl())==null && l.getUrl() != null) {
	            	        	mThumbnailThread.queueThumbnail(l, l.getUrl());
	            			}
	            		}
	            	}
	    	    }

        
            return convertView;
        }   
    }
    
    /**
     * Fetches page 0 of the user's commented products, using the id saved under system_id_copy or
     * null if none is saved. On the main thread the result replaces mItems, each product is added
     * to ProductLab, and setupAdapter draws the list. The fetch must return a list, since
     * onPostExecute iterates it.
     */
    private class FetchItemsTask extends AsyncTask<String,Void,ArrayList<Product>> {
    	int type;
    	// Read when the task is made, on the main thread, while the fragment is attached.
    	SharedPreferences prefs = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        @Override
	   	 protected ArrayList<Product> doInBackground(String... params) {
	   		 String userid = prefs.getString("system_id_copy", null);
	   		 type= Integer.parseInt(params[0]);
	   		 return new FlickrFetchr().fetchMyCommentProducts(userid,0);
        }
        
   	   @SuppressLint("NewApi") 
	   @Override
      protected void onPostExecute(ArrayList<Product> items) {
           mItems = items;
   
           for (Product c : items) {
           	 ProductLab.get(getActivity()).addProduct(c);
	         }   
           setupAdapter(v);
       }
   }
    
    /**
     * Fetches page pageNum on a worker thread and appends it on the main thread to mItems, the
     * same list mAdapter wraps, then ends the pull-to-refresh. pageNum is raised only after the
     * page has been appended, so each completed pull moves on to the next page.
     */
    private class FetchNextItemsTask extends AsyncTask<String,Void,ArrayList<Product>> {
    	int type;
    	// Read when the task is made, on the main thread, while the fragment is attached.
    	SharedPreferences prefs = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        @Override
	   	 protected ArrayList<Product> doInBackground(String... params) {
	   		 String userid = prefs.getString("system_id_copy", null);
	   		 type= Integer.parseInt(params[0]);

	   		 return new FlickrFetchr().fetchMyCommentProducts(userid,pageNum);
        }
        
   	   @SuppressLint("NewApi") 
	   @Override
      protected void onPostExecute(ArrayList<Product> items) {
           int position = mItems.size();
          
           for (Product c : items) {
           	 ProductLab.get(getActivity()).addProduct(c);
           	 mItems.add(c);
           
           }
           
           mAdapter.notifyDataSetChanged();
           // Setting the adapter again resets the scroll position, so selection is restored at
           // the first new item. With 20 old items, index 20 is selected.
           mGridView.setAdapter(mAdapter);
           mGridView.getRefreshableView().setSelection(position);
           // Ends the refresh indicator that the pull-up gesture started.
           mGridView.onRefreshComplete();
           pageNum++;
       }
   }
    // Screen height minus the header area, used as the grid height
	public int getGridHeight() {  
          int result = 0;
          int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
          if (resourceId > 0) {
              result = getResources().getDimensionPixelSize(resourceId);
          }
          
          
          Display display= getActivity().getWindowManager().getDefaultDisplay();
          Point screenSize = new Point();
          int screenWidth ;
          int screenHeight;
         
          display.getSize(screenSize);
          screenWidth = screenSize.x;
          screenHeight = screenSize.y;
          // 46 dp doubled is converted to pixels for the current density. At density 3.0 that is
          // 276 px, so a display 1920 px tall gives a grid 1644 px high.
          int searchBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46*2, this.getActivity().getResources().getDisplayMetrics());
         return screenHeight -searchBarHeight;
      }
    
}
