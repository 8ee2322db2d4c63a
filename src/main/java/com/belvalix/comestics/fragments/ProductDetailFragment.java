/*
 * Shows one product's detail screen: the id and a layout type come from the arguments, the product
 * is looked up in ProductLab, and its name, price, volume, match value, like count and cached
 * image fill the view. Two background tasks fetch evaluation items and comments for the id, in
 * onCreate and again on every resume. Their results land in the static mItems and mCommentItems
 * lists, which drive up to seven score circles, the comment grid and a server request for a
 * comment count. A ThumbnailDownloader thread, started in onCreate and fed by the comment adapter,
 * loads avatars into the shared LRU cache; its queue is cleared when the view goes and it is quit
 * when the fragment is destroyed. The comment and share buttons read values from the "first_pref"
 * preferences to pick the login, comment or thank-you screen, or the share dialog.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.ProductCommentActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.StartActivity;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CircularProgressBar;
import com.belvalix.comestics.entity.Comment;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.EvaluateItem;
import com.belvalix.comestics.entity.ImageTools;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;
import com.belvalix.comestics.menu.SatelliteMenu;
import com.belvalix.comestics.view.ExpandableHeightGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.Header;

public class ProductDetailFragment extends Fragment {

	View v;
	Button mCommentButton;

	protected static final int GUI_STOP_NOTIFIER = 0x108;
	protected static final int GUI_THREADING_NOTIFIER = 0x109;
	/**
	 * Argument key for the product id; newInstance stores it boxed with putSerializable and
	 * onCreate reads it back with getInt, which yields the same int.
	 */
	public static final String EXTRA_PRODUCT_ID = "criminalintent.PRODUCT_ID";
	public static final String EXTRA_PRODUCT = "cosmetics.PRODUCT";
	public static final String EXTRA_TYPE = "criminalintent.TYPE";

	Typeface mTypeface = CosmeticsApplication.sTypeface;
	Product mProduct;
	GalleryItemAdapter allAdapter;
	GalleryItemAdapter threeAdapter;
	CommentGalleryItemAdapter mAdapter;
	ExpandableHeightGridView mExpandGridView;
	ExpandableHeightGridView mExpandGridViewComment;
	GridView mGridView;
	int id;
	String type;
	/**
	 * Slot arrays below run in step, indexed 0 to 6: circle image, number, cc label, row layout
	 * and caption ids. The four drawable tables have ten entries each and are indexed by the
	 * score's tens digit minus one.
	 */
	int[] imageViewResId;
	int[] imageRedLResId;
	int[] imageRedRResId;
	int[] imageGreenLResId;
	int[] imageGreenRResId;
	int[] ccResId;
	int[] numberResId;
	int[] layoutResId;
	int[] textResId;

	TextView mScoreCount;
	TextView mUserCount;
	TextView mPercent;
	TextView mVolumText;
	TextView mDescriptionText;
	TextView mNumberLike;
	RelativeLayout relativeLayout;
	ProgressBar mProgress;
	LinearLayout mUserCommentButton;
	LinearLayout mProductScoreDetailButton;
	ImageButton mBackButton;
	TextView mTitleView;
	TextView mPriceText;
	SatelliteMenu menu;
	ThumbnailDownloader<Comment> mThumbnailThread;
	ImageView mProductImage;
	/**
	 * Static, so these lists are shared by every instance of this fragment, and whichever fetch
	 * finishes last overwrites them.
	 */
	static ArrayList<Comment> mCommentItems;
	static ArrayList<EvaluateItem> mItems;
	int intCounter = 0;
	ScrollView scrollView;

	@Override
	public void onResume() {
		super.onResume();
		// Fresh fetches start on each resume; on first display onCreate has already started one of
		// each, so two of each run and the later finisher's result stays.
		new FetchItemsTask().execute();
		new FetchCommentItemsTask().execute();
		if ((null != mNumberLike) && (null != mProduct)) {
			mNumberLike.setText(mProduct.getLike() + "");
		}
	}

	public static ProductDetailFragment newInstance(int id, String type) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_PRODUCT_ID, id);
		args.putString(EXTRA_TYPE, type);

		ProductDetailFragment fragment = new ProductDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set through newInstance; otherwise getArguments() returns null and
		// this line throws.
		id = getArguments().getInt(EXTRA_PRODUCT_ID);
		type = getArguments().getString(EXTRA_TYPE);
		// The product must already be in ProductLab, because onCreateView dereferences mProduct
		// without a check.
		mProduct = ProductLab.get(getActivity()).getProduct(id);
		new FetchItemsTask().execute();
		new FetchCommentItemsTask().execute();

		// The Handler binds to the looper of the main thread, on which onCreate runs.
		mThumbnailThread = new ThumbnailDownloader<Comment>(new Handler());
		mThumbnailThread
				.setListener(new ThumbnailDownloader.Listener<Comment>() {
					@Override
					public void onThumbnailDownloaded(Comment comment,
							Bitmap thumbnail) {
						// Shows the user image in the comment list
						if (isVisible()) {

							// Avatars are cached by user id, the same key the comment adapter
							// reads before queuing a download.
							Cache.getInstance().getLru()
									.put(comment.getUserID(), thumbnail);
							ImageView imageView = comment.getImageView();
							if (imageView != null) {
								imageView.setImageBitmap(thumbnail);
							}
							// Redraws rows, so a row whose item no longer holds an image view
							// picks the new bitmap up from the cache.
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

		// Type "1" uses the plain layout; any other value, including "2", uses the red one. A null
		// type throws here.
		if (type.equals("1")) {
			v = inflater.inflate(R.layout.fragment_product_detail, parent,
					false);
		} else {
			v = inflater.inflate(R.layout.fragment_product_detail_red, parent,
					false);
		}
		scrollView = (ScrollView) v.findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0, 0);

		// 引入显示星级满意度的圆
		imageViewResId = new int[] { R.id.circle1, R.id.circle2, R.id.circle3,
				R.id.circle4, R.id.circle5, R.id.circle6, R.id.circle7 };
		imageRedLResId = new int[] { R.drawable.redl1, R.drawable.redl2,
				R.drawable.redl3, R.drawable.redl4, R.drawable.redl5,
				R.drawable.redl6, R.drawable.redl7, R.drawable.redl8,
				R.drawable.redl9, R.drawable.redl10 };
		imageRedRResId = new int[] { R.drawable.redr1, R.drawable.redr2,
				R.drawable.redr3, R.drawable.redr4, R.drawable.redr5,
				R.drawable.redr6, R.drawable.redr7, R.drawable.redr8,
				R.drawable.redr9, R.drawable.redr10 };
		imageGreenLResId = new int[] { R.drawable.green1l, R.drawable.green2l,
				R.drawable.green3l, R.drawable.green4l, R.drawable.green5l,
				R.drawable.green6l, R.drawable.green7l, R.drawable.green8l,
				R.drawable.green9l, R.drawable.green10l };
		imageGreenRResId = new int[] { R.drawable.green1r, R.drawable.green2r,
				R.drawable.green3r, R.drawable.green4r, R.drawable.green5r,
				R.drawable.green6r, R.drawable.green7r, R.drawable.green8r,
				R.drawable.green9r, R.drawable.green10r };

		// 星级满意度对应的标签
		numberResId = new int[] { R.id.number1, R.id.number2, R.id.number3,
				R.id.number4, R.id.number5, R.id.number6, R.id.number7 };
		ccResId = new int[] { R.id.cc1, R.id.cc2, R.id.cc3, R.id.cc4, R.id.cc5,
				R.id.cc6, R.id.cc7 };
		layoutResId = new int[] { R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4,
				R.id.ll5, R.id.ll6, R.id.ll7 };

		// 星级满意度进行字体设置
		textResId = new int[] { R.id.circletext1, R.id.circletext2,
				R.id.circletext3, R.id.circletext4, R.id.circletext5,
				R.id.circletext6, R.id.circletext7 };
		// Sets fonts on each of the seven slots and turns some circles: slot 1 by -45, slot 2 by
		// -60, slot 4 by 180, slot 5 by -90 and slot 6 by 45 degrees; slots 0 and 3 stay
		// unrotated.
		for (int i = 0; i < 7; i++) {
			TextView index = (TextView) v.findViewById(textResId[i]);
			index.setTypeface(CosmeticsApplication.sTypeface);

			TextView numText = (TextView) v.findViewById(numberResId[i]);
			numText.setTypeface(CosmeticsApplication.eTypeface);

			TextView cc = (TextView) v.findViewById(ccResId[i]);
			cc.setTypeface(CosmeticsApplication.eTypeface);

			ImageView imageView = (ImageView) v.findViewById(imageViewResId[i]);
			if (i == 1) {
				imageView.setRotation(-45);
			}
			if (i == 2) {
				imageView.setRotation(-60);
			}
			if (i == 4) {
				imageView.setRotation(180);
			}
			if (i == 5) {
				imageView.setRotation(-90);
			}
			if (i == 6) {
				imageView.setRotation(45);
			}
		}

		mGridView = (GridView) v.findViewById(R.id.gridView);
		mExpandGridView = (ExpandableHeightGridView) v
				.findViewById(R.id.expandgridView);
		mExpandGridViewComment = (ExpandableHeightGridView) v
				.findViewById(R.id.expandgridViewcomment);
		mExpandGridViewComment.setExpanded(true);
		mExpandGridView.setExpanded(true);
		mScoreCount = (TextView) v.findViewById(R.id.score_count);
		mUserCount = (TextView) v.findViewById(R.id.user_count);

		mScoreCount.setTypeface(CosmeticsApplication.eTypeface);
		mUserCount.setTypeface(CosmeticsApplication.eTypeface);
		mTitleView = (TextView) v.findViewById(R.id.title_header);
		mTitleView.setTextSize(18);
		mTitleView.setSelected(true);
		TextView text1 = (TextView) v.findViewById(R.id.t1);
		text1.setTypeface(CosmeticsApplication.eTypeface);
		mUserCommentButton = (LinearLayout) v
				.findViewById(R.id.user_comment_button);
		mProductScoreDetailButton = (LinearLayout) v
				.findViewById(R.id.product_detail_score_button);
		relativeLayout = (RelativeLayout) v
				.findViewById(R.id.product_detail_layout);
		mProductImage = (ImageView) v.findViewById(R.id.product_image);
		mPriceText = (TextView) v.findViewById(R.id.price_text);
		mCommentButton = (Button) v.findViewById(R.id.product_comment_button);
		mNumberLike = (TextView) v.findViewById(R.id.number_like_text);

		mDescriptionText = (TextView) v
				.findViewById(R.id.product_detail_description);
		mPercent = (TextView) v.findViewById(R.id.percent);
		mVolumText = (TextView) v.findViewById(R.id.volume_text);

		Button button = (Button) v.findViewById(R.id.b1);
		button.setTypeface(mTypeface);
		mCommentButton.setTypeface(mTypeface);

		mVolumText.setTypeface(CosmeticsApplication.eTypeface);
		mPercent.setTypeface(CosmeticsApplication.eTypeface);
		mTitleView.setTypeface(mTypeface);
		mPriceText.setTypeface(CosmeticsApplication.eTypeface);
		mNumberLike.setTypeface(CosmeticsApplication.eTypeface);
		mDescriptionText.setTypeface(mTypeface);

		TextView textView2 = (TextView) v
				.findViewById(R.id.product_total_score_text);
		textView2.setTypeface(mTypeface);
		TextView textView3 = (TextView) v
				.findViewById(R.id.product_price_rate_text);
		textView3.setTypeface(mTypeface);
		TextView textView4 = (TextView) v.findViewById(R.id.wet_effect_text);
		textView4.setTypeface(mTypeface);

		TextView textView5 = (TextView) v.findViewById(R.id.tt1);
		textView5.setTypeface(mTypeface);
		TextView textView6 = (TextView) v.findViewById(R.id.tt2);
		textView6.setTypeface(mTypeface);
		TextView textView7 = (TextView) v.findViewById(R.id.tt3);
		textView7.setTypeface(mTypeface);

		TextView textView8 = (TextView) v.findViewById(R.id.ss1);
		textView8.setTypeface(mTypeface);
		TextView textView9 = (TextView) v.findViewById(R.id.ss3);
		textView9.setTypeface(mTypeface);
		TextView textView10 = (TextView) v.findViewById(R.id.ss2);
		textView10.setTypeface(mTypeface);
		TextView textView11 = (TextView) v.findViewById(R.id.ss4);
		textView11.setTypeface(mTypeface);
		// This final local shadows the field id, so the comment button's listener can capture it.
		final int id = mProduct.getId();
		mVolumText.setText(mProduct.getVolume());
		mPercent.setText(mProduct.getMatch() + "");
		mPriceText.setText(mProduct.getPrice() + "");
		// The product image is shown only if a bitmap is already cached under the product URL;
		// otherwise the layout's default stays.
		if (null != Cache.getInstance().getLru()
				.get(mProduct.getUrl())) {
			mProductImage.setImageBitmap(Cache.getInstance().getLru()
					.get(mProduct.getUrl()));
		}

		// The listener is a field initialised at construction, so it exists before onCreateView
		// runs.
		mProductScoreDetailButton.setOnClickListener(productScoreDetailListener);

		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		mTitleView.setText(mProduct.getProductName());
		mNumberLike.setText(mProduct.getLike() + "");
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mCommentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("first_pref",
								Context.MODE_PRIVATE);

				// A missing or zero interface_code sends the user to StartActivity for a result,
				// after storing relogin as 1.
				int interface_code = sharedPreferences.getInt("interface_code",
						0);
				if (interface_code == 0) {
					Intent intent = new Intent(getActivity(),
							StartActivity.class);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("relogin", 1);
					editor.commit();
					startActivityForResult(intent, 0);
				} else {
					// The set holds ids of products already commented on; the limit check runs
					// first, so a set of 15 ids shows "enough" even when this id is absent from
					// it.
					Set<String> hs = sharedPreferences.getStringSet("BOOT_COMMENT_SET",
							null);
					if ((null != hs) && (hs.size() >= 15)) {
						Intent intent = new Intent(getActivity(),
								TryThankActivity.class);
						intent.putExtra("TryThankActivity_EXTRA", "enough");
						startActivity(intent);
					} else if ((null != hs) && (hs.contains(id + ""))) {
						Intent intent = new Intent(getActivity(),
								TryThankActivity.class);
						intent.putExtra("TryThankActivity_EXTRA", "already");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ProductCommentActivity.class);
						intent.putExtra("DetailCommentFragment.EXTRA_PRODUCT_ID",
								id);
						startActivity(intent);

					}
				}

			}

		});

		CircularProgressBar c1 = (CircularProgressBar) v
				.findViewById(R.id.product_total_score_progress_bar);
		// These three bars always show a fixed 55 and "55%", independent of the fetched data.
		c1.setProgress(55);
		c1.setTitle("55%");

		CircularProgressBar c2 = (CircularProgressBar) v
				.findViewById(R.id.product_price_rate_progress_bar);
		c2.setProgress(55);
		c2.setTitle("55%");

		CircularProgressBar c3 = (CircularProgressBar) v
				.findViewById(R.id.wet_effect_progress_bar);
		c3.setProgress(55);
		c3.setTitle("55%");

		ImageButton mShareButton = (ImageButton) v
				.findViewById(R.id.share_button);

		mShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("first_pref",
								Context.MODE_PRIVATE);
				// The share count is kept as a decimal string, default "0"; only the exact value
				// "5" shows the thank-you screen instead of sharing.
				String current_share_count = sharedPreferences.getString(
						"BOOT_SHARE_COUNT", "0");
				if (current_share_count.equals("5")) {
					Intent intent = new Intent(getActivity(),
							TryThankActivity.class);
					intent.putExtra("TryThankActivity_EXTRA",
							"share_already");
					startActivity(intent);
				} else {

					String url = mProduct.getUrl();
					// FetchImageTask reads the URL as params[0] and the id string as params[1], so
					// this order must hold.
					new FetchImageTask()
							.execute(url, Integer.toString(mProduct.getId()));

					// The count goes up at tap time, before the image task finishes; for example
					// "4" becomes "5", and the next tap is blocked.
					sharedPreferences
							.edit()
							.putString("BOOT_SHARE_COUNT",
									(Integer.parseInt(current_share_count) + 1)
											+ "").commit();

				}

			}
		});

		return v;
	}

	/**
	 * Shows evaluation items as circle progress views; layout type "2" inflates the plain cell,
	 * anything else the red one.
	 */
	private class GalleryItemAdapter extends ArrayAdapter<EvaluateItem> {

		public GalleryItemAdapter(ArrayList<EvaluateItem> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				if (type.equals("2")) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.grid_item_circle_progress, parent, false);
				} else {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.grid_item_circle_progress_red, parent,
							false);
				}
			}

			ImageView view = (ImageView) convertView
					.findViewById(R.id.circle_image);

			CircularProgressBar c1 = (CircularProgressBar) convertView
					.findViewById(R.id.circle_progress_bar);
			EvaluateItem item = getItem(position);

			int value;
			// Position 0 is the summary item built in FetchItemsTask, which carries only a total
			// value; the others use their average.
			if (position == 0) {
				value = item.getTotalval();
			}else{
				value = item.getAvgval();
			}
			
			c1.setProgress(value);
			c1.setTitle(value + "%");

			TextView subText = (TextView) convertView
					.findViewById(R.id.circle_progress_bar_text);
			subText.setTypeface(CosmeticsApplication.sTypeface);
			// The caption is read from the static mItems, not from this adapter's list, so both
			// must hold the same items in the same order.
			subText.setText((mItems.get(position)).getName());

			return convertView;
		}
	}

	private class FetchItemsTask extends
			AsyncTask<Void, Void, ArrayList<EvaluateItem>> {
		@Override
		protected ArrayList<EvaluateItem> doInBackground(Void... params) {
			// Runs off the main thread; the fetch uses the field id taken from the arguments.
			return new FlickrFetchr().fetchEvaluateItems(id);
		}

		@Override
		protected void onPostExecute(ArrayList<EvaluateItem> items) {

			EvaluateItem evaluateItem_total = new EvaluateItem();
			// A null or empty result leaves mItems and every slot unchanged.
			if (null == items) {
				return;
			}
			if(items.size() <= 0){
				return;
			}
			// A summary item is put in front, holding the first fetched item's total value; three
			// fetched items become four.
			evaluateItem_total.setName("总分");
			
			evaluateItem_total.setTotalval(items.get(0).getTotalval());
			items.add(0, evaluateItem_total);
			mItems = items;
			// Fills the score count from the server once evaluation data exists.
			setupAdapter();
			
			int size = mItems.size();

			// Only seven slots exist in the layout, so extra items are not shown.
			if (size > 7) {
				size = 7;
			}

			for (int i = 0; i < 7; i++) {

				LinearLayout layout = (LinearLayout) v
						.findViewById(layoutResId[i]);

				// Only the first three slots start visible; the rest wait for the score detail
				// button. With size 5, slots 0 to 2 show and 3 to 6 are gone.
				if (i < size && i < 3) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}

				if (i < size) {
					EvaluateItem evaluateItem = items.get(i);
					TextView textView = (TextView) v
							.findViewById(numberResId[i]);
					TextView textView2 = (TextView) v
							.findViewById(textResId[i]);
					ImageView image = (ImageView) v
							.findViewById(imageViewResId[i]);

					textView2.setText(evaluateItem.getName());
					int value;
					if (i == 0) {
						value = evaluateItem.getTotalval();
					} else {
						value = evaluateItem.getAvgval();
					}

					// Values under 10 gain 10 and values of 100 or more become 100: 7 becomes 17,
					// 120 becomes 100.
					if (value < 10) {
						value += 10;
					}
					if (value >= 100) {
						value = 100;
					}

					textView.setText(value + "");

					// Pick one of the ten circle images by the score's tens digit
					if (type.equals("1")) {

						// Tens digit minus one, clamped to 0 to 9: 17 gives 0, 55 gives 4, 100
						// gives 9. Slots 0 and 6 use the left-hand images, the others the
						// right-hand ones.
						int num = (value / 10) - 1;
						if (num >= 10) {
							num = 9;
						}
						if (num < 0) {
							num = 0;
						}
						if (i != 0 && i != 6) {
							image.setImageResource(imageGreenRResId[num]);
						} else {
							image.setImageResource(imageGreenLResId[num]);
						}
					} else {

						// Same index rule as the green branch, drawn from the red tables for any
						// type other than "1".
						int num = (value / 10) - 1;
						if (num >= 10) {
							num = 9;
						}
						if (num < 0) {
							num = 0;
						}
						if (i != 0 && i != 6) {
							image.setImageResource(imageRedRResId[num]);
						} else {
							image.setImageResource(imageRedLResId[num]);
						}

					}
				}
			}

		}
	}

	private class FetchCommentItemsTask extends
			AsyncTask<Void, Void, ArrayList<Comment>> {
		@Override
		protected ArrayList<Comment> doInBackground(Void... params) {

			// Runs off the main thread for the same product id.
			return new FlickrFetchr().fetchComments(id);

		}

		@Override
		protected void onPostExecute(ArrayList<Comment> items) {
			// A null result also goes through, and setupCommentAdapter then clears the grid.
			mCommentItems = items;
			setupCommentAdapter();
		}
	}

	View.OnClickListener productScoreDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// mItems is assigned only after a successful evaluation fetch; until then there is
			// nothing to show.
			if (mItems == null)
				return;
			// n counts the summary item too, so it is one more than the fetched evaluations.
			int n = mItems.size();
			Log.i("current n is ", n + "");
			switch (view.getId()) {
			case R.id.product_detail_score_button:
				// mScoreDetailShown toggles the extra panel and slots 3 to 6. Hiding removes only slots
				// below n.
				if (mScoreDetailShown) {
					LinearLayout myLayout = (LinearLayout) v
							.findViewById(R.id.layout);
					myLayout.setVisibility(View.GONE);
					for (int i = 3; i < 7; i++) {

						if (i < n) {
							LinearLayout layout = (LinearLayout) v
									.findViewById(layoutResId[i]);
							layout.setVisibility(View.GONE);
						}
					}

					mScoreDetailShown = false;
				} else {
					LinearLayout myLayout = (LinearLayout) v
							.findViewById(R.id.layout);
					myLayout.setVisibility(View.VISIBLE);

					// Showing makes slots below n visible and, when n is over 3, turns slots from
					// n up to 5 invisible so they keep their space; with n = 5, slots 3 and 4
					// show, slot 5 is invisible and slot 6 is untouched. With n of 3 or less no
					// slot changes.
					for (int i = 3; i < 7; i++) {

						if (i < n) {
							LinearLayout layout = (LinearLayout) v
									.findViewById(layoutResId[i]);
							layout.setVisibility(View.VISIBLE);
						} else if ((n > 3) && i < 6) {
							LinearLayout layout = (LinearLayout) v
									.findViewById(layoutResId[i]);
							layout.setVisibility(View.INVISIBLE);
						}
					}

					mScoreDetailShown = true;
				}

			default:
				break;
			}
		}
	};

	/**
	 * Starts false, matching the initial state in which slots 3 and up are gone.
	 */
	boolean mScoreDetailShown = false;

	/**
	 * With evaluation data present, the grid adapter is not set; instead the product id is posted
	 * to the server and the plain-text reply fills the score count.
	 */
	void setupAdapter() {
		// Guards against a detached fragment or a view not yet built, as the fetch can finish at
		// either time.
		if (getActivity() == null || mGridView == null)
			return;

		if (mItems != null) {
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param = new RequestParams();
			param.put("ProductID", "" + this.id);

			client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/getCommentNumber", param,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// called when response HTTP status is "200 OK"
					super.onSuccess(statusCode, headers, responseBody);
					String response;
					try {
						// The reply is decoded as UTF-8; the text "-1" leaves the current score
						// count in place.
						response = new String(responseBody, "UTF-8");
						Log.i("response", response);
						if(!response.equals("-1")){
							mScoreCount.setText(response);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}

			});

		} else {
			// With no evaluation data the grid is emptied.
			mGridView.setAdapter(null);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThumbnailThread != null) {
			// Ends the avatar thread; it is started once in onCreate, so this is its matching
			// stop.
			mThumbnailThread.quit();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mThumbnailThread != null) {
			// Drops pending avatar downloads, since the rows they would draw into are gone with
			// the view.
			mThumbnailThread.clearQueue();
		}
	}

	/**
	 * Shows the number of comments and binds a new adapter each time a comment fetch finishes.
	 */
	void setupCommentAdapter() {
		if (getActivity() == null || mExpandGridViewComment == null)
			return;

		if (mCommentItems != null) {

			mUserCount.setText(mCommentItems.size() + "");
			mAdapter = new CommentGalleryItemAdapter(mCommentItems);
			mExpandGridViewComment.setAdapter(mAdapter);

		} else {
			mExpandGridViewComment.setAdapter(null);
		}

	}

	private class CommentGalleryItemAdapter extends ArrayAdapter<Comment> {

		public CommentGalleryItemAdapter(ArrayList<Comment> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Inflated without a parent, so the row layout's root parameters are not applied
				// from the grid.
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_link, null);
			}

			Comment item = getItem(position);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.link_image);

			TextView link_name = (TextView) convertView
					.findViewById(R.id.link_name);

			TextView link_description = (TextView) convertView
					.findViewById(R.id.link_description);
			link_name.setTypeface(mTypeface);
			link_description.setTypeface(mTypeface);
			link_name.setText(item.getNickName());
			link_description.setText(item.getDescription());

			// The item remembers its current row image so the download callback can draw straight
			// into it.
			item.setImageView(imageView);

			// The default avatar is set first, so a recycled row never shows the previous user's
			// picture.
			imageView.setImageResource(R.drawable.user_default);

			int userID = item.getUserID();
			String url = item.getUrl();

			// A null, empty or "0" URL means no avatar, and the default image stays.
			// At every 50th position, all pending avatar downloads are dropped before new ones,
			// this row's included, are queued.
			if (position > 0 && position % 50 == 0) {
				mThumbnailThread.clearQueue();
			}

			if (url != null && url.length() > 0 && !url.equals("0")) {
				// A cached avatar is shown at once; otherwise a download is queued, and its
				// callback fills the cache and this row.
				if (null != Cache.getInstance().getLru().get(userID)) {
					imageView.setImageBitmap(Cache.getInstance().getLru()
							.get(userID));
				} else {
					mThumbnailThread.queueThumbnail(item, url);
				}
			}
			// Prefetch the avatars of the next items
			int i;
			// Prefetches the next nine items: for position 20 that is positions 21 to 29, each
			// only if it exists.
			for (i = position + 1; i < position + 10; i++) {
				if (i < getCount()) {
					Comment comment = getItem(i);
					// Prefetched items get no image view, so their download only fills the cache;
					// their rows read the bitmap from the cache when drawn.
					comment.setImageView(null);
					String avatarUrl = comment.getUrl();
					if (avatarUrl != null && avatarUrl.length() > 0
							&& !avatarUrl.equals("0")) {
						if (null == Cache.getInstance().getLru()
								.get(comment.getUserID())) {
							mThumbnailThread.queueThumbnail(comment,
									avatarUrl);
						}

					}

				}
			}

			return convertView;
		}
	}

	/**
	 * Fetches the share image for a product, then opens the share dialog on the main thread.
	 */
	private class FetchImageTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Takes the URL and the product id string, in the order FetchImageTask is executed
			// with.
			new FlickrFetchr().fetchShareImage(params[0], params[1]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The screen was left before the picture arrived: nothing to share from.
			if (getActivity() == null)
				return;

			OnekeyShare oks = new OnekeyShare();

			SharedPreferences pref = getActivity().getSharedPreferences(
					"first_pref", Context.MODE_PRIVATE);

			// The user id is stored in the share library's static field, read from preferences
			// with "0" as default.
			String uid = pref.getString("system_id_copy", "0");

			OnekeyShare.userid = uid;

			oks.setTitle("");

			oks.setTitleUrl("http://203.0.113.10/downloader.html");

			String brandName = mProduct.getBrandName();
			String productName = mProduct.getProductName();
			// The share text is the brand name and the product name on two lines.
			oks.setText(brandName + "\n" + productName);

			ImageTools.getPhotoFromSDCard("/sdcard/妆众点/",
					Integer.toString(mProduct.getId()));

			// The product's image URL goes with the share, the same one used as the image cache
			// key.
			oks.setImageUrl(mProduct.getUrl());
			oks.setUrl("http://203.0.113.10/downloader.html");
			oks.setComment("renren weibo comment");
			oks.setLatitude(23.122620f);
			oks.setLongitude(113.372340f);
			oks.setSilent(false);
			// Shows the share dialog over the current activity, whose presence was checked at the
			// top of this method.
			oks.show(getActivity());

		}

	}

}
