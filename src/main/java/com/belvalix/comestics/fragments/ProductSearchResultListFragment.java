/*
 * Shows a grid of products for one search key and search type, fetched in the background when the
 * fragment is created, with thumbnails loaded on a downloader thread into a shared LRU cache. The
 * bar buttons sort the shown list in place by like count or price through a pop-up list. The
 * filter screen returns brand, procedure and effect ids that narrow the full fetched result. The
 * fetch result arrives in onPostExecute and the views in onCreateView, and both call setupAdapter,
 * so whichever finishes last binds the grid. Tapping a product opens its detail screen, and the
 * add button opens the add-product screen, going through the start screen first when no
 * interface_code is stored.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.AddProductActivity;
import com.belvalix.comestics.FilterActivity;
import com.belvalix.comestics.InfoPickerActivity;
import com.belvalix.comestics.ProductDetailActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.StartActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Result screen for one search. mItems is the list the grid shows and the sort and filter steps
 * act on. mItems_copy keeps the full fetched result, so every new filter starts again from
 * everything. Each instance has its own, so a later search leaves this one's untouched.
 */
public class ProductSearchResultListFragment extends Fragment {
	public final static String EXTRA_SEARCH_KEY = "ProductSearchResultListFragment.SEARCH_KEY";
	public final static String EXTRA_SEARCH_TYPE = "ProductSearchResultListFragment.SEARCH_TYPE";
	public PullToRefreshGridView mGridView;
	public ArrayList<Product> mItems;	//当前商品列表
	public ArrayList<Product> mItems_copy;
	private PullToRefreshGridView mPullRefreshGridView;
	public GalleryItemAdapter mAdapter;
	ThumbnailDownloader<Product> mThumbnailThread;
	ListView mListView;
	private ArrayAdapter<String> mAdapter1;
	String key, search_type;
	View v;
	/**
	 * Labels for the popularity sort list. Index 0 sorts ascending and index 1 descending, matched
	 * by pos in the list's item click handler.
	 */
	final String[] mPeople = {"人气从低到高", "人气从高到低"};
	ArrayList<String> listPeople = new ArrayList<String>(Arrays.asList(mPeople));
	/**
	 * Labels for the price sort list, with the same index rule as the popularity labels.
	 */
	final String[] mPrice = {"价格从低到高", "价格从高到低"};
	ArrayList<String> listPrice = new ArrayList<String>(Arrays.asList(mPrice));
	FilterFragment filterFragment;
	LinearLayout mFilterLayout;
	Button mPeopleButton, mPriceButton, mFilterButton;
	int pageNum = 1;
	Typeface mTypeface = CosmeticsApplication.sTypeface; //所有字体
	// type为0时为人气，type为1时为价格
	private LinkedList<String> mListItems;
	/**
	 * Set by the last tap on either sort button and read when an option is picked from the shared
	 * pop-up list.
	 */
	int type = 0;
	View.OnClickListener productImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), ProductDetailActivity.class);
			i.putExtra("criminalintent.PRODUCT_ID", 0);
			startActivity(i);
		}
	};
	private int mItemCount = 9;

	/**
	 * Both values travel in the arguments Bundle, so onCreate can read them back with getString
	 * after the fragment is recreated.
	 */
	public static ProductSearchResultListFragment newInstance(String key, String search_type) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SEARCH_KEY, key);
		args.putSerializable(EXTRA_SEARCH_TYPE, search_type);

		ProductSearchResultListFragment fragment =
				new ProductSearchResultListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// search_type must be a decimal integer string, because the fetch task passes it to
		// Integer.parseInt, which throws on anything else.
		key = getArguments().getString(EXTRA_SEARCH_KEY);
		search_type = getArguments().getString(EXTRA_SEARCH_TYPE);

		getActivity().setTitle(R.string.crimes_title);
		// Because the instance is retained, onCreate runs once across configuration changes, so
		// the fetch and the downloader thread are not started again. Later onCreateView calls
		// rebind the kept mItems.
		setRetainInstance(true);
		new FetchItemsTask().execute();

		Handler responseHandler = new Handler();
		mThumbnailThread = new ThumbnailDownloader<Product>(responseHandler);
		mThumbnailThread.setListener(new ThumbnailDownloader.Listener<Product>() {
			// Runs on the main thread through responseHandler. The bitmap is cached under the
			// product URL only while the fragment is visible. The refresh then lets rebound rows
			// read it from the cache.
			public void onThumbnailDownloaded(Product target, Bitmap thumbnail) {
				if (isVisible()) {
					Cache.getInstance().getLru().put(target.getUrl(), thumbnail);
					ImageView imageView = target.getImageView();
					// Products queued by the prefetch in getView have their view cleared, so their
					// bitmap only lands in the cache.
					if (imageView != null) {
						imageView.setImageBitmap(thumbnail);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		mThumbnailThread.start();
		mThumbnailThread.getLooper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_product_search_result_list, parent, false);

		TextView t = (TextView) v.findViewById(R.id.pull_to_refresh_text);
		t.setTypeface(CosmeticsApplication.sTypeface);
		t.setTextColor(Color.parseColor("#7A7A7A"));

		mFilterLayout = (LinearLayout) v.findViewById(R.id.filter_layout);

		mPeopleButton = (Button) v.findViewById(R.id.people_button);
		mPriceButton = (Button) v.findViewById(R.id.price_button);
		mFilterButton = (Button) v.findViewById(R.id.filter_button);
		mPeopleButton.setTypeface(mTypeface);
		mPriceButton.setTypeface(mTypeface);
		mFilterButton.setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t1)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t2)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t3)).setTypeface(mTypeface);

		v.findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If interface_code is 0 or unset, relogin is set to 1 and StartActivity is opened
				// with request 2. onActivityResult then goes on to AddProductActivity if it
				// returns RESULT_FIRST_USER.
				SharedPreferences sharedPref = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
				int interface_code = sharedPref.getInt("interface_code", 0);
				if(interface_code==0) {
					Intent i = new Intent(getActivity(), StartActivity.class);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putInt("relogin", 1);
					// commit writes synchronously, so the relogin flag is stored before
					// StartActivity opens.
					editor.commit();
					startActivityForResult(i, 2);
				}else{
					Intent i = new Intent(getActivity(), AddProductActivity.class);
					startActivityForResult(i, 1);
				}
			}
		});

		mGridView = (PullToRefreshGridView) v.findViewById(R.id.gridView);
		mListView = (ListView) v.findViewById(R.id.listView);
		mListView.setVisibility(View.INVISIBLE);
		// Each tap toggles the list's visibility. A new adapter is installed only when the list
		// was hidden, but type is updated on every tap.
		mPeopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListView.getVisibility() == View.INVISIBLE){
					mListView.setVisibility(View.VISIBLE);
					mListView.setAdapter(new SortAdapter(listPeople));
				}else{
					mListView.setVisibility(View.INVISIBLE);
				}
				type = 0;
			}
		});
		mPriceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListView.getVisibility() == View.INVISIBLE){
					mListView.setVisibility(View.VISIBLE);
					mListView.setAdapter(new SortAdapter(listPrice));
				}else{
					mListView.setVisibility(View.INVISIBLE);
				}
				type = 1;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Sorting reorders mItems, the same list object the grid adapter was built on, so
				// notifyDataSetChanged is enough to show the new order. Sorting the other column
				// relabels this column's button back to its plain title.
				if(type==0){
					mPeopleButton.setText(listPeople.get(pos));
					mPriceButton.setText("价格");
					mPeopleButton.setTextSize(16);
					mListView.setVisibility(View.INVISIBLE);
					if(pos == 0)
					{
						Collections.sort(mItems, new Comparator<Product>() {
							@Override
							public int compare(Product product1, Product product2) {
								Integer u1 = product1.getLike();
								Integer u2 = product2.getLike();
								return u1.compareTo(u2);
							}
						});
					}else{
						Collections.sort(mItems, new Comparator<Product>() {
							@Override
							public int compare(Product product1, Product product2) {
								Integer u1 = product1.getLike();
								Integer u2 = product2.getLike();
								//u1 与 u2乘-1，实现从大到小排序
								return (-u1.compareTo(u2));
							}
						});
					}
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}else {
					mPriceButton.setText(listPrice.get(pos));
					mPeopleButton.setText("人气");
					mPriceButton.setTextSize(16);
					mListView.setVisibility(View.INVISIBLE);
					if(pos == 0)
					{
						// pos 0 sorts ascending by getPrice, and pos 1 reverses the comparison for
						// descending. For prices 30, 10 and 20, pos 0 gives 10, 20, 30.
						Collections.sort(mItems, new Comparator<Product>() {
							@Override
							public int compare(Product product1, Product product2) {
								Integer u1 = product1.getPrice();
								Integer u2 = product2.getPrice();
								return u1.compareTo(u2);
							}
						});
					}else if(pos == 1){
						Collections.sort(mItems, new Comparator<Product>() {
							@Override
							public int compare(Product product1, Product product2) {
								Integer u1 = product1.getPrice();
								Integer u2 = product2.getPrice();
								//u1 与 u2乘-1，实现从大到小排序
								return (-u1.compareTo(u2));
							}
						});
					}else{
						Intent i = new Intent(getActivity(), InfoPickerActivity.class);
						i.putExtra("INFO_PICKER_ACTIVITY_TYPE", "price_range");
						startActivityForResult(i, 3);
					}
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
			}
		});
		// The fetch may already have finished. In that case this binds the results; otherwise
		// onPostExecute binds them later.
		setupAdapter(v);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent i = new Intent(getActivity(), ProductDetailActivity.class);
				// Uses the current position in mItems, so the id follows any sort or filter
				// applied since the fetch.
				i.putExtra("criminalintent.PRODUCT_ID", mItems.get(pos).getId());
				i.putExtra("criminalintent.TYPE", search_type);//为搜索类型
				startActivity(i);
			}
		});
		mFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), FilterActivity.class);
				i.putExtra("FilterActivity.TYPE", search_type);
				startActivityForResult(i, 0);
			}
		});
		return v;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 is the filter screen, 1 is add product, and 2 is the start screen.
		if(requestCode == 2 && resultCode == Activity.RESULT_FIRST_USER){
			Intent i = new Intent(getActivity(), AddProductActivity.class);
			startActivityForResult(i, 1);
		}
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_FIRST_USER) {
				// Filtering always restarts from the full fetch kept in mItems_copy. Its order is
				// the fetch order, so an earlier sort is undone.
				mItems.clear();
				for(Product p : mItems_copy){mItems.add(p);}
				// With RESULT_FIRST_USER, the returned intent is expected to carry all three
				// lists. A missing list comes back null, and its size() call throws.
				ArrayList<String> brands = data.getStringArrayListExtra("brand");
				ArrayList<String> procedures = data.getStringArrayListExtra("procedure");
				ArrayList<String> effects = data.getStringArrayListExtra("effect");
				ArrayList<Product> remainProducts = new ArrayList<Product>(),remainProducts1 = new ArrayList<Product>(),remainProducts2 = new ArrayList<Product>();
				// Stage one keeps products whose brand id, as a string, is in brands. An empty
				// brands list keeps everything. For brands ["3"], only products with getBrandId()
				// 3 pass.
				if(brands.size()!=0){
					for(Product p:mItems){
						Boolean flag = false;
						for(String	brand:brands){
							if((p.getBrandId()+"").equals(brand) ) {
								flag = true;
								break;
							}
						}
						if(flag){
							remainProducts.add(p);
						}
					}
				}else{
					for(Product p:mItems){
						remainProducts.add(p);
					}
				}
				// Stage two narrows the brand result by procedure id. If stage one kept nothing,
				// remainProducts1 stays empty.
				if(remainProducts.size()>0) {

					if (procedures.size() != 0) {
						for (Product p : remainProducts) {
							Boolean flag = false;
							for (String procedure : procedures) {
								if ((p.getProcedureId() + "").equals(procedure)) {
									flag = true;
									break;
								}
							}
							if (flag) {
								remainProducts1.add(p);
							}
						}
					} else {
						// This shares the stage-one list rather than copying it, and it is only
						// read afterwards.
						remainProducts1 = remainProducts;
					}
				}
				if(remainProducts1.size() > 0 && effects.size() != 0){
					// For search type "1", a product passes if any of its real effects equals any
					// requested effect. For other types, its body id must equal one of them.
					if(search_type.equals("1")) {
						for (Product p : remainProducts1) {
							Boolean flag = false;
							for (String effect : effects) {
								for(String e: p.getRealeffects()){
									if(e.equals(effect)){
										flag = true;
										break;
									}
								}
								if (flag) {
									break;
								}
							}
							if (flag) {
								remainProducts2.add(p);
							}
						}
					}else{
						for (Product p : remainProducts1) {
							Boolean flag = false;
							for (String effect : effects) {
								if(p.getBodyid().equals(effect)){
									flag = true;
									break;
								}
								if (flag) {
									break;
								}
							}
							if (flag) {
								remainProducts2.add(p);
							}
						}
					}
				}
				// The deepest non-empty criterion picks which stage's list is shown. For example,
				// brands and procedures set with effects empty shows remainProducts1. With all
				// three lists empty, mItems keeps the full copy restored above.
				if(effects.size() > 0){
					mItems.clear();
					for(Product p : remainProducts2)
					{
						mItems.add( p );
					}
				}else if(procedures.size() > 0){
					mItems.clear();
					for(Product p : remainProducts1)
					{
						mItems.add( p );
					}
				}else if(brands.size() > 0){
					mItems.clear();
					for(Product p : remainProducts)
					{
						mItems.add( p );
					}
				}
			}
			Log.i("length", "" + mItems.size());
			// Runs for any result from the filter screen, so a cancelled filter still refreshes
			// the grid.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fragment is going away, so pending downloads are dropped and the thread's looper is
		// stopped.
		mThumbnailThread.clearQueue();
		mThumbnailThread.quit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rows that queued thumbnails are gone, but the thread stays alive for the retained
		// instance's next view.
		mThumbnailThread.clearQueue();
	}

	void setupAdapter(View v) {
		// mGridView is only set in onCreateView, so a fetch finishing before the view exists
		// returns here. onCreateView calls this again later.
		if (getActivity() == null || mGridView == null) return;
		if (mItems != null)
		{
			mAdapter = new GalleryItemAdapter(mItems);
			mGridView.setEmptyView(v.findViewById(R.id.empty));
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			mGridView.setAdapter(null);
		}
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		params.height = getGridHeight();
		mGridView.setLayoutParams(params);

		// The sort and filter bar appears only when the search returned at least one product.
		if(mItems != null && mItems.size() > 0)	mFilterLayout.setVisibility(View.VISIBLE);
		else 	mFilterLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns the full display height minus 92dp. For example, a 1920 px tall screen at density
	 * 3.0 subtracts 276 px and gives 1644.
	 */
	public int getGridHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 92,
				this.getActivity().getResources().getDisplayMetrics());
		return screenHeight-height;
	}

	private class GalleryItemAdapter extends ArrayAdapter<Product> {
		public GalleryItemAdapter(ArrayList<Product> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
			}

			Product item = getItem(position);

			ImageView imageView = (ImageView)view.findViewById(R.id.gallery_item_imageView);
			TextView product_name = (TextView)view.findViewById(R.id.product_name);
			TextView procedure_name = (TextView)view.findViewById(R.id.procedure_name);
			product_name.setTypeface(mTypeface);
			procedure_name.setTypeface(mTypeface);
			product_name.setText(item.getProductName());
			procedure_name.setText(item.getBrandName());
			// Storing the view and position on the product lets the downloader callback find the
			// view to fill.
			item.setImageView(imageView);
			item.setPosition(position);
			// The placeholder is set first, so a recycled row never shows the previous product's
			// bitmap while this one loads.
			imageView.setImageResource(R.drawable.ic);
			int id = item.getId();
			String url = item.getUrl();
			if (Cache.getInstance().getLru().get(url) != null) {
				imageView.setImageBitmap(Cache.getInstance().getLru().get(url));
			}
			else {
				mThumbnailThread.queueThumbnail(item, url);
			}

			// 预加载后面的缩略图
			if (position % 10 == 0) {
				for (int i = position + 1; i < position + 10; i++) {
					if (i < getCount()) {
						Product pro = getItem(i);
						// Clearing the view makes the callback only cache these bitmaps instead of
						// drawing into a row that may be showing another product.
						pro.setImageView(null);
						if (Cache.getInstance().getLru().get(pro.getUrl()) != null || pro.getUrl() == null) continue;
						mThumbnailThread.queueThumbnail(pro, pro.getUrl());
					}
				}
			}
			return view;
		}
	}
	private class FetchItemsTask extends AsyncTask<Void,Void,ArrayList<Product>> {
		@Override
		protected ArrayList<Product> doInBackground(Void... params) {
			// The stored system id may be absent, in which case null is passed to searchItems.
			SharedPreferences sharedPref = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			String system_id = sharedPref.getString("system_id_copy",null);
			String encodeString = "l";
			// If encoding throws, the placeholder "l" is sent as the key instead.
			try {
				encodeString = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The key is URL-encoded before searchItems, which receives the numeric search type, a
			// zero and the system id.
			return new FlickrFetchr().searchItems(encodeString, Integer.parseInt(search_type), 0, system_id);
		}

		@Override
		protected void onPostExecute(ArrayList<Product> items) {
			// mItems becomes the fetched list itself. mItems_copy is a separate list holding the
			// same Product objects, so filters can rebuild mItems from it.
			mItems = items;
			mItems_copy = new ArrayList<Product>();
			for (Product c : items)
			{
				mItems_copy.add(c);
				// Each fetched product is also registered with the ProductLab for this activity.
				ProductLab.get(getActivity()).addProduct(c);
			}
			setupAdapter(v);
		}
	}
	/**
	 * Backs the pop-up sort list. Rows are inflated from list_item_filter without a parent and
	 * show each option in the app typeface.
	 */
	private class SortAdapter extends ArrayAdapter<String> {
		public SortAdapter(ArrayList<String> options) {
			super(getActivity(),android.R.layout.simple_list_item_1, options);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
			{
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_item_filter,null);
			}

			TextView nameTextView = (TextView)convertView.findViewById(R.id.list_item_text_view);
			nameTextView.setText(getItem(position));
			nameTextView.setTypeface(mTypeface);
			return convertView;
		}

	}
}
