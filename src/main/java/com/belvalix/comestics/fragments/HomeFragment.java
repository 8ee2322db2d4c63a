/*
 * Builds the app's home screen and keeps its small persistent state in the shared preferences file
 * SHAREDPREFERENCES_NAME. onCreate queues a one-time download of the user's avatar and reads the
 * first-visit flag. onCreateView shows a guide overlay on the first visit, resets the daily
 * counters when the day of the month changes, and adds HomeAdFragment unless show_ad is 0. It also
 * sets fonts, raises a stored like counter, and wires buttons to search, product lists, the skin
 * test and the user center. onStart and onResume then reload the avatar from external storage,
 * choosing the file by interface_code.
 */
package com.belvalix.comestics.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.MySkinActivity;
import com.belvalix.comestics.ProductListActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.SearchProductActivity;
import com.belvalix.comestics.SkinTestPagerActivity;
import com.belvalix.comestics.StartActivity;
import com.belvalix.comestics.UserCenterActivity;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.CircleImageView;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ImageTools;
import com.belvalix.comestics.entity.MLRoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class HomeFragment extends Fragment {
	// /引导图在首选项中的说明
	public static final String SHAREDPREFERENCES_NAME = "first_pref";
	SharedPreferences preferences;
	// /是否首次进入
	boolean isFirstIn;
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	TextView mSearchTextView;
	ImageButton mUserCenterImageButton;
	TextView mHuFuImage;
	TextView mCaiZhuangImage;
	TextView mSearchType;
	Spinner mSpinner;
	Button mSkinTestButton;
	CircleImageView userCircleImageView;
	/**
	 * Indexed by the spinner position in SpinnerSelectedListener.
	 */
	final String[] categories = new String[] { "护肤", "彩妆" };

	@Override
	public void onStart() {
		super.onStart();
		// //更新用户的头像
		Bitmap defaultImageBitmap = null;
		// An interface_code of 0 loads the "image" file; any other value loads "image_download". A
		// null bitmap leaves the button as it is.
		int interfaceNum = getActivity().getSharedPreferences(
				"first_pref", Context.MODE_PRIVATE).getInt("interface_code", 0);
		if (interfaceNum == 0) {
			defaultImageBitmap = ImageTools.getPhotoFromSDCard(
					"/sdcard/妆众点/", "image");
		}else
		defaultImageBitmap = ImageTools.getPhotoFromSDCard(
				"/sdcard/妆众点/", "image_download");
		if(defaultImageBitmap!=null){
			defaultImageBitmap = MLRoundedImageView.getCroppedBitmap(defaultImageBitmap,
				100);
		mUserCenterImageButton.setImageBitmap(defaultImageBitmap);
	}
	}
	@Override
	public void onResume() {
		super.onResume();
		// //更新用户的头像
		Bitmap defaultImageBitmap = null;
		// Repeats the onStart avatar update, and also sets the circle view: the default drawable
		// when the code is 0, otherwise the downloaded bitmap as loaded.
		int interfaceNum = getActivity().getSharedPreferences(
				"first_pref", Context.MODE_PRIVATE).getInt("interface_code", 0);
		if (interfaceNum == 0) {
			defaultImageBitmap = ImageTools.getPhotoFromSDCard(
					"/sdcard/妆众点/", "image");
			userCircleImageView.setImageResource(R.drawable.user_default);
		}else{
		defaultImageBitmap = ImageTools.getPhotoFromSDCard(
				"/sdcard/妆众点/", "image_download");
		userCircleImageView.setImageBitmap(defaultImageBitmap);}
		if(defaultImageBitmap!=null){
			defaultImageBitmap = MLRoundedImageView.getCroppedBitmap(defaultImageBitmap,
					100);
			mUserCenterImageButton.setImageBitmap(defaultImageBitmap);
	
		}
	}
	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment HomeFragment.
	 */
	public static HomeFragment newInstance(int userId) {
		// Builds the fragment without arguments, so onCreate leaves mParam1 and mParam2 null.
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// Kept in a field; the first-visit click listener uses it later.
		preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);

		// //获取用户的头像下载状态
		String iconIsDownload = preferences.getString("user_icon_downloaded",
				"false");
		// A download is queued only while the stored flag reads "false" (also the default when the
		// key is missing) and an icon path exists. The URL is ServerEntity.IP followed by that
		// path.
		String icon = preferences.getString("user_icon", null);

		// //登录过后,并且头像没有下载则下载头像,而且头像的虚拟地址不空,注册用户一开始的的用户图像文件是空
		if (iconIsDownload.equals("false") && icon != null) {
			new FetchItemsTask().execute(new String[] { ServerEntity.IP
					+ icon });
		}

		// //判断是否是首次进入,如果是,则需要在布局中添加引导页面
		isFirstIn = preferences.getBoolean("isFirstInHome", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_home, container, false);

		// 判断是否首次进入,如果是首次,则需要添加引导页面
		if (isFirstIn) {
			// The overlay shows until tapped. The tap hides it and stores false, so onCreate reads
			// false on later visits.
			final FrameLayout backgroundLayout = (FrameLayout) v
					.findViewById(R.id.background_view);
			backgroundLayout.setVisibility(View.VISIBLE);
			backgroundLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backgroundLayout.setVisibility(View.GONE);
					preferences.edit().putBoolean("isFirstInHome", false)
							.commit();
				}
			});

			// 设置引导页面上的文字字体
			TextView findText = (TextView) v.findViewById(R.id.find_text);
			findText.setTypeface(CosmeticsApplication.sTypeface);

			TextView centerText = (TextView) v.findViewById(R.id.center_text);
			centerText.setTypeface(CosmeticsApplication.sTypeface);

			TextView moreText = (TextView) v.findViewById(R.id.more);
			moreText.setTypeface(CosmeticsApplication.sTypeface);
		}

		userCircleImageView = (CircleImageView) v
				.findViewById(R.id.back_button_header_circleimageview);

		SharedPreferences preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Sets the JVM-wide default time zone, which affects every later default-zone date call in
		// the process.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// Calendar.DATE is the day of the month. If "14" is stored and today is the 15th, the
		// share count and comment set are removed and "15" is stored.
		int day = cal.get(Calendar.DATE);
		// //读取保存的日期
		String today = preferences.getString("BOOT_TODAY", null);
		// On the first run, stores today's day and a share count of "0".
		if (today == null) {
			today = day + "";
			preferences.edit().putString("BOOT_TODAY", today)
					.putString("BOOT_SHARE_COUNT", "0").commit();
		} else if (!today.equals(day + "")) {
			preferences.edit().remove("BOOT_COMMENT_SET")
					.remove("BOOT_SHARE_COUNT").putString("BOOT_TODAY", day + "")
					.commit();
		}
		// Add HomeADFragment
		HomeAdFragment fm = (HomeAdFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.viewpager_container_home_ad);

		// //判断是否需要展示广告
		if (fm == null && preferences.getInt("show_ad", 1) == 1) {
			// Added only when the container is empty and show_ad, default 1, still reads 1.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.viewpager_container_home_ad,
							HomeAdFragment.newInstance()).commit();
		}

		// Views
		mHuFuImage = (TextView) v.findViewById(R.id.hu_fu_button);
		mCaiZhuangImage = (TextView) v.findViewById(R.id.cai_zhuang_button);
		mSearchType = (TextView) v.findViewById(R.id.search_type);
		mSearchTextView = (TextView) v.findViewById(R.id.title_header);
		mUserCenterImageButton = (ImageButton) v
				.findViewById(R.id.back_button_header);
		mSkinTestButton = (Button) v
				.findViewById(R.id.skin_test_button_home_fragment);
		// With interface_code 0, opens StartActivity for a result and stores relogin = 1.
		// Otherwise opens MySkinActivity when skin_test is 1, or SkinTestPagerActivity when it is
		// not.
		mSkinTestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// // 判断是否是首次启动使用
				SharedPreferences preferences = getActivity()
						.getSharedPreferences("first_pref",
								Context.MODE_PRIVATE);
				Intent intent = null;
				// 判断用户是否登录，没有登录，则跳转登录界面
				int interfaceCode = preferences.getInt("interface_code", 0);
				if (interfaceCode == 0) {
					intent = new Intent(getActivity(), StartActivity.class);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("relogin", 1);
					editor.commit();
					startActivityForResult(intent, 0);
				} else {
					// 通过存储的皮肤测试的记录，判断是否需要进行皮肤测试
					int isSkinTest = preferences.getInt("skin_test", 0);

					if (isSkinTest == 1) {
						intent = new Intent(getActivity(), MySkinActivity.class);		//我的肤质信息
					} else
						intent = new Intent(getActivity(),
								SkinTestPagerActivity.class);	//未进行皮肤测试
					startActivity(intent);
				}

			}
		});

		// Always loads the "image" file here; onStart runs after this and picks the file by
		// interface_code.
		Bitmap defaultImageBitmap = ImageTools.getPhotoFromSDCard(
				"/sdcard/妆众点/", "image");
		if(defaultImageBitmap!=null){
		defaultImageBitmap = MLRoundedImageView.getCroppedBitmap(defaultImageBitmap,
				100);
		mUserCenterImageButton.setImageBitmap(defaultImageBitmap);}

		Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(),
				"yuanti.TTF");
		mHuFuImage.setTypeface(mTypeface);
		mCaiZhuangImage.setTypeface(mTypeface);
		mSearchType.setTypeface(mTypeface);
		mSearchTextView.setTypeface(mTypeface);
		mSkinTestButton.setTypeface(mTypeface);

		TextView textView1 = (TextView) v.findViewById(R.id.textView1);
		textView1.setTypeface(mTypeface);

		TextView textView2 = (TextView) v.findViewById(R.id.textView2);
		TextView textView4 = (TextView) v.findViewById(R.id.textView4);

		textView2.setTypeface(mTypeface);
		textView4.setTypeface(mTypeface);


		textView2.setPaintFlags(textView2.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		textView4.setPaintFlags(textView4.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		
		
		
		TextView mNumberTextView = (TextView) v
				.findViewById(R.id.number);
		mNumberTextView.setTypeface(CosmeticsApplication.eTypeface);
		
		// Starts from 1234 when nothing is stored and adds 0 to 9 each time the view is built. For
		// example, 1234 + 7 shows and saves 1241.
		int oldnumber = preferences.getInt("BOOT_LIKE_NUMBER", 1234);
		int initial = 0;
		Random ran = new Random();
			int x = ran.nextInt(10) + initial;
			 //取余后在加上initial就是我们想要的范围  
			oldnumber=oldnumber+x;
			mNumberTextView.setText(""+oldnumber);
			preferences.edit().putInt("BOOT_LIKE_NUMBER", oldnumber).commit();

		userCircleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserCenterActivity.class);
				startActivity(intent);
			}
		});

		// Button
		ImageView mSearchButton = (ImageView) v
				.findViewById(R.id.search_home);
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(), SearchProductActivity.class);
				// The search icon and the title text both open search with type id 0.
				intent.putExtra("criminalintent.SearchTypeId", 0);
				startActivity(intent);
			}

		});

		mSearchTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(), SearchProductActivity.class);
				intent.putExtra("criminalintent.SearchTypeId", 0);
				startActivity(intent);
			}

		});

		mHuFuImage.setPaintFlags(mHuFuImage.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		mCaiZhuangImage.setPaintFlags(mCaiZhuangImage.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		mHuFuImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				// Sets the shared static Type before starting the product list: 1 from this view,
				// 2 from the other.
				ProductListFragment.Type = 1;
				startActivity(intent);
			}
		});

		mCaiZhuangImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProductListActivity.class);
				ProductListFragment.Type = 2;
				startActivity(intent);
			}
		});

		return v;
	}

	/**
	 * Shows the chosen category's name in mSearchType.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes categories, so only positions 0 and 1 are valid.
			mSearchType.setText("" + categories[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Downloads the avatar off the main thread for the URL built in onCreate, and skips the fetch
	 * when that URL contains "80800".
	 */
	private class FetchItemsTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			// 连接服务器下载
			if (!params[0].contains("80800"))
				new FlickrFetchr().fetchIcon(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen left before the download ended asks for it again next time.
			if (getActivity() == null)
				return;
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			// Stored whether or not the fetch was skipped, so onCreate does not queue it again.
			preferences.edit().putString("user_icon_downloaded", "true").commit();
		}
	}
}
