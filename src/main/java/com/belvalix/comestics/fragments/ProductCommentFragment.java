/*
 * Lets the user rate one product on a five-step scale and submit the rating. newInstance stores
 * the product id. Five buttons and five row layouts all call select, which moves the highlighted
 * background and keeps the chosen index in currentSelect. The submit button posts the lowest and
 * highest ratings straight to the server and opens a detail screen for the three middle ones.
 * onActivityResult closes the host activity when either follow-up screen returns result code 100.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.CommentThanksActivity;
import com.belvalix.comestics.DetailCommentActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;

public class ProductCommentFragment extends Fragment {
	TextView mTitleText;
	ImageButton mSubmitButton;
	ImageButton mBackButton;
	Button mCommentButtons[];
	Typeface mTypeface = CosmeticsApplication.sTypeface;
	/**
	 * Holds the selected rating as a 0-based index from 0 to 4. It starts at the middle step and
	 * is sent as currentSelect + 1, so the starting value 2 becomes GeneralID "3".
	 */
	int currentSelect = 2;
	int id;
	
	public static ProductCommentFragment newInstance(int id) {
		Bundle args = new Bundle();
		// The id is stored as a serializable Integer, which getInt in onCreate still reads back.
		// The key matches the extra passed to DetailCommentActivity.
		args.putSerializable("DetailCommentFragment.EXTRA_PRODUCT_ID", id);
		ProductCommentFragment fragment = new ProductCommentFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getInt("DetailCommentFragment.EXTRA_PRODUCT_ID");
	}
	
	/**
	 * Selecting the current index again does nothing. Otherwise, for a move from 2 to 4, button 4
	 * takes the selected drawable, button 2 takes the plain one, and currentSelect becomes 4.
	 * onCreateView must have filled the button array first.
	 */
	private void select(int position) {
		if (position != currentSelect) {
			mCommentButtons[position].setBackgroundResource(R.drawable.ic_product_comment1);
			mCommentButtons[currentSelect].setBackgroundResource(R.drawable.ic_1_04);
			currentSelect = position;
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_comment, parent, false);
		mTitleText = (TextView)v.findViewById(R.id.title_header);
		mTitleText.setText("点评内容");
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		mCommentButtons = new Button[5];
		mCommentButtons[0] = (Button) v.findViewById(R.id.comment1_button);
		mCommentButtons[1] = (Button) v.findViewById(R.id.comment2_button);
		mCommentButtons[2] = (Button) v.findViewById(R.id.comment3_button);
		mCommentButtons[3] = (Button) v.findViewById(R.id.comment4_button);
		mCommentButtons[4] = (Button) v.findViewById(R.id.comment5_button);
		mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
		mSubmitButton = (ImageButton)v.findViewById(R.id.save_button_header);
		
		mBackButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mCommentButtons[0].setOnClickListener(commentClickListener);
		mCommentButtons[1].setOnClickListener(commentClickListener);
		mCommentButtons[2].setOnClickListener(commentClickListener);
		mCommentButtons[3].setOnClickListener(commentClickListener);
		mCommentButtons[4].setOnClickListener(commentClickListener);
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Changes the default time zone for the whole process, not just for this call,
				// before the timestamp is built in the yyyy/MM/dd HH:mm:ss form.
				TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
				DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			    System.out.println(dateFormat.format(cal.getTime()));
			    SharedPreferences sp = ProductCommentFragment.this.getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
				// The user id saved under system_id_copy, which is null if nothing was saved.
				String id_copy = sp.getString("system_id_copy", null);
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("UserID", id_copy);
				params.put("ProductID", id + "");
				params.put("GeneralID", currentSelect+1 + "");
				params.put("Description", "");
				params.put("Time", dateFormat.format(cal.getTime()) + "");
				// the first and last ratings are sent directly, the others ask for details first
				if (currentSelect == 0 || currentSelect == 4) {
					client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/generalComment", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								String ret = new String(responseBody,"UTF-8");
								Log.i("response", ret);
								// Any body other than "-1" is saved as the user's credit. For the
								// top rating, index 4, the cached product's like count is also
								// raised by one locally.
								if (!ret.equals("-1")) {
									if (currentSelect == 4) {
										Product product = ProductLab.get(getActivity()).getProduct(id);
										product.setLike(product.getLike() + 1);
									}
									sp.edit().putString("user_credit", ret).commit();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The thanks screen opens and the product id is recorded whatever the
							// body was, including "-1" or a decoding failure.
							Intent intent = new Intent(getActivity(), CommentThanksActivity.class);
							intent.putExtra("CommentThanksActivity.EXTRA", "1");
							startActivityForResult(intent, 0);
							Set<String> hs = new HashSet<String>();
							Set<String> stored = sp.getStringSet("BOOT_COMMENT_SET", null);
							// the set returned by the preferences must not be modified in place
							if (null != stored) {
								hs.addAll(stored);
							}
							// The id is stored as a string, and adding an id that is already
							// present leaves the set unchanged.
							hs.add("" + id);
							sp.edit().putStringSet("BOOT_COMMENT_SET", hs).commit();
						}
					});
				} else {
					// Middle ratings, indices 1 to 3, open the detail screen with comment type 2
					// to 4 and the product id.
					Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
					intent.putExtra("DetailCommentFragment.EXTRA_COMMENT_TYPE", currentSelect + 1);
					intent.putExtra("DetailCommentFragment.EXTRA_PRODUCT_ID", id);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		((TextView)v.findViewById(R.id.t1)).setTypeface(mTypeface);
		((TextView)v.findViewById(R.id.t2)).setTypeface(mTypeface);
		((TextView)v.findViewById(R.id.t3)).setTypeface(mTypeface);
		((TextView)v.findViewById(R.id.t4)).setTypeface(mTypeface);
		((TextView)v.findViewById(R.id.t5)).setTypeface(mTypeface);
		((TextView)v.findViewById(R.id.t6)).setTypeface(mTypeface);
		
		v.findViewById(R.id.layout1).setOnClickListener(commentLayoutClickListener);
		v.findViewById(R.id.layout2).setOnClickListener(commentLayoutClickListener);
		v.findViewById(R.id.layout3).setOnClickListener(commentLayoutClickListener);
		v.findViewById(R.id.layout4).setOnClickListener(commentLayoutClickListener);
		v.findViewById(R.id.layout5).setOnClickListener(commentLayoutClickListener);
		return v;
    }
	
	/**
	 * The row layouts map to the same indices as the buttons, from layout1 at 0 up to layout5 at
	 * 4, so a tap anywhere in a row selects its rating.
	 */
	View.OnClickListener commentLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout1:
				select(0);
				break;
			case R.id.layout2:
				select(1);
				break;
			case R.id.layout3:
				select(2);
				break;
			case R.id.layout4:
				select(3);
				break;
			case R.id.layout5:
				select(4);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 from the thanks screen (request 0) or the detail screen (request 1)
		// closes the host activity. Any other result leaves the rating screen open.
		if (resultCode == 100)
			getActivity().finish();
	}
	
	/**
	 * Buttons comment1 to comment5 select indices 0 to 4, and any other id is ignored.
	 */
	View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment1_button:
				select(0);
				break;
			case R.id.comment2_button:
				select(1);
				break;
			case R.id.comment3_button:
				select(2);
				break;
			case R.id.comment4_button:
				select(3);
				break;
			case R.id.comment5_button:
				select(4);
				break;
			default:
				break;
			}
		}
	};
}
