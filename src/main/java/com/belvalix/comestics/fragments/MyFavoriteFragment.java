/*
 * Lists the links returned by FlickrFetchr.fetchMyTips for the stored user id and opens a tapped
 * link's URL in WebViewActivity. The fragment retains its instance, so the fetch and the thumbnail
 * thread start only on its first onCreateView; later views rebuild the adapter from the static
 * mItems. GalleryItemAdapter binds each row, queues its thumbnail and the next nine rows'
 * thumbnails on the download thread, and reads bitmaps from the shared LRU Cache keyed by link id.
 * The download listener fills that cache and the bound ImageView, then refreshes the adapter.
 * onDestroyView clears the queue and the static view fields; onDestroy ends the thread.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.WebViewActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Link;
import com.belvalix.comestics.entity.LinkLab;
import com.belvalix.comestics.entity.Product;

import java.util.ArrayList;

public class MyFavoriteFragment extends Fragment
{

	private static final String ARG_PARAM1 = "param1";
	/**
	 * Static and shared across instances; set by FetchItemsTask and reused when a retained
	 * fragment builds a new view.
	 */
	public static ArrayList<Link> mItems;
	/**
	 * Cleared in onDestroyView; setupAdapter returns early while it is null.
	 */
	public static ListView mListView;
	public static GalleryItemAdapter mAdapter;
	ThumbnailDownloader<Link> mThumbnailThread;
	View v;
	/**
	 * Read once when the fragment is constructed, from the application's static typeface.
	 */
	Typeface mTypeface = CosmeticsApplication.sTypeface;
	String key;
	String search_type;
	ListView listView;
	ImageButton backButton;
	TextView titleTextView;
	TextView mLinkName;
	TextView mLinkDescription;
	private ArrayList<Product> mProducts;

	public MyFavoriteFragment() {

	}

	/**
	 * The argument is not used, and no arguments bundle is set.
	 */
	public static MyFavoriteFragment newInstance(int i)
	{
		MyFavoriteFragment fragment = new MyFavoriteFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_link_list, container, false);
		mListView = (ListView) view.findViewById(R.id.listView);
		titleTextView = (TextView) view.findViewById(R.id.title_header);
		backButton = (ImageButton) view.findViewById(R.id.back_button_header);
		titleTextView.setText("我的收藏");
		titleTextView.setTypeface(CosmeticsApplication.sTypeface);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The retained instance keeps its fields across configuration changes, which is what lets
		// the check below find the existing thread.
		setRetainInstance(true);
		// The retained fragment fetches and starts its thread once; a view made again gets the
		// items already loaded.
		if (mThumbnailThread != null)
		{
			setupAdapter(view);
			return view;
		}
		// onPostExecute reaches the main thread only after this method returns, so
		// mThumbnailThread is assigned by then.
		new FetchItemsTask().execute();
		mThumbnailThread = new ThumbnailDownloader<Link>(new Handler());
		mThumbnailThread.setListener(new ThumbnailDownloader.Listener<Link>()
		{
			public void onThumbnailDownloaded(Link target,
                                               Bitmap thumbnail)
			{
				// Downloads that finish while the fragment is not visible are dropped, not cached,
				// so those rows request them again the next time they are drawn.
				if (isVisible())
				{
					// Keyed by link id, the same key getView checks before queuing.
					Cache.getInstance().getLru().put(target.getId(), thumbnail);
					ImageView iv = target.getImageView();
					if (iv != null)
					{
						// Pre-cached links carry a null ImageView, so for them only the cache is
						// filled.
						target.getImageView().setImageBitmap(thumbnail);
					}
					// Redraws rows so any row now showing this link picks the bitmap up from the
					// cache.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mThumbnailThread.start();
		mThumbnailThread.getLooper();
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with start() in onCreateView; the retained thread lives until the fragment itself
		// is destroyed.
		mThumbnailThread.quit();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drops pending downloads and clears the static view references, so setupAdapter and
		// getView do not run against a view that is gone.
		mThumbnailThread.clearQueue();
		mListView = null;
		mAdapter = null;
	}

	void setupAdapter(View v)
	{
		if (getActivity() == null || mListView == null)
			return;
		// With no items loaded yet the list gets no adapter and shows nothing.
		if (mItems != null)
		{
			mAdapter = new GalleryItemAdapter(mItems);
			mListView.setAdapter(mAdapter);
		}
		else
		{
			mListView.setAdapter(null);
		}
	}

	private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<Link>>
	{

		@Override
		protected ArrayList<Link> doInBackground(Void... params)
		{
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"first_pref", Context.MODE_PRIVATE);
			// Same preference key the credit screen uses; it is null if never stored.
			String userID = preferences.getString("system_id_copy",
					null);
			return new FlickrFetchr().fetchMyTips(userID);
		}

		@Override
		protected void onPostExecute(ArrayList<Link> items)
		{
			mItems = items;
			for (Link c : items)
			{
				// Each fetched link is handed to the LinkLab for this activity before the list is
				// built.
				LinkLab.get(getActivity()).addLink(c);
			}
			setupAdapter(v);
		}
	}

	private class GalleryItemAdapter extends ArrayAdapter<Link> {
		public GalleryItemAdapter(ArrayList<Link> items) {
			super(getActivity(),
					android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_link, null);
			}

			// Final so the click listener below can open this row's URL.
			final Link item = getItem(position);
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(getActivity(), WebViewActivity.class);
					i.putExtra("WebViewActivity.URL", item.getUrl());
					startActivity(i);
				}

			});

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.link_image);

			TextView linkName = (TextView) convertView
					.findViewById(R.id.link_name);
			TextView linkDescription = (TextView) convertView
					.findViewById(R.id.link_description);
			linkName.setTypeface(mTypeface);
			linkDescription.setTypeface(mTypeface);

			linkName.setText(item.getName());
			linkDescription.setText(item.getDescription());
			int id = item.getId();

			// Ties the row's ImageView to the item so the download listener can set the bitmap
			// straight onto it.
			item.setImageView(imageView);
			// The placeholder goes first so a recycled row does not keep showing the previous
			// link's image.
			imageView.setImageResource(R.drawable.ic);
			String url = item.getImage();

			// clear queue every 50 positions, before this row's own request
			if (position > 0 && position % 50 == 0)
			{
				mThumbnailThread.clearQueue();
			}

			if (Cache.getInstance().getLru().get(id) != null)
			{
				imageView.setImageBitmap(Cache.getInstance().getLru().get(id));
			}
			else
			{
				mThumbnailThread.queueThumbnail(item, url);
			}

			// pre-caching
			for (int i = position + 1; i < position + 10; i++)
			{
				if (i < getCount())
				{
					Link link = getItem(i);
					link.setImageView(null);
					if (Cache.getInstance().getLru()
							.get(link.getId()) == null)
					{
						mThumbnailThread.queueThumbnail(link,
								link.getImage());
					}
				}
			}

			return convertView;
		}
	}

	private class ProductAdapter extends ArrayAdapter<Product> {
		public ProductAdapter(ArrayList<Product> products) {
			super(getActivity(),
					android.R.layout.simple_list_item_1, products);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_link, null);
			}
			mLinkDescription = (TextView) convertView
					.findViewById(R.id.link_description);
			mLinkName = (TextView) convertView
					.findViewById(R.id.link_name);
			mLinkDescription.setTypeface(CosmeticsApplication.sTypeface);
			mLinkName.setTypeface(CosmeticsApplication.sTypeface);

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent i = new Intent(getActivity(), WebViewActivity.class);
					startActivity(i);

				}

			});
			return convertView;
		}

	}

}
