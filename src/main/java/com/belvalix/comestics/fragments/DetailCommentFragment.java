/*
 * Shows a rating screen for one product: a header button naming the chosen opinion, a list of
 * evaluation items each with a 0–100 seek bar, and a free-text description. onCreate starts two
 * background loads, one for the items to rate and one for this user's earlier comment on the
 * product. The two meet through mItems and mProgress, which holds each row's bar value by list
 * position, so either may finish first. Pressing save turns every bar into a 0–5 rating and posts
 * it, together with a separate general-opinion post. A successful detail post opens a thanks
 * screen whose return finishes the host activity.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.CommentThanksActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.EvaluateItem;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductDetailComment;
import com.belvalix.comestics.entity.ProductLab;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class DetailCommentFragment extends Fragment {
	/**
	 * Argument key for the value read into shouldSubmit. The two-argument newInstance omits it, so
	 * getInt gives 0 and the save button stays visible.
	 */
	public static final String SHOLD_COMMENT = "DetailCommentFragment.SHOLD_COMMENT";

	public static final String EXTRA_COMMENT_TYPE = "DetailCommentFragment.EXTRA_COMMENT_TYPE";

	public static final String EXTRA_PRODUCT_ID = "DetailCommentFragment.EXTRA_PRODUCT_ID";

	int type;//讨厌，一般，喜欢
	int id;//商品id
	final int LITTLE_TEXT_SIZE = 12;
	int shouldSubmit;//控制是否添加了按钮，如果是0的话 说明可以提交，1的话说明已经提交了不能再次提交了
	ThumbnailDownloader<Product> mThumbnailThread;
	// Each row's seek bar progress by list position, kept while the row is off screen or rebound.
	SparseIntArray mProgress = new SparseIntArray();

	/**
	 * Builds the fragment with all three arguments; a shouldComment of 1 hides the save button.
	 */
	public static DetailCommentFragment newInstance(int commentType,
			int productId, int shouldComment) {

		Bundle args = new Bundle();
		args.putInt(EXTRA_COMMENT_TYPE, commentType);
		args.putInt(EXTRA_PRODUCT_ID, productId);
		args.putInt(SHOLD_COMMENT, shouldComment);

		DetailCommentFragment fragment = new DetailCommentFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public static DetailCommentFragment newInstance(int commentType,
			int productId) {

		Bundle args = new Bundle();
		args.putInt(EXTRA_COMMENT_TYPE, commentType);
		args.putInt(EXTRA_PRODUCT_ID, productId);

		DetailCommentFragment fragment = new DetailCommentFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt(EXTRA_COMMENT_TYPE);
		id = getArguments().getInt(EXTRA_PRODUCT_ID);
		shouldSubmit = getArguments().getInt(SHOLD_COMMENT);

		// The fragment is retained across configuration changes, so onCreate and the two fetches
		// run once while onCreateView runs again for each new view. setupAdapter then rebinds the
		// new list from mItems.
		setRetainInstance(true);

		// Both tasks start before the shift below, but they read only id, so the shift does not
		// affect them.
		new FetchItemsTask().execute();
		new FetchDetailCommentTask().execute();
		Log.i("type id", type + " " + id);
		// Turns the argument into a 0-based index into texts and into the adapter choice: 0
		// dislike, 1 neutral, 2 like. An argument outside 2..4 makes texts[type] throw in
		// onCreateView. The general post sends type+2, which is the value as received.
		type = type - 2;
	}

	private ArrayList<EvaluateItem> mItems;
	ListView commentDetailList;
	Typeface mTypeface = CosmeticsApplication.sTypeface;
	Button mLikeOrNotButton;

	TextView mTitleText;
	ImageButton mSaveButton;
	ImageButton backButton;
	EditText mDescription;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_detail_comment, parent,
				false);

		mLikeOrNotButton = (Button) v.findViewById(R.id.like_or_not_text);
		commentDetailList = (ListView) v.findViewById(R.id.comment_list);

		mTitleText = (TextView) v.findViewById(R.id.title_header);
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		mSaveButton = (ImageButton) v.findViewById(R.id.save_button_header);
		mTitleText.setText("评论内容");
		mLikeOrNotButton.setText(texts[type]);
		mLikeOrNotButton.setTypeface(mTypeface);
		mDescription = (EditText)v.findViewById(R.id.t2);
		TextView mFirstText = (TextView)v.findViewById(R.id.t1);
		mFirstText.setTypeface(mTypeface);
		mDescription.setTypeface(mTypeface);
		// The background is cast to GradientDrawable, so the layout must give this button a shape
		// background. Its fill and text colour follow type.
		GradientDrawable drawable = (GradientDrawable) mLikeOrNotButton.getBackground();
		if (type == 0) {
			drawable.setColor(Color.parseColor("#26BAAA"));
			mLikeOrNotButton.setTextColor(Color.parseColor("#225263"));
		} else if (type == 1) {
			drawable.setColor(Color.parseColor("#FBE7E2"));
			mLikeOrNotButton.setTextColor(Color.parseColor("#B25E7B"));
		} else {
			drawable.setColor(Color.parseColor("#F9C1B7"));
			mLikeOrNotButton.setTextColor(Color.parseColor("#94264E"));
		}
		if (shouldSubmit == 1) {
			mSaveButton.setVisibility(View.GONE);
		}
		mSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The items to rate have not arrived yet.
				if (mItems == null)
					return;
				SharedPreferences pref = getActivity()
						.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
				String score = null;
				String evaluate = null;
				String description = mDescription.getText().toString();

				try {
					JSONArray details = new JSONArray();
					JSONArray values = new JSONArray();

					// Row i of the list and element i of both JSON arrays refer to the same item,
					// so ids and ratings are paired by index.
					int n = mItems.size();
					//取每一行保存的progress（行不在屏幕上也有），然后转化成0-5的数字，保存在json对象里
					for (int i = 0; i < n; i++) {
						int itemid = mItems.get(i).getId();
						// Rows never moved and with no stored rating count as 50. The buckets are
						// 16 wide: 50 gives 3, 80 gives 4, 81 gives 5, and 16 gives 0. Each
						// progress set by applyStoredComment (20, 40, 60, 80, 100) falls in the
						// bucket of its own rating, so an unchanged loaded rating is sent back
						// unchanged.
						int result = mProgress.get(i, 50);
						if(result > 80) result = 5;
						else if(result > 64) result = 4;
						else if(result > 48) result = 3;
						else if(result > 32) result = 2;
						else if(result > 16) result = 1;
						else result = 0;
						details.put(i, itemid);
						values.put(i, result );
						System.out.println("" + itemid + "  "
								+ mProgress.get(i, 50));
					}
					score = values.toString();
					evaluate = details.toString();

				} catch (JSONException e1) {
					e1.printStackTrace();					
				}
				// Both posts use the user id saved under system_id_copy; if none was ever stored,
				// the id is null.
				String userID = pref.getString("system_id_copy", null);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams param = new RequestParams();
				param.put("UserID", userID);
				param.put("ProductID", "" + id);
				param.put("Score", score);
				param.put("Evaluate",evaluate);
				param.put("Description", description);
				// This detail post and the general post below are sent independently and are not
				// ordered, so either can succeed without the other.
				client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/detailComment", param,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								try {
									String response = new String(responseBody,"UTF-8");
									Log.i("response", response);
									// The thanks screen is started for a result, so its return
									// reaches onActivityResult, which finishes the host activity
									// with result 100.
									Intent i = new Intent(getActivity(), CommentThanksActivity.class);
									i.putExtra("CommentThanksActivity.EXTRA", "5");
									startActivityForResult(i , 0);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								//记录该产品已评论过
								// a copy: the set returned by the preferences must not be modified
								HashSet<String> tmp = new HashSet<String>();
								Set<String> pre = pref.getStringSet("BOOT_COMMENT_SET", null);
								if(pre==null)pre = new HashSet<String>();
								tmp.addAll(pre);
								// Product ids are kept as strings; adding a product that is
								// already in the set changes nothing.
								tmp.add(id+"");
								pref.edit()
								.putStringSet("BOOT_COMMENT_SET", tmp)
								.commit();
							}
						});
				// Sets the process-wide default time zone, not only this formatter's, so date code
				// that runs later also uses GMT+8. The formatted time is sent as Time.
				TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
			        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
			        Calendar c = Calendar.getInstance(TimeZone.getDefault());
			        System.out.println(df.format(c.getTime()));
				AsyncHttpClient client2 = new AsyncHttpClient();
				RequestParams param2 = new RequestParams();
				param2.put("UserID", userID);
				param2.put("ProductID", "" + id);
				// Restores the opinion value as it was received in the arguments: the 0-based type
				// plus 2.
				param2.put("GeneralID", "" + (type+2));
				param2.put("Description", "");
				param2.put("Time", "" + df.format(c.getTime()) );
				client2.post(ServerEntity.IP + "/cosmeticsandroid/servlet/generalComment", param2,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								try {
									String response = new String(responseBody,"UTF-8");
									Log.i("response", response);
									// A reply of -1 is treated as failure; any other reply is
									// stored as the user's credit.
									if(!response.equals("-1")){
										// Only a like (type 2) raises the product's like count,
										// and only on the copy held by ProductLab.
										if(type == 2){
											Product product=ProductLab.get(getActivity()).getProduct(id);
											product.setLike(product.getLike()+1);
										}
										pref.edit()
										.putString("user_credit", response)
										.commit();
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						});
			}

		});
		backButton = (ImageButton)v.findViewById(R.id.back_button_header);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back reports RESULT_FIRST_USER to the caller, unlike the result 100 set after a
				// completed comment.
				getActivity().setResult(Activity.RESULT_FIRST_USER);
				getActivity().finish();
			}
		});
		// A view made again for the retained fragment shows the items already loaded.
		setupAdapter();
		return v;
	}

	/**
	 * Set by setupAdapter; applyStoredComment uses it to refresh the rows once stored ratings
	 * arrive.
	 */
	ArrayAdapter<EvaluateItem> adapter = null;

	/**
	 * Called from onCreateView and from FetchItemsTask. Whichever call runs first either returns
	 * at the guard or clears the list, and the later call binds the rows. The adapter class, and
	 * with it the row layout, follows type.
	 */
	void setupAdapter() {
		if (getActivity() == null || commentDetailList == null)
			return;
		if (mItems != null) {
			if(type==0)
				adapter = new DislikeAdapter(mItems);
			else if(type ==1)
				adapter = new NeutralAdapter(mItems);
			else
				adapter = new LikeAdapter(mItems);
			commentDetailList.setAdapter(adapter);
		} else
			commentDetailList.setAdapter(null);
	}
	/**
	 * Header labels indexed by the 0-based type: dislike, so-so, like.
	 */
	String[] texts = {"不喜欢", "一般般", "喜欢"};
	String[] colorsLeft = {"#F7B3A9", "#FBE7E2", "#26BAAA"};
	String[] colorsCenter = {"#F9D2C9", "#FBD7CF", "#9CD5CF"};
	String[] colorsRight = {"#FEECE8", "#FEF3F1", "#D7ECF8"};
	String[] textColorsLeft = {"#ECA19D", "#A44A68", "#226974"};
	String[] textColorsRight = {"#F8C3B8", "#F8BCB1", "#23B7A8"};

	//对ListView中的每一项赋值
	public View setText(final EvaluateItem item, final View view) {
		SeekBar bar = (SeekBar) view.findViewById(R.id.seekBar);
		// The bar shows the row's kept progress, 50 until it is moved or a stored rating arrives.
		final int position = mItems.indexOf(item);
		// The listener is replaced before setProgress runs. On a recycled view the old listener
		// still holds the previous row's position, and setProgress would otherwise write this
		// row's value into that row's slot. The new listener receives setProgress's own change and
		// stores the same value back.
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Records changes from the user and from setProgress alike, because fromUser is
				// not checked.
				mProgress.put(position, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		bar.setProgress(mProgress.get(position, 50));
		
		Button mButton = (Button) view
				.findViewById(R.id.comment_list_button);
		mButton.setText(item.getName());		
		Button mButtonLeft = (Button) view
				.findViewById(R.id.comment_list_button_left);
		Button mButtonRight = (Button) view
				.findViewById(R.id.comment_list_button_right);
		mButtonLeft.setText(item.getLow());
		mButtonRight.setText(item.getHigh());			
		return view;
	}

	/**
	 * Dislike rows use list_item_comment_seek_bar3; the three adapters differ only in this layout.
	 */
	private class DislikeAdapter extends ArrayAdapter<EvaluateItem> {
		public DislikeAdapter(ArrayList<EvaluateItem> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Typeface and text size are set only when a row is inflated. A recycled row keeps
			// them, and setText rebinds its content for the new position.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_comment_seek_bar3, null);
				Button button2 = (Button) convertView
						.findViewById(R.id.comment_list_button_left);
				Button button3 = (Button) convertView
						.findViewById(R.id.comment_list_button_right);
				button2.setTypeface(mTypeface);
				button3.setTypeface(mTypeface);
				
				Button button1 = (Button) convertView
						.findViewById(R.id.comment_list_button);
				button1.setTypeface(mTypeface);
				button1.setTextSize(LITTLE_TEXT_SIZE);
				button2.setTextSize(LITTLE_TEXT_SIZE);
				button3.setTextSize(LITTLE_TEXT_SIZE);
			}
			EvaluateItem item = getItem(position);
			return setText(item, convertView);
		}
	}
	/**
	 * Neutral rows, using list_item_comment_seek_bar2.
	 */
	private class NeutralAdapter extends ArrayAdapter<EvaluateItem> {
		public NeutralAdapter(ArrayList<EvaluateItem> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_comment_seek_bar2, null);
				Button button2 = (Button) convertView
						.findViewById(R.id.comment_list_button_left);
				Button button3 = (Button) convertView
						.findViewById(R.id.comment_list_button_right);
				button2.setTypeface(mTypeface);
				button3.setTypeface(mTypeface);
				
				Button button1 = (Button) convertView
						.findViewById(R.id.comment_list_button);
				button1.setTypeface(mTypeface);
				button1.setTextSize(LITTLE_TEXT_SIZE);
				button2.setTextSize(LITTLE_TEXT_SIZE);
				button3.setTextSize(LITTLE_TEXT_SIZE);

			}
			EvaluateItem item = getItem(position);

			return setText(item, convertView);
		}
	}
	/**
	 * Like rows, using list_item_comment_seek_bar1.
	 */
	private class LikeAdapter extends ArrayAdapter<EvaluateItem> {
		public LikeAdapter(ArrayList<EvaluateItem> items) {
			super(getActivity(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_comment_seek_bar1, null);
				Button button2 = (Button) convertView
						.findViewById(R.id.comment_list_button_left);
				Button button3 = (Button) convertView
						.findViewById(R.id.comment_list_button_right);
				button2.setTypeface(mTypeface);
				button3.setTypeface(mTypeface);
				
				Button button1 = (Button) convertView
						.findViewById(R.id.comment_list_button);
				button1.setTypeface(mTypeface);
				button1.setTextSize(LITTLE_TEXT_SIZE);
				button2.setTextSize(LITTLE_TEXT_SIZE);
				button3.setTextSize(LITTLE_TEXT_SIZE);

			}
			EvaluateItem item = getItem(position);

			return setText(item, convertView);
		}
	}

	private class FetchItemsTask extends
			AsyncTask<Void, Void, ArrayList<EvaluateItem>> {

		@Override
		protected ArrayList<EvaluateItem> doInBackground(Void... params) {
			// Loads the items to rate for this product off the main thread; onPostExecute then
			// binds them on the main thread.
			return new FlickrFetchr().fetchEvaluateItems(id);
		}

		@Override
		protected void onPostExecute(ArrayList<EvaluateItem> items) {
			mItems = items;
			setupAdapter();
		}
	}

	ProductDetailComment productDetailComment;
	private class FetchDetailCommentTask extends
			AsyncTask<Void, Void, ProductDetailComment> {

		@Override
		protected ProductDetailComment doInBackground(Void... params) {
			// Reads the saved user id in the background through getActivity(), so the fragment
			// must still be attached when this runs.
			SharedPreferences pref = getActivity()
					.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			String earlySystemID = pref.getString("system_id_copy", null);
			return new FlickrFetchr().fetchProductDetailComment(earlySystemID,
					"" + id);
		}

		@Override
		protected void onPostExecute(ProductDetailComment item) {
			// The result may be null, which applyStoredComment ignores, leaving every bar at 50.
			productDetailComment = item;
			applyStoredComment();
		}
	}
	
	//给ListView中的每一个item赋予已保存的评分和描述
	//5: 100, 4: 80, 3: 60, 2: 40, 1: 20, 其他: 0
	//评分先保存在mProgress里，行绑定时显示，所以行还没有布局也不会丢
	private void applyStoredComment() {
		if (productDetailComment == null) return;
		ArrayList<String> scores = productDetailComment.getScore();
		// The i-th stored score goes to row i. The scores must be numeric, or parseInt throws
		// NumberFormatException.
		for (int i = 0; i < scores.size(); i++) {
			int s = Integer.parseInt(scores.get(i));
			int score;
			if(s == 5)score = 100;
			else if(s==4)score =80;
			else if(s==3)score = 60;
			else if(s==2)score = 40;
			else if(s==1)score =20;
			else score = 0;
			mProgress.put(i, score);
			// The description is set inside the loop, so it is restored only when there is at
			// least one score. It is skipped if the view has not been created yet.
			if (mDescription != null) mDescription.setText(productDetailComment.getDescription());
		}
		// Rebinds the visible rows so they read the new values. Without an adapter, the later
		// setupAdapter binds rows that already read mProgress.
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode and resultCode: the only activity this fragment starts for a result
		// is the thanks screen, and its return ends the host activity with result 100.
		getActivity().setResult(100);
		this.getActivity().finish();
	}

}
