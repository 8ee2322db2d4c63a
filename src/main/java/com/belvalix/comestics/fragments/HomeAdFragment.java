/*
 * Runs the home-screen ad banner: a ViewPager of up to five ad images that turns itself every five
 * seconds and opens an ad's page when tapped. onCreate starts an AsyncTask that fetches the ad
 * links and a ThumbnailDownloader that loads their images. onCreateView builds five placeholder
 * ImageViews. When the fetch ends, onPostExecute binds the ads to those views, fills each image
 * from the LRU cache or queues a download, and then builds the adapter and dots. The scroll task,
 * the page listener and the click listener share currentItem. The cross button removes the
 * fragment and stores show_ad = 0 in the preferences that HomeFragment reads.
 */
package com.belvalix.comestics.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvalix.comestics.R;
import com.belvalix.comestics.WebViewActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.Link;
import com.belvalix.comestics.entity.LinkLab;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeAdFragment extends Fragment {

	/**
	 * changeToCurrentView shows frame[current_view] and hides every other index below NUM_VIEWS,
	 * so the array needs at least NUM_VIEWS entries.
	 */
	public static LinearLayout[] frame;
	public static int current_view=0;
	private static int NUM_VIEWS = 2;
	/**
	 * Volatile because the scroll thread writes it, while the handler, the page listener and the
	 * click listener read or write it on the main thread.
	 */
	private volatile int currentItem = 0; // 当前图片的索引号
	private List<View> dots;
	private ViewPager viewPager;
	public static ArrayList<Link> mItems;
	View v;

	ThumbnailDownloader<Link> mThumbnailThread;
	MyAdapter adapter;
	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Runs on the thread that created the handler, so only that thread moves the pager;
			// the scroll thread just posts an empty message.
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	/**
	 * Holds the single instance that newInstance hands out.
	 */
	private static HomeAdFragment fragment;

	public static void changeToCurrentView() {
		for (int i = 0; i < NUM_VIEWS; ++i) {
			if (i != current_view) {
				frame[i].setVisibility(View.INVISIBLE);
			}
		}
		frame[current_view].setVisibility(View.VISIBLE);
	}
	/**
	 * Returns the same instance on every call after the first, and replaces its arguments with an
	 * empty Bundle each time.
	 */
	public static HomeAdFragment newInstance() {
		if(fragment == null)
			fragment= new HomeAdFragment();
		Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FetchItemsTask().execute();
		// The Handler built here is bound to the calling thread's looper, so downloaded bitmaps
		// are passed back to that thread.
		mThumbnailThread = new ThumbnailDownloader<Link>(new Handler());
		mThumbnailThread
				.setListener(new ThumbnailDownloader.Listener<Link>() {
					@Override
					public void onThumbnailDownloaded(Link link,
							Bitmap thumbnail) {
						// Skipped while the fragment is not visible. Otherwise the bitmap is
						// cached under its image URL, so a later onPostExecute can reuse it
						// without downloading it again.
						if (isVisible()) {
							Cache.getInstance().getLru()
									.put(link.getImage(), thumbnail);
							ImageView imageView = link.getImageView();
							if (imageView != null)
								imageView.setImageBitmap(thumbnail);
						}
					}
				});

		mThumbnailThread.start();
		mThumbnailThread.getLooper();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mThumbnailThread.quit();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The page views are going away, so pending downloads for them are dropped; onDestroy ends
		// the thread itself.
		mThumbnailThread.clearQueue();
	}	
	/**
	 * Shows one dot per ad, up to five, in page order. With 3 ads, dots 0 to 2 become visible and
	 * dots holds 3 entries, so the listener's position index matches a dot.
	 */
	void setupAdapter() {
		dots = new ArrayList<View>();
		int l = mItems.size();
		if(l>=1){
			View v0=v.findViewById(R.id.v_dot0);
			v0.setVisibility(View.VISIBLE);
			dots.add(v0);
		}
		if(l>=2){
			View v1=v.findViewById(R.id.v_dot1);
			v1.setVisibility(View.VISIBLE);
			dots.add(v1);
		}
		if(l>=3){
			View v2=v.findViewById(R.id.v_dot2);
			v2.setVisibility(View.VISIBLE);
			dots.add(v2);
		}
		if(l>=4){
			View v3=v.findViewById(R.id.v_dot3);
			v3.setVisibility(View.VISIBLE);
			dots.add(v3);
		}
		if(l>=5){
			View v4=v.findViewById(R.id.v_dot4);
			v4.setVisibility(View.VISIBLE);
			dots.add(v4);
		}
		
		
		// 设置填充ViewPager页面的适配器
  	    // One page for each of the at most five image views and dots.
  	    adapter=new MyAdapter(Math.min(mItems.size(), imageViews.size()));
	
		viewPager.setAdapter(adapter);
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_home_ad, container, false);
		
		// Removes this fragment and saves the choice, so HomeFragment will not add it again.
		v.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//设置广告不显示
				getActivity().getSupportFragmentManager().beginTransaction().remove(HomeAdFragment.this).commit();
				
				//读首选项设置广告显示值
				SharedPreferences preferences=getActivity().getSharedPreferences(HomeFragment.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor=preferences.edit();
		    	editor.putInt("show_ad", 0);		//显示广告为0,不显示广告
		    	editor.commit();
				Log.i("cross click", "clicked");
			}
		});
	
		// 定义填充ViewPager页面的图片的Id号
		imageResId = new int[] { R.drawable.ic_banner, R.drawable.ic_banner,
				R.drawable.ic_banner, R.drawable.ic_banner, R.drawable.ic_banner };
		// 字符串数组类型的变量，里面保存着imageResId指定的图片对应的文字描述信息
		titles = new String[imageResId.length];
		titles[0] = "";
		titles[1] = "";
		titles[2] = "";
		titles[3] = "";
		titles[4] = "";
		
		imageViews = new ArrayList<ImageView>(); // imageViews集合用来填充ViewPager

		// 使用由imageResId指定的图片生成一个imageView并保存到imageViews集合
		for (int i = 0; i < imageResId.length; i++) {
			// Placeholder views keep showing the banner drawable until onPostExecute binds them to
			// ads and sets CENTER_CROP.
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(imageResId[i]);// 图片设定之后，重新计算控件的大小
			if(imageResId[i]==R.drawable.ic)		//图片缩放类型
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			else
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// setupAdapter and ScrollTask both use this pager once the ads arrive.
		viewPager =(ViewPager) v.findViewById(R.id.vp);
		

		return v;

	}
	


	@Override
	public void onStart() {

		// 1秒后开始，每隔5秒钟切换一张图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes after 1 s and then one every 5 s. A new executor is made on each
		// start because the one shut down in onStop cannot take new tasks.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS); 
				
	
		super.onStart();
	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		

		super.onStop();

	}

	/**
	 * 图片切换任务
	 * */
	private class ScrollTask implements Runnable {
		

		@Override
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// 广告尚未加载时跳过本次切换
				if (mItems == null || mItems.isEmpty())
					return;
				// Wraps around to the first ad, after at most five pages. With 3 ads, index 2
				// becomes 0. The empty check above prevents division by zero.
				currentItem = (currentItem + 1) % Math.min(mItems.size(), imageViews.size());
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0 to match the first page. On each selection the old dot is reset and the new
		 * one focused; going from page 0 to page 2 resets dot 0 and focuses dot 2.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the timer in step, so after a manual swipe it continues from that page.
			currentItem = position;

			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position)
					.setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

	}

	private List<ImageView> imageViews;// 滚动的图片视图
	private String[] titles; // 图片标题
	private int[] imageResId; // 图片ID

	/**
	 * 填充ViewPager的数据适配器
	 * */

	private class MyAdapter extends PagerAdapter {
		/**
		 * Page count, fixed when the adapter is built.
		 */
		private int l;
		
		public MyAdapter(int length) {
			super();
			l= length;
		}

		@Override
		public int getCount() {
			return l;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the ImageViews themselves, so identity is enough to match them.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			imageViews.get(position).setOnClickListener(viewPagerClickListener);
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
	
	View.OnClickListener viewPagerClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			Intent intent= new Intent(getActivity(), WebViewActivity.class);
			// Uses currentItem, not the tapped view, to pick the ad. The URL extra is added only
			// when that index is inside mItems.
			if(currentItem<mItems.size())
			intent.putExtra("WebViewActivity.URL",
					mItems.get(currentItem).getUrl());
			startActivity(intent);
			
			switch (currentItem) {
			case 0:
				Log.i("current item", currentItem + "");
				break;
			default:
				Log.i("current item", currentItem +"");
				break;
			}
		}
	};

	private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<Link>> {
		@Override
		protected ArrayList<Link> doInBackground(Void... params) {
			// Runs on a background thread; the result is passed to onPostExecute on the main
			// thread.
			return new FlickrFetchr().fetchAds();
		}

		@Override
		protected void onPostExecute(ArrayList<Link> items) {
			// Shares the list through the static field that ScrollTask and the click listener
			// read.
			mItems = items;
			for (Link link : items) {
				LinkLab.get(getActivity()).addLink(link);
			}

			// Stops at five because only five image views exist; with 7 ads, only the first five
			// are bound.
			for (int i = 0; i < 5; ++i) {
				if (i < mItems.size()) {
					Link ad = mItems.get(i);
					imageViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
					ad.setImageView(imageViews.get(i));
					String url = ad.getImage();
					// A cache hit sets the bitmap at once. A miss queues a download, and the
					// listener sets and caches the image later.
					if (Cache.getInstance().getLru().get(url) != null) {
						ad.getImageView().setImageBitmap(
								Cache.getInstance().getLru().get(url));
					} else
						mThumbnailThread.queueThumbnail(ad, url);
				}
			}
			// Called last, so the adapter is built only after the views are bound to ads.
			setupAdapter();
		}
	}
}
