/*
 * Shows, in a pull-to-refresh grid, products of two categories fetched for the system id kept in
 * shared preferences, with two header buttons switching between them. onCreate starts one
 * FetchItemsTask per category and a ThumbnailDownloader; each task stores its list and binds it
 * through setupAdapter if its category is the one shown. The static Type picks the active list,
 * adapter and button, and pulling up runs FetchNextItemsTask to append the next page to that list.
 * Thumbnails go through the Cache LRU keyed by URL: adapters read it first and queue misses, and
 * the downloader callback fills it and redraws both adapters.
 */
package com.belvalix.comestics.fragments;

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
import android.widget.TextView;

import com.belvalix.comestics.ProductDetailActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MyProductsListFragment extends Fragment {

	public static final String EXTRA_CRIME_ID = "MyProductsListFragment.CRIME_ID";
	/**
	 * Static and set by every newInstance call, so it holds the argument of the latest instance
	 * created, shared by all instances.
	 */
	static int id;
	/**
	 * Static, so the selected list survives new instances. 1 selects mHuFuItems and mHuFuButton, 2
	 * selects mCaiZhuangItems and mCaiZhuangButton.
	 */
	public static int Type = 1;
	ArrayList<Product> mHuFuItems;
	ArrayList<Product> mCaiZhuangItems;
	/**
	 * Static, so it outlives this instance; it holds the grid from the latest onCreateView.
	 */
	public static PullToRefreshGridView mGridView;
	ThumbnailDownloader<Product> mThumbnailThread;
	Button mHuFuButton,mCaiZhuangButton;
	TextView mTitleText;
	ImageButton mBackButton;
	/**
	 * Next page to request for list 1 and list 2. The first fetch asks for page 0, so the first
	 * pull-up asks for page 1; each counter rises after its page is appended.
	 */
	int pageNum1 = 1, pageNum2 = 1;
	/**
	 * Read when the fragment is constructed, so it holds whatever CosmeticsApplication.sTypeface
	 * is at that moment.
	 */
	Typeface mTypeface = CosmeticsApplication.sTypeface;

	public static MyProductsListFragment newInstance(int crimeId) {
		Bundle args = new Bundle();
		id = crimeId;
		args.putSerializable(EXTRA_CRIME_ID, crimeId);

		MyProductsListFragment fragment = new MyProductsListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Built only by setupAdapter once the matching list has arrived, so each is null until then;
	 * the thumbnail callback checks for that.
	 */
	GalleryItemAdapter mHuFuAdapter, mCaiZhuangAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.crimes_title);

		// The retained fragment keeps its lists, adapters, tasks and downloader across
		// configuration changes, and onCreate does not run again when only the view is rebuilt, so
		// the fetches and thread start are not repeated.
		setRetainInstance(true);
		// The type travels as a string and is parsed back in doInBackground; whichever task
		// finishes binds its list only if its type matches Type at that time.
		new FetchItemsTask().execute(""+1);
		new FetchItemsTask().execute(""+2);
		// onCreate runs on the main thread, so this Handler is tied to the main thread's looper.
		mThumbnailThread = new ThumbnailDownloader<Product>(new Handler());
		mThumbnailThread
				.setListener(new ThumbnailDownloader.Listener<Product>() {
					public void onThumbnailDownloaded(Product target,
							Bitmap thumbnail) {
						// While the fragment is not visible, the bitmap is dropped and not cached
						// either.
						if (isVisible()) {
							Cache.getInstance().getLru()
									.put(target.getUrl(), thumbnail);
							ImageView imageView = target.getImageView();
							if (imageView != null) {
								imageView.setImageBitmap(thumbnail);
							}
							// Either list may be shown, and the other may not be loaded.
							if (mHuFuAdapter != null)
								mHuFuAdapter.notifyDataSetChanged();
							if (mCaiZhuangAdapter != null)
								mCaiZhuangAdapter.notifyDataSetChanged();

						}
					}
				});
		mThumbnailThread.start();
		mThumbnailThread.getLooper();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_my_products_list, parent,
				false);
		// The pull-to-refresh label gets the app typeface and a grey colour.
		TextView mPullToRefreshText = (TextView)v.findViewById(R.id.pull_to_refresh_text);
		mPullToRefreshText.setTypeface(CosmeticsApplication.sTypeface);
		mPullToRefreshText.setTextColor(Color.parseColor("#7A7A7A"));

		mHuFuButton = (Button) v
				.findViewById(R.id.hufu_button_product_list_fragment);
		mCaiZhuangButton = (Button) v
				.findViewById(R.id.caizhuang_button_product_list_fragment);
		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		mTitleText = (TextView) v.findViewById(R.id.title_header);
		mGridView = (PullToRefreshGridView) v.findViewById(R.id.gridView);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list of the current Type, the same list the grid shows, so
				// it picks the tapped product.
				Intent i = new Intent(getActivity(),
						ProductDetailActivity.class);
				Product p;
				if (Type == 1)
					p = mHuFuItems.get(position);
				else
					p = mCaiZhuangItems.get(position);

				i.putExtra("criminalintent.PRODUCT_ID", p.getId());

				// Type is sent as the string "1" or "2".
				i.putExtra("criminalintent.TYPE", "" + Type);
				startActivity(i);
			}

		});
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Waiting thumbnail requests are cleared before the next page is fetched; rows
				// queue theirs again when getView draws them.
				mThumbnailThread.clearQueue();
				// The page is asked for the list shown now, which the task keeps.
				new FetchNextItemsTask().execute("" + Type);

			}
		});
		ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
		// getGridHeight returns the grid height, the screen height minus 92dp. For example,
		// 1920 px at density 3 gives 1920 - 276 = 1644.
		lp.height = getGridHeight();
		mGridView.setLayoutParams(lp);
		mTitleText.setText("点评产品");
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}

		});
		mTitleText.setTypeface(mTypeface);
		mHuFuButton.setTypeface(mTypeface);
		mCaiZhuangButton.setTypeface(mTypeface);
		// Type is static, so it may still be 2 from an earlier instance, and the buttons start
		// coloured to match it.
		if (Type == 1) {

			mCaiZhuangButton.setTextColor(Color.parseColor("#C4C6C8"));
			mHuFuButton.setTextColor(Color.parseColor("#000000"));
		} else {
			mHuFuButton.setTextColor(Color.parseColor("#C4C6C8"));
			mCaiZhuangButton.setTextColor(Color.parseColor("#000000"));
		}
		// Colours are set on every tap, but the adapter is rebuilt only when Type really changes,
		// so tapping the active button leaves the grid as it is.
		mHuFuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCaiZhuangButton.setTextColor(Color.parseColor("#C4C6C8"));
				mHuFuButton.setTextColor(Color.parseColor("#000000"));
				if (Type == 2) {
					Type = 1;
					setupAdapter(Type);
				}
			}

		});
		mCaiZhuangButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHuFuButton.setTextColor(Color.parseColor("#C4C6C8"));
				mCaiZhuangButton.setTextColor(Color.parseColor("#000000"));
				if (Type == 1) {
					Type = 2;
					setupAdapter(Type);
				}
			}

		});
		// A view made again for the retained fragment shows the list already loaded.
		setupAdapter(Type);
		return v;
	}

	/**
	 * Binds a product to a gallery_item cell and gets its thumbnail from the cache or the
	 * downloader.
	 */
	private class GalleryItemAdapter extends ArrayAdapter<Product> {
		public GalleryItemAdapter(ArrayList<Product> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Only a cell with no recycled view is inflated; otherwise the old cell is refilled.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.gallery_item, parent, false);
			}
			Product item = getItem(position);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.gallery_item_imageView);
			TextView producttitle = (TextView) convertView
					.findViewById(R.id.product_name);
			TextView proceduretitle = (TextView) convertView
					.findViewById(R.id.procedure_name);
			producttitle.setTypeface(mTypeface);
			proceduretitle.setTypeface(mTypeface);

			producttitle.setText(item.getProductName());
			proceduretitle.setText(item.getBrandName());

			// The item keeps the view it is shown in now, which the download callback uses to draw
			// the bitmap.
			item.setImageView(imageView);
			item.setPosition(position);
			// The placeholder goes in first, so a recycled cell does not keep the previous item's
			// picture while its thumbnail loads.
			imageView.setImageResource(R.drawable.ic);
			String url = item.getUrl();

			// A cached bitmap is shown at once; only a miss is queued for download.
			if (Cache.getInstance().getLru().get(url) != null) {
				imageView.setImageBitmap(Cache.getInstance().getLru()
						.get(url));
			} else {
				mThumbnailThread.queueThumbnail(item, item.getUrl());

			}

			// At the start of every block of ten, preload the thumbnails of the following items
			if (position % 10 == 0) {
				// For position 10 this queues items 11 to 19; the getCount check keeps the last,
				// shorter block within bounds.
				for (int i = position + 1; i < position + 10; i++) {
					if (i < this.getCount()) {
						Product t_item = getItem(i);
						// With no view attached, a prefetched item's download only fills the cache
						// and draws nothing.
						t_item.setImageView(null);
						if (Cache.getInstance().getLru()
								.get(t_item.getUrl()) == null) {
							if (t_item.getUrl() != null)
								mThumbnailThread.queueThumbnail(t_item,
										t_item.getUrl());
						}
					}
				}
			}

			return convertView;

		}
	}

	private class FetchItemsTask extends
			AsyncTask<String, Void, ArrayList<Product>> {
		int type;

		@Override
		protected ArrayList<Product> doInBackground(
				String... params) {
			// The system id comes from the "first_pref" file and is null if never stored; it is
			// passed on as is.
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("first_pref",
							Context.MODE_PRIVATE);
			String systemID = preferences.getString(
					"system_id_copy", null);
			// type is kept in a field because onPostExecute receives only the result and needs it
			// to pick the list.
			type = Integer.parseInt(params[0]);
			if (type == 1) {
				return (new FlickrFetchr()).fetchMyHuFuCommentProducts(
						systemID, 0);
			} else {
				return (new FlickrFetchr()).fetchMyCaiZhuangCommentProducts(
						systemID, 0);
			}
		}

		protected void onPostExecute(ArrayList<Product> items) {
		
				if (type == 1) {
					mHuFuItems = items;
				} else {
					mCaiZhuangItems = items;
				}

				// Every fetched product is also added to ProductLab.
				for (Product c : items) {
					ProductLab.get(getActivity()).addProduct(c);
				}
				// Binds only if this category is still shown; otherwise the list waits for a
				// button tap to call setupAdapter.
				if (type == Type)
					setupAdapter(type);

			
		}

	}
	
	private class FetchNextItemsTask extends
			AsyncTask<String, Void, ArrayList<Product>> {
		int type;

		@Override
		protected ArrayList<Product> doInBackground(
				String... params) {
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("first_pref",
							Context.MODE_PRIVATE);
			String systemID = preferences.getString(
					"system_id_copy", null);
			type = Integer.parseInt(params[0]);

			String encodedCityID = "yue";
			try {
				encodedCityID = URLEncoder.encode(encodedCityID, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (type == 1) {
				// pageNum1 and pageNum2 are read here on the background thread and only increased
				// in onPostExecute.
				return (new FlickrFetchr()).fetchMyHuFuCommentProducts(
						systemID, pageNum1);
			} else {
				return (new FlickrFetchr()).fetchMyCaiZhuangCommentProducts(
						systemID, pageNum2);
			}
		}

		protected void onPostExecute(ArrayList<Product> items) {

			// The page goes to the list it was asked for; the grid moves to it only if that list
			// is still the one shown.
			if (type == 1) {
				int preGalleryItemCount = mHuFuItems.size();
				for (Product c : items) {
					ProductLab.get(getActivity()).addProduct(c);
					mHuFuItems.add(c);
					
				}
				mHuFuAdapter.notifyDataSetChanged();
				if (type == Type) {
					mGridView.setAdapter(mHuFuAdapter);

					// If there were 20 items before, selection moves to index 20, the first new one.
					mGridView.getRefreshableView().setSelection(
							preGalleryItemCount);
				}
				// Ends the pull-up indicator even when the page went to the list not shown.
				mGridView.onRefreshComplete();
			} else {
				int preGalleryItemCount = mCaiZhuangItems.size();
				for (Product c : items) {
					ProductLab.get(getActivity()).addProduct(c);
					mCaiZhuangItems.add(c);

				}
				mCaiZhuangAdapter.notifyDataSetChanged();
				if (type == Type) {
					mGridView.setAdapter(mCaiZhuangAdapter);

					mGridView.getRefreshableView().setSelection(
							preGalleryItemCount);
				}
				mGridView.onRefreshComplete();
			}
			// The counter rises after the append, so the next pull-up for this list asks for the
			// following page.
			if (type == 1)
				pageNum1++;
			else
				pageNum2++;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The downloader thread is stopped in onDestroy rather than onDestroyView, since the
		// retained fragment keeps it while views are rebuilt.
		mThumbnailThread.quit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public int getGridHeight() {

		int statusBarHeight = 0;

		// getIdentifier returns 0 when no such resource exists, leaving the status bar height at
		// 0.
		int resourceId = getResources().getIdentifier("status_bar_height",

		"dimen", "android");

		if (resourceId > 0) {

			statusBarHeight = getResources().getDimensionPixelSize(resourceId);

		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		// 92dp is converted to pixels with the display density.
		int searchbarheight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				92,
				getActivity().getResources().getDisplayMetrics());
		
		int gridViewHeight = screenHeight - searchbarheight;

		return gridViewHeight;

	}

	public void onDestroyView() {
		super.onDestroyView();
		// The downloader outlives the view, so requests queued for cells of the destroyed view are
		// cleared.
		mThumbnailThread.clearQueue();
	}

	/**
	 * Returns early when there is no activity or no grid yet, as when a fetch ends before
	 * onCreateView. Each call builds a new adapter around the list, and a list that has not
	 * arrived empties the grid rather than leaving the other category on screen.
	 */
	void setupAdapter(int type) {
		if (getActivity() == null || mGridView == null)
			return;

		if (type == 1 && mHuFuItems != null) {
			mHuFuAdapter = new GalleryItemAdapter(mHuFuItems);
			mGridView.setAdapter(mHuFuAdapter);
			mHuFuAdapter.notifyDataSetChanged();
		} else if (type == 2 && mCaiZhuangItems != null) {
			mCaiZhuangAdapter = new GalleryItemAdapter(mCaiZhuangItems);
			mGridView.setAdapter(mCaiZhuangAdapter);
			mCaiZhuangAdapter.notifyDataSetChanged();
		} else {
			mGridView.setAdapter(null);
		}
	}
}
