/*
 * Lists free-trial products fetched from the server and shows one of them in a header with its
 * picture, name, like count, quantity and end time. onCreateView binds the views, starts
 * FetchItemsTask and starts a ThumbnailDownloader. The downloader's listener caches each bitmap in
 * the shared Cache by product id and draws it into the header or into the product's row. When the
 * fetch returns, setupAdapter fills the header from the first product and builds the list, and
 * setupPagerAdapter gives the pager one TryPageFragment per product. Tapping a row moves the
 * header and pager to that product and hides the list; the back button shows the list again.
 */
package com.belvalix.comestics.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.util.ArrayList;

public class TryFragment extends Fragment {
	public final static String EXTRA_USER_ID = "User_ID";
	ListView mListView;
	View mHeaderView;
	/**
	 * Static, so the latest fetched list is shared by every instance; each fetch replaces it.
	 */
	public static ArrayList<ActivityProduct> mItems;
	TextView mTitleText;
	TextView mName, mLike, mNum, mTime;
	ImageButton mListButton,mBackButton;
	ViewPager mViewPager;
	Button mApplyButton;
	ImageView mProductImage;
	/**
	 * Product id the header currently shows; the download listener compares against it to decide
	 * whether a bitmap goes into the header.
	 */
	int mCurrentId;
	/**
	 * Static, so one downloader is shared across instances. Each view starts its own, and
	 * onDestroyView clears its pending requests and quits it.
	 */
	public static ThumbnailDownloader<ActivityProduct> mThumbnailThread;
	/**
	 * Null until a fetch returns at least one product, which is why onResume checks it.
	 */
	GalleryItemAdapter mAdapter;
	
	public static TryFragment newInstance(int id) {
	    Bundle args = new Bundle();
	    args.putSerializable(EXTRA_USER_ID, id);
	    TryFragment fragment = new TryFragment();
	    fragment.setArguments(args);
	    return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding the rows on resume lets them pick up bitmaps cached while the fragment was
		// paused.
		if (mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mThumbnailThread.quit();

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending downloads are dropped with the view, because their targets are that view's row
		// ImageViews. The thread ends with the view that started it.
		mThumbnailThread.clearQueue();
		mThumbnailThread.quit();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_try, parent, false);
		mViewPager = (ViewPager) v.findViewById(R.id.tryviewpager);
		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		mTitleText  = (TextView) v.findViewById(R.id.title_header);
		mName=(TextView)v.findViewById(R.id.name);
		mLike=(TextView)v.findViewById(R.id.like);
		mNum=(TextView)v.findViewById(R.id.num);
		mTime=(TextView)v.findViewById(R.id.time);
		mProductImage = (ImageView)v.findViewById(R.id.product_image);
		mApplyButton=(Button)v.findViewById(R.id.apply_button);
		mName.setTypeface(CosmeticsApplication.sTypeface);
		mLike.setTypeface(CosmeticsApplication.sTypeface);
		mNum.setTypeface(CosmeticsApplication.sTypeface);
		mTime.setTypeface(CosmeticsApplication.sTypeface);
		mApplyButton.setTypeface(CosmeticsApplication.sTypeface);
		((TextView) v.findViewById(R.id.t1)).setTypeface(CosmeticsApplication.sTypeface);
		
		mListButton = (ImageButton)v.findViewById(R.id.list_button_header);
		mListView = (ListView)v.findViewById(R.id.tip_list);
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		mTitleText.setText("免费试用");
		
		mBackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mTitleText.setText("免费试用");
				mViewPager.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mBackButton.setVisibility(View.GONE);
			}
		});
		
		// The task starts before the downloader is created. This works because onPostExecute runs
		// on the main thread only after onCreateView has returned, and setupAdapter then queues
		// thumbnails through mThumbnailThread.
		new FetchItemsTask().execute();

		// The Handler is created here on the main thread, so it is bound to the main looper.
		mThumbnailThread = new ThumbnailDownloader<ActivityProduct>(new Handler());
		mThumbnailThread.setListener(
				new ThumbnailDownloader.Listener<ActivityProduct>() {
			public void onThumbnailDownloaded(ActivityProduct item,Bitmap thumbnail) {
				// Only the download for the item shown in the header (mCurrentId) updates
				// mProductImage.
				if(item.getId() == mCurrentId) {
					mProductImage.setImageBitmap(thumbnail);
					Cache.getInstance().getLru().put(item.getId(), thumbnail);
				}
				// Every downloaded bitmap is cached by product id, whether or not it is shown
				// anywhere.
				Cache.getInstance().getLru().put(item.getId(), thumbnail);
				if (isVisible()) {
					Cache.getInstance().getLru().put(item.getId(), thumbnail);
					// This is the ImageView last stored on the product by getView. The prefetch
					// loop sets it to null, so prefetched products only fill the cache.
					ImageView imageView = item.getImageView();
					if (imageView !=null){
						imageView.setImageBitmap(thumbnail);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		// The thread starts before onCreateView returns, so it is running when setupAdapter queues
		// its first request.
		mThumbnailThread.start();
		mThumbnailThread.getLooper();
		
		
			
		return v;
	}
	

	void setupAdapter(){
		if(getActivity() == null || mListView == null) return;
		// The header shows the first item by default. mCurrentId is set so that item's download
		// lands in the header.
		if (mItems !=null &&mItems.size()>0){
			ActivityProduct first = mItems.get(0);
			mCurrentId = first.getId();
			// On a cache miss this clears the header image. The queued download for mCurrentId
			// fills it once the listener receives it.
			mProductImage.setImageBitmap(Cache.getInstance().getLru()
					.get(mItems.get(0).getId()));
			
			Bitmap b = Cache.getInstance().getLru().get(mCurrentId);
			if(b != null) {
				mProductImage.setImageBitmap(b);
			} else {
				// Because mCurrentId was just set to this product's id, the listener puts the
				// result into the header.
				mThumbnailThread.queueThumbnail(first, first.getUrl());
			}
			mName.setText(first.getProductName());
			mLike.setText(first.getLike()+" 人喜欢");
			mNum.setText("数量："+first.getNum());
			mTime.setText(first.getEndtime() + " 结束");
			
			mListButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The toggle reads the list's real visibility, so it stays correct after row
					// taps or the back button hide or show the list.
					if (mListView.getVisibility() == View.VISIBLE){
						mListView.setVisibility(View.GONE);
					}
					else{
						mListView.setVisibility(View.VISIBLE);
					}
				}
			});
			
			mAdapter = new GalleryItemAdapter(mItems);
			mListView.setAdapter(mAdapter);
			
			}else {
				mListView.setAdapter(null);
			}
		
	}
	
	void setupPagerAdapter(){
		// Like setupAdapter: nothing is set up for a detached fragment or a failed fetch.
		if(getActivity() == null || mItems == null) return;
		// The pages are this fragment's children, so they live and are restored with it.
		FragmentManager fm =getChildFragmentManager();
		// The page count follows the static list at call time; each page is a child fragment kept
		// and restored with this one.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Fragment getItem(int pos) {
				// A page knows its product only by its position, passed as a string, with an empty
				// second argument.
				return TryPageFragment.newInstance(pos+"",""); 
			}
		});

		
	}
	private class GalleryItemAdapter extends ArrayAdapter<ActivityProduct> {
		public GalleryItemAdapter(ArrayList<ActivityProduct> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
					.inflate(R.layout.list_item_activity_old, null);
			}
			
			final ActivityProduct item = getItem(position);
			
			
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// List and pager read mItems in the same order, so the row position is also
					// the page index.
					mViewPager.setCurrentItem(position);
					// thumbnails are cached by product id; the header now follows this item, so
					// its download lands there too
					mCurrentId = item.getId();
					// If this product's picture is not cached, the header image is cleared. It is
					// filled only when a download for this id arrives afterwards.
					mProductImage.setImageBitmap(Cache.getInstance().getLru().get(item.getId()));
					mName.setText(item.getProductName());
					mLike.setText(item.getLike()+" 人喜欢");
					mNum.setText("数量："+item.getNum());
					mTime.setText(item.getEndtime() + " 结束");

					mListView.setVisibility(View.GONE);
					mBackButton.setVisibility(View.VISIBLE);
					mTitleText.setText("活动详情");
					mViewPager.setVisibility(View.VISIBLE);
				}
			});
			
			TextView  name = (TextView)convertView.findViewById(R.id.name);
			TextView  num = (TextView)convertView.findViewById(R.id.num);
			TextView  like= (TextView)convertView.findViewById(R.id.like);
			TextView  time= (TextView)convertView.findViewById(R.id.time);
			((TextView)convertView.findViewById(R.id.t1)).setTypeface(CosmeticsApplication.sTypeface);
			((TextView)convertView.findViewById(R.id.t2)).setTypeface(CosmeticsApplication.sTypeface);
			
			name.setText(item.getProductName());
			name.setTypeface(CosmeticsApplication.sTypeface);
			num.setText(""+item.getVolume());
			num.setTypeface(CosmeticsApplication.eTypeface);
			like.setText(""+item.getLike());
			like.setTypeface(CosmeticsApplication.eTypeface);
			time.setText(""+item.getEndtime());
			time.setTypeface(CosmeticsApplication.eTypeface);
			
			// The row's ImageView is stored on the product so the download listener can draw into
			// this row when the bitmap arrives.
			item.setImageView((ImageView)convertView.findViewById(R.id.link_image));
			
			ImageView imageView = (ImageView)convertView.findViewById(R.id.link_image);
			String url = item.getUrl();
			// Purge the queue every so so       
			if (position > 0 && (position % 50) == 0){      
				// At positions 50, 100 and so on, the queue is cleared before this row's request
				// and its neighbours' are added. Position 0 is excluded.
				mThumbnailThread.clearQueue();
			}         
			// A recycled row shows the placeholder until its own picture is there.
			imageView.setImageResource(R.drawable.ic);
			// If not in cache queue for download; the cache is keyed by product id
			if(Cache.getInstance().getLru().get(item.getId()) != null) {
				// A cache hit is drawn at once and no download is queued.
				imageView.setImageBitmap(Cache.getInstance().getLru().get(item.getId()));
			} else {
				mThumbnailThread.queueThumbnail(item,url );
				
			}

			
			// Prefetches the products after this row. For position 3, i runs from 4 to 12: nine
			// products, with cached ones skipped and positions past the end ignored.
			for(int i=position+1;i< position+10; i++){
					
					if(i<getCount()) {
						ActivityProduct product = getItem(i);
						// The prefetched product loses its ImageView, so its download only fills
						// the cache. The view is set again when its own row is bound.
						product.setImageView(null);
						
						if(Cache.getInstance().getLru().get(product.getId()) == null) {
							mThumbnailThread.queueThumbnail(product, product.getUrl());
						}
					}
			}
			return convertView;
		}
	}
	
	private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<ActivityProduct>> {
		
		@Override
		protected ArrayList<ActivityProduct> doInBackground(Void... params) {
			// Unlike the tips fetch, this request sends no user id.
			return new FlickrFetchr().fetchActivities();
		}
	
		@Override
		protected void onPostExecute(ArrayList<ActivityProduct> items) {
			// The shared static list is replaced before both setup methods read it.
			mItems = items;
			setupAdapter();
			setupPagerAdapter();
		}
	}

}
