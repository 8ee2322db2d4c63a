/*
 * Shows one trial product, picked by index from TryFragment.mItems, with its name, count, end date
 * and image, and routes the apply button by the product's end time. onCreate starts a
 * ThumbnailDownloader whose listener stores each bitmap in the shared Cache LRU under the product
 * id and draws it into the ImageView bound to that product. onCreateView binds mProductImage to
 * the product and shows any cached bitmap at once. The downloader's queue is cleared in
 * onDestroyView and the thread is quit in onDestroy, so the thread lasts as long as the fragment
 * rather than its view.
 */
package com.belvalix.comestics.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalix.comestics.ConfirmActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TryPageFragment extends Fragment {
	/**
	 * Bundle keys for the factory arguments; param1 must hold a decimal integer because
	 * onCreateView parses it as the list index.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	TextView mName;
	TextView mTime;
	TextView mNum;
	ImageView mProductImage;
	Button mApplyButton;
	TextView mLike;
	TextView mTitleText;
	ThumbnailDownloader<ActivityProduct> mThumbnailThread;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @return A new instance of fragment TryPageFragment.
	 */
	public static TryPageFragment newInstance(String param1, String param2) {
		// Values go through the arguments Bundle so they survive re-creation by the framework,
		// which uses the empty constructor before onCreate reads them back.
		TryPageFragment fragment = new TryPageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mThumbnailThread.quit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mThumbnailThread.clearQueue();
	}

	public TryPageFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// new Handler() binds to the looper of the thread running onCreate, the main thread, so
		// the listener callback may touch views.
		mThumbnailThread = new ThumbnailDownloader<ActivityProduct>(new Handler());
		mThumbnailThread.setListener(new ThumbnailDownloader.Listener<ActivityProduct>() {
			@Override
			public void onThumbnailDownloaded(ActivityProduct product, Bitmap thumbnail) {
				// Caching before drawing lets a later onCreateView for the same product id find
				// the bitmap without another download.
				Cache.getInstance().getLru().put(product.getId(), thumbnail);
				ImageView imageView = product.getImageView();
				if (imageView != null) {
					imageView.setImageBitmap(thumbnail);
				}
			}
		});
		mThumbnailThread.start();
		mThumbnailThread.getLooper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_try_page, container, false);
		mName = (TextView) v.findViewById(R.id.name);
		mNum = (TextView) v.findViewById(R.id.num);
		mTime = (TextView) v.findViewById(R.id.time);
		((TextView) v.findViewById(R.id.num_text)).setTypeface(CosmeticsApplication.sTypeface);
		((TextView) v.findViewById(R.id.time_text)).setTypeface(CosmeticsApplication.sTypeface);
		mProductImage = (ImageView) v.findViewById(R.id.product_image);
		mApplyButton = (Button) v.findViewById(R.id.apply_button);
		mName.setTypeface(CosmeticsApplication.sTypeface);
		mNum.setTypeface(CosmeticsApplication.eTypeface);
		mTime.setTypeface(CosmeticsApplication.eTypeface);
		mApplyButton.setTypeface(CosmeticsApplication.sTypeface);
		// Throws NumberFormatException if param1 is null or not numeric, for example when the
		// fragment was not built through newInstance.
		int pos = Integer.parseInt(mParam1);
		final ActivityProduct ActivityProduct = TryFragment.mItems.get(pos);
		mApplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The process-wide default zone is set before the formatter and calendars are
				// created, so both the parsed end time and the current time are read as GMT+8.
				TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
				Calendar cal = Calendar.getInstance(TimeZone.getDefault());
				Calendar cal1 = Calendar.getInstance();
				//如果时间有错误，请在这里看看格式有没有写错！
				try {
					// The end time must match yyyy-MM-dd HH:mm:ss exactly; on a ParseException
					// cal1 keeps the current time it was created with.
					cal1.setTime(dateFormat.parse(ActivityProduct.getEndtime()));
					Log.i("1111", ActivityProduct.getEndtime());
				} catch (ParseException e) {
					e.printStackTrace();
					Log.i("=========", "geshi wrong");
					System.out.println("=========");
				}
				// A current time before the end time opens ConfirmActivity with the activity id
				// and the "try" mode; a time at or after it opens TryThankActivity with
				// "expire_time".
				if (cal.compareTo(cal1) < 0) {
					Log.i("aaaa", dateFormat.format(cal.getTime()) + "<" + dateFormat.format(cal1.getTime()));
					Intent intent = new Intent(getActivity(), ConfirmActivity.class);
					intent.putExtra("CONFIRMACTIIVTY_EXTA", "" + ActivityProduct.getActivityid());
					intent.putExtra("CONFIRMACTIIVTY_EXTA_EXCHANGE", "try");
					startActivity(intent);
				} else {
					Log.i("bbbb", dateFormat.format(cal.getTime()) + ">=" + dateFormat.format(cal1.getTime()));
					Intent intent = new Intent(getActivity(), TryThankActivity.class);
					intent.putExtra("TryThankActivity_EXTRA", "expire_time");
					startActivity(intent);
				}
			}
		});
		((TextView) v.findViewById(R.id.t1)).setTypeface(CosmeticsApplication.sTypeface);
		mName.setText(ActivityProduct.getProductName());
		mNum.setText("" + ActivityProduct.getNum());
		// Only the text before the first space is shown, which is the yyyy-MM-dd part of the end
		// time.
		String[] strings = ActivityProduct.getEndtime().split(" ");
		mTime.setText(strings[0]);
		// Binding this view to the product lets a later download callback draw into this page.
		ActivityProduct.setImageView(mProductImage);
		int id = ActivityProduct.getId();
		Bitmap bitmap = Cache.getInstance().getLru().get(id);
		if (bitmap != null) {
			mProductImage.setImageBitmap(Cache.getInstance().getLru().get(id));
		}
		return v;
	}

}
