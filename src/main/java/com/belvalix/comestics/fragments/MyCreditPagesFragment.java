/*
 * Shows the user's credit balance, three shortcut rows and a self-advancing pager of product
 * pages. onCreate starts a background fetch of products and a thumbnail download thread. When the
 * fetch returns, setupPagerAdapter turns the static product list into dot indicators, a
 * child-fragment pager adapter and thumbnail requests for the shared LRU Cache. The balance is
 * read from the "first_pref" preferences in onCreateView and refreshed by a server post in
 * onResume. Between onStart and onStop a scheduled executor advances currentItem on a background
 * thread, and a Handler built with the fragment moves the pager to that page.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.MyInfoActivity;
import com.belvalix.comestics.ProductListActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class MyCreditPagesFragment extends Fragment
{

	/**
	 * Static, so it is shared by every instance; FetchItemsTask.onPostExecute replaces it, and it
	 * stays null until the first fetch finishes, which is why setupPagerAdapter runs only from
	 * there.
	 */
	public static ArrayList<ActivityProduct> mProducts;
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	TextView mTitleText;
	ImageButton mSaveButton;
	ImageButton mBackButton;
	ThumbnailDownloader<ActivityProduct> mThumbnailThread;
	/**
	 * onCreateView compares this with "hide" by calling equals on it, so the fragment needs a
	 * non-null first argument from newInstance.
	 */
	private String mParam1;
	private String mParam2;
	/**
	 * One indicator view per product, at most five, built by setupPagerAdapter and indexed by page
	 * position in MyPageChangeListener.
	 */
	private List<View> dots;
	/**
	 * Kept as a field because setupPagerAdapter runs later, after the fetch, and looks up the dot
	 * views through it.
	 */
	View v;
	TextView t1, t2, t3, t4, t5, t6;
	ViewPager mViewPager;
	/**
	 * Created anew in each onStart and shut down in onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	TextView mCreditNumber;
	LinearLayout mLayout1;
	LinearLayout mLayout2;
	LinearLayout mLayout3;

	/**
	 * Written by ScrollTask on the executor thread and by MyPageChangeListener on the UI thread,
	 * then read by the handler.
	 */
	private int currentItem = 0;

	// Handler to handle scrolling
	private Handler handler = new Handler() {

		// Runs on the looper of the thread that constructed the fragment, so the pager is moved
		// there rather than on the executor thread that sent the message.
		public void handleMessage(Message msg)
		{
			MyCreditPagesFragment.this.mViewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * The first argument selects the embedded "hide" layout in onCreateView; the second is only
	 * copied into mParam2.
	 */
	public static MyCreditPagesFragment newInstance(String param1, String param2)
	{
		MyCreditPagesFragment fragment = new MyCreditPagesFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MyCreditPagesFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onPostExecute is delivered to the main thread, so it cannot run before this onCreate
		// returns; mThumbnailThread is assigned below by then.
		new FetchItemsTask().execute();
		mThumbnailThread = new ThumbnailDownloader<ActivityProduct>(new Handler());
		mThumbnailThread
			.setListener(new ThumbnailDownloader.Listener<ActivityProduct>()
			{
				public void onThumbnailDownloaded(ActivityProduct target,
                                                               Bitmap thumbnail)
				{
					// Each downloaded bitmap is cached under the product URL, the same key
					// setupPagerAdapter checks before queuing a request.
					Cache.getInstance()
						.getLru()
						.put(target.getUrl(), thumbnail);
				}
			});
		mThumbnailThread.start();
		mThumbnailThread.getLooper();
		if (getArguments() != null)
		{
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with start() in onCreate; the download thread outlives view re-creation and ends
		// with the fragment.
		mThumbnailThread.quit();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		final SharedPreferences preferences = this.getActivity()
			.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		// Null when the key was never stored, in which case the request is sent without a stored
		// user id.
		String userID = preferences.getString("system_id_copy", null);

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams param = new RequestParams();
		param.put("UserID", userID);

		// The post is asynchronous: onCreateView has already shown the stored credit, and
		// onSuccess replaces it when the answer arrives.
		client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/getUserCredit", param,
        new AsyncHttpResponseHandler()
        {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
				super.onSuccess(statusCode, headers, response);

				try
                {
					String body = new String(response, "UTF-8");
					Log.i("response", body);

					// keep the stored credit when the server answers -1
					if (!body.equals("-1"))
                    {
						preferences.edit()
								.putString("user_credit", body)
								.commit();
					}

					// Reads the value back so both cases share one path: for a body of "120" the
					// view shows 120; for "-1" it shows the earlier stored value, or "0" if none
					// was ever stored.
					String credit = preferences.getString(
                            "user_credit", "0");
					// mCreditNumber was set in onCreateView, which runs before onResume.
					mCreditNumber.setText(credit);

				}
                catch (UnsupportedEncodingException e)
                {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pending downloads are dropped with the view, while the thread itself keeps running until
		// onDestroy.
		mThumbnailThread.clearQueue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_my_credit_pages,
				container, false);

		mCreditNumber = (TextView) v.findViewById(R.id.credit_num);
		t1 = (TextView) v.findViewById(R.id.t1);
		t2 = (TextView) v.findViewById(R.id.t2);
		t3 = (TextView) v.findViewById(R.id.t3);
		t4 = (TextView) v.findViewById(R.id.t4);
		t5 = (TextView) v.findViewById(R.id.t5);
		t6 = (TextView) v.findViewById(R.id.t6);

		mCreditNumber
				.setTypeface(CosmeticsApplication.eTypeface);

		final SharedPreferences preferences = this.getActivity()
				.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		// Shows the last stored balance straight away; onResume's request updates it later.
		String credit = preferences
				.getString("user_credit", "0");
		mCreditNumber.setText(credit);

		t1.setTypeface(CosmeticsApplication.sTypeface);
		t2.setTypeface(CosmeticsApplication.eTypeface);
		t3.setTypeface(CosmeticsApplication.sTypeface);
		t4.setTypeface(CosmeticsApplication.eTypeface);
		t5.setTypeface(CosmeticsApplication.sTypeface);
		t6.setTypeface(CosmeticsApplication.eTypeface);

		mLayout1 = (LinearLayout) v.findViewById(R.id.layout1);
		mLayout2 = (LinearLayout) v.findViewById(R.id.layout2);
		mLayout3 = (LinearLayout) v.findViewById(R.id.layout3);

		mLayout1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
            {
				Intent intent = new Intent(getActivity(), MyInfoActivity.class);
				startActivity(intent);
			}

		});

		mLayout2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
            {
				Intent i = new Intent(getActivity(), ProductListActivity.class);
				// The static Type is set before the activity starts so the product list reads the
				// value 1 when it is created.
				ProductListFragment.Type = 1;
				startActivity(i);
			}

		});

		mLayout3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
            {
				Intent i = new Intent(getActivity(), TryThankActivity.class);
				// The extra tells TryThankActivity which mode to open in, here "share".
				i.putExtra("TryThankActivity_EXTRA", "share");
				startActivity(i);
			}

		});

		mSaveButton = (ImageButton) v.findViewById(R.id.save_button_header);
		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);

		if (mParam1.equals("hide"))
		{
			mBackButton.setVisibility(View.INVISIBLE);
			// Nested in MyCreditFragment, which shows its own header and balance: only the pages show.
			ViewGroup root = (ViewGroup) v;
			// Every direct child of the root except the one holding the ViewPager is set GONE, so
			// this needs the pager's parent to be a direct child of the root.
			for (int i = 0; i < root.getChildCount(); i++)
				if (root.getChildAt(i) != v.findViewById(R.id.viewpager).getParent())
					root.getChildAt(i).setVisibility(View.GONE);
		}
		else
		{
			// In the normal layout the back button finishes the hosting activity.
			mBackButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
                {
					getActivity().finish();
				}
			});
		}

		mTitleText = (TextView) v.findViewById(R.id.title_header);
		mTitleText
				.setTypeface(CosmeticsApplication.sTypeface);
		mTitleText.setText("我的积分");

		// Assigned last; setupPagerAdapter and ScrollTask both use it, so the view must exist
		// before the fetch result arrives.
		mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
		return v;
	}

	@Override
	public void onStart()
	{
		// A shut-down executor cannot be restarted, so each onStart builds a new one; the first
		// tick comes after 1 second, then one every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
				1, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		// Stops future ticks; a tick already running can still post one last message.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Runs off the UI thread, so it only updates currentItem and sends a message instead of
	 * touching the pager itself.
	 */
	private class ScrollTask implements Runnable
	{
		public void run()
		{
			synchronized (mViewPager)
			{
				System.out.println("currentItem: " + currentItem);
				// The cycle length is fixed at 5, not the page count: 3 becomes 4, and 4 wraps to
				// 0.
				currentItem = (currentItem + 1) % 5;
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Runs from FetchItemsTask.onPostExecute with mProducts set; it uses v and mViewPager from
	 * onCreateView.
	 */
	void setupPagerAdapter()
	{
		// The fetch can finish after the fragment has left its activity.
		if (getActivity() == null)
			return;
		dots = new ArrayList<View>();
		// bottom dots setup
		int length = mProducts.size();
		// One dot per product up to five: with 3 products dots 0 to 2 are made visible and added,
		// and dots 3 and 4 are left as the layout defines them.
		if (length >= 1)
		{
			View view = v.findViewById(R.id.v_dot0);
			view.setVisibility(View.VISIBLE);
			dots.add(view);
		}
		if (length >= 2)
		{
			View view = v.findViewById(R.id.v_dot1);
			view.setVisibility(View.VISIBLE);
			dots.add(view);
		}
		if (length >= 3)
		{
			View view = v.findViewById(R.id.v_dot2);
			view.setVisibility(View.VISIBLE);
			dots.add(view);
		}
		if (length >= 4)
		{
			View view = v.findViewById(R.id.v_dot3);
			view.setVisibility(View.VISIBLE);
			dots.add(view);
		}
		if (length >= 5)
		{
			View view = v.findViewById(R.id.v_dot4);
			view.setVisibility(View.VISIBLE);
			dots.add(view);
		}

		// Hook up view pager
		// The pages are this fragment's children, so they live and are restored with it.
		FragmentManager fm = getChildFragmentManager();
		// A new listener is attached on each call, so its oldPosition starts again at 0, matching
		// the pager's first page.
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm)
		{

			@Override
			public int getCount() {
				// Reads the static list on each call, so the count follows whatever list the
				// latest fetch stored.
				return mProducts.size();
			}

			@Override
			public Fragment getItem(int pos)
			{
				ActivityProduct product = mProducts.get(pos);
				int productId = product.getId();
				// Each page gets only the product id as a string; the second argument is empty.
				return CreditPageFragment.newInstance("" + productId, "");
			}

		});

		// Queue thumbnails that are not cached yet
		for (int j = 0; j < mProducts.size(); j++)
		{
			// Skips products whose URL is already cached, so re-opening the screen queues only the
			// missing thumbnails.
			if (Cache.getInstance().getLru().get(mProducts.get(j).getUrl()) == null)
			{
				mThumbnailThread.queueThumbnail(mProducts.get(j), mProducts.get(j).getUrl());
			}
		}
	}

	private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<ActivityProduct>>
	{

		@Override
		protected ArrayList<ActivityProduct> doInBackground(Void... params) {
			return new FlickrFetchr()
					.fetchExchanges();
		}

		@Override
		protected void onPostExecute(ArrayList<ActivityProduct> items)
		{
			mProducts = items;
			setupPagerAdapter();
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int newPosition)
		{
			// A swipe resets the auto-scroll point: after the user moves to page 2, the next tick
			// goes to page 3.
			currentItem = newPosition;
			// There are only five dots; pages past them change none.
			// Unfocus out-going
			if (oldPosition < dots.size())
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			// Focus new position
			if (newPosition < dots.size())
				dots.get(newPosition).setBackgroundResource(R.drawable.dot_focused);
			// Save as the 'old' position, for the incoming switch
			oldPosition = newPosition;
		}
	}
}
