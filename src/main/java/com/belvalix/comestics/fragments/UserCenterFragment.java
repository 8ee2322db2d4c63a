/*
 * Builds a user center page whose profile fields live in the "first_pref" SharedPreferences and
 * are sent to the server's saveInfo servlet in onStop. onCreateView fills skin type, nick name,
 * gender icon and age from those preferences, and the picker rows start InfoPickerActivity for a
 * result. onActivityResult then writes the picked value back to preferences and to the view. The
 * integer "interface_code" gates navigation: at 0 the avatar and every menu button except settings
 * open StartActivity with "relogin" set to 1, otherwise they open their own screens. onStart and
 * onResume reload the avatar from a file under FILE_DIR chosen by that same code.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.InfoPickerActivity;
import com.belvalix.comestics.MyActivitiesActivity;
import com.belvalix.comestics.MyCommentActivity;
import com.belvalix.comestics.MyCreditActivity;
import com.belvalix.comestics.MyFavoriteActivity;
import com.belvalix.comestics.MyInfoActivity;
import com.belvalix.comestics.MyMessageActivity;
import com.belvalix.comestics.MySettingActivity;
import com.belvalix.comestics.MySkinActivity;
import com.belvalix.comestics.ProductListActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.SkinTestPagerActivity;
import com.belvalix.comestics.StartActivity;
import com.belvalix.comestics.TakePictureActivity;
import com.belvalix.comestics.entity.CircleImageView;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ImageTools;
import com.belvalix.comestics.entity.MLRoundedImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.Header;

public class UserCenterFragment extends Fragment {
	/**
	 * Request codes for InfoPickerActivity that onActivityResult switches on; StartActivity is
	 * started with request code 0, so its result reaches only the RESULT_FIRST_USER check.
	 */
	public static final String EXTRA_USER_ID = "User_ID";
	public static final int SKIN = 3;
	public static final int YEAR = 4;
	public static final int GENDER = 5;
	LinearLayout mYearButton;
	LinearLayout mGenderLayout;
	Button mSkinTypeButton;
	ImageButton mUserImageButton;

	ImageButton mBackButton;
	ImageView mGenderImageView;
	/*个人中心页面的按钮*/
	ImageButton mInfoButton;
	ImageButton mCreditButton;
	ImageButton mSkinButton;
	ImageButton mFitmeButton;
	ImageButton mActivityButton;
	ImageButton mCommentButton;
	ImageButton mSettingButton;
	ImageButton mFavoriteButton;
	Button mMessageButton;
	EditText mNameButton;
	TextView mYearText;
	TextView mTitleText;
	CircleImageView userCircleImageView;

	private static final String IMAGE_NAME = "image";
	/**
	 * Fixed storage directory passed to ImageTools.getPhotoFromSDCard for the avatar files "image"
	 * and "image_download".
	 */
	private static final String FILE_DIR = "/sdcard/妆众点/";

	TextView mRegistText;


	/**
	 * The int id is autoboxed and stored as a Serializable under EXTRA_USER_ID.
	 */
	public static UserCenterFragment newInstance(int userId) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_USER_ID, userId);
		UserCenterFragment fragment = new UserCenterFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bitmap bitmap;
		// interface_code 0 reads the file "image" and any other value reads "image_download"; a
		// null bitmap leaves the button's current image in place.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		int interfaceCode = sharedPreferences.getInt("interface_code", 0);
		if (interfaceCode == 0) {
			bitmap = ImageTools.getPhotoFromSDCard(FILE_DIR, IMAGE_NAME);
		} else {
			bitmap = ImageTools.getPhotoFromSDCard(FILE_DIR, "image_download");
		}
		if (bitmap != null) {
			// 250 is passed as the size argument to MLRoundedImageView.getCroppedBitmap before the
			// result is shown.
			bitmap = MLRoundedImageView.getCroppedBitmap(bitmap, 250);
			mUserImageButton.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bitmap bitmap;
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		int interfaceCode = sharedPreferences.getInt("interface_code", 0);
		if (interfaceCode == 0) {
			bitmap = ImageTools.getPhotoFromSDCard(FILE_DIR, IMAGE_NAME);
			// With code 0 the circle view shows the register drawable whatever the file holds;
			// otherwise it gets the loaded bitmap directly, which is null when the file is absent.
			userCircleImageView.setImageResource(R.drawable.register);
		} else {
			bitmap = ImageTools.getPhotoFromSDCard(FILE_DIR, "image_download");
			userCircleImageView.setImageBitmap(bitmap);
		}
		if (bitmap != null) {
			bitmap = MLRoundedImageView.getCroppedBitmap(bitmap, 250);
			mUserImageButton.setImageBitmap(bitmap);
		}

		String skin_type = sharedPreferences.getString("skin_type", "沙漠");
		mSkinTypeButton.setText(skin_type);
		// The default nick name doubles as a marker: if the stored nick name is missing or equals
		// it, user_name is shown instead, with the same default; unlike onCreateView, no
		// 8-character cut is applied here.
		String nick_name = sharedPreferences.getString("nick_name", "小妆");
		if (nick_name.equals("小妆")) {
			nick_name = sharedPreferences.getString("user_name", "小妆");
		}
		mNameButton.setText(nick_name);
		// Any gender value other than the default selects the female icon.
		String gender = sharedPreferences.getString("gender", "男");
		if (gender.equals("男")) {
			mGenderImageView.setImageResource(R.drawable.male_18dip);
		} else {
			mGenderImageView.setImageResource(R.drawable.femal_18dip);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStop() {
		super.onStop();
		// The edited name is saved first with commit(), which writes synchronously, so the read
		// just below returns the new text and the request carries it.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("nick_name", mNameButton.getText().toString()).commit();
		String skin = sharedPreferences.getString("skin_type", "沙漠");
		String gender = sharedPreferences.getString("gender", "男");
		String name = sharedPreferences.getString("nick_name", "小妆");
		String year = sharedPreferences.getString("year", "1990");
		// system_id_copy has no default, so userid is null when it was never stored.
		String id = sharedPreferences.getString("system_id_copy", null);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("skin", skin);
		requestParams.put("gender", gender);
		requestParams.put("nickname", name);
		requestParams.put("year", year);
		requestParams.put("userid", id);
		// Only onSuccess is overridden and it just logs the body as UTF-8, so the local
		// preferences remain the source of these values on this side.
		asyncHttpClient.post(ServerEntity.IP + "/cosmeticsandroid/servlet/saveInfo", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				super.onSuccess(i, headers, bytes);
				try {
					String str = new String(bytes, "UTF-8");
					Log.i("response", str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_center, parent, false);
		mGenderImageView = (ImageView) v.findViewById(R.id.gender);
		mGenderLayout = (LinearLayout) v.findViewById(R.id.gender_layout);
		userCircleImageView = (CircleImageView) v.findViewById(R.id.user_image_button_circleimageview);
		mRegistText=(TextView)v.findViewById(R.id.regist_text);
		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		mTitleText = (TextView) v.findViewById(R.id.title_header);
		mYearText = (TextView) v.findViewById(R.id.yearText);

		// Opens StartActivity and finishes the host activity, so pressing back does not return
		// here.
		mRegistText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),StartActivity.class);
				startActivity(i);
				getActivity().finish();
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		mTitleText.setText("个人中心");

		mInfoButton = (ImageButton) v.findViewById(R.id.info_button_user_center);
		mCreditButton = (ImageButton) v.findViewById(R.id.credit_button_user_center);
		mSkinButton = (ImageButton) v.findViewById(R.id.skin_button_user_center);
		mFitmeButton = (ImageButton) v.findViewById(R.id.fit_me_button_user_center);
		mActivityButton = (ImageButton) v.findViewById(R.id.activity_button_user_center);
		mCommentButton = (ImageButton) v.findViewById(R.id.my_comment_button_user_center);
		mSettingButton = (ImageButton) v.findViewById(R.id.setting_button_user_center);
		mFavoriteButton = (ImageButton) v.findViewById(R.id.favorite_button_user_center);
		mMessageButton = (Button) v.findViewById(R.id.message_button_user_center);
		// One shared listener routes all nine menu buttons by view id.
		mInfoButton.setOnClickListener(userCenterButtonsListener);
		mCreditButton.setOnClickListener(userCenterButtonsListener);
		mSkinButton.setOnClickListener(userCenterButtonsListener);
		mFitmeButton.setOnClickListener(userCenterButtonsListener);
		mActivityButton.setOnClickListener(userCenterButtonsListener);
		mCommentButton.setOnClickListener(userCenterButtonsListener);
		mSettingButton.setOnClickListener(userCenterButtonsListener);
		mFavoriteButton.setOnClickListener(userCenterButtonsListener);
		mMessageButton.setOnClickListener(userCenterButtonsListener);
		Typeface mTypeface = CosmeticsApplication.sTypeface;
		((TextView) v.findViewById(R.id.t1)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t2)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t3)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t4)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t5)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t6)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t7)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.t8)).setTypeface(mTypeface);
		((TextView) v.findViewById(R.id.tt)).setTypeface(mTypeface);
		mYearButton = (LinearLayout) v.findViewById(R.id.age_button);
		mSkinTypeButton = (Button) v.findViewById(R.id.skin_button);
		mNameButton = (EditText) v.findViewById(R.id.name);
		mYearText.setTypeface(CosmeticsApplication.eTypeface);
		mSkinTypeButton.setTypeface(mTypeface);
		mNameButton.setTypeface(mTypeface);
		mNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNameButton.setCursorVisible(true);
			}
		});
		mSkinTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), InfoPickerActivity.class);
				intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "choose_skin");
				startActivityForResult(intent, SKIN);
			}
		});

		mYearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), InfoPickerActivity.class);
				intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "year");
				startActivityForResult(intent, YEAR);
			}
		});

		mGenderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), InfoPickerActivity.class);
				intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "gender");
				startActivityForResult(intent, GENDER);
			}
		});


		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);

		String skin_type = sharedPreferences.getString("skin_type", "沙漠");
		mSkinTypeButton.setText(skin_type);
		String userName = sharedPreferences.getString("nick_name", "小妆");
		// Long names are cut, so a 10-character nick name shows only its first 8 characters; the
		// EditText then holds the cut text, which onStop saves back.
		if (userName.length() > 8) {
			userName = userName.substring(0, 8);
		}
		mNameButton.setText(userName);
		String gender = sharedPreferences.getString("gender", "男");
		if (gender.equals("男")) {
			mGenderImageView.setImageResource(R.drawable.male_18dip);
		} else {
			mGenderImageView.setImageResource(R.drawable.femal_18dip);
		}
		String year = sharedPreferences.getString("year", "1990");
		// Age is the current calendar year minus the stored year, 1990 by default; parseInt throws
		// if the stored year is not numeric.
		int yearint = Integer.parseInt(year);
		Calendar c = Calendar.getInstance();
		int age = c.get(Calendar.YEAR);
		age = age - yearint;
		mYearText.setText(age + "");
		mTitleText.setTypeface(mTypeface);
		// mUserImageButton is assigned late in this method, but onStart and onResume run after
		// onCreateView, so it is set by the time they use it.
		mUserImageButton = (ImageButton) v.findViewById(R.id.user_image_button);
		userCircleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
				int interfaceCode = sharedPreferences.getInt("interface_code", 0);
				// Code 0 sets relogin to 1 and waits for a result, so a RESULT_FIRST_USER from
				// StartActivity finishes the host in onActivityResult; any other code opens
				// TakePictureActivity with the extra set to 0.
				if (interfaceCode == 0) {
					Intent i = new Intent(getActivity(), StartActivity.class);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("relogin", 1);
					editor.commit();
					startActivityForResult(i, 0);
				} else {
					Intent i = new Intent(getActivity(), TakePictureActivity.class);
					i.putExtra("com.cosmetics.zyd", 0);
					startActivity(i);
				}
			}
		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the three picker codes a non-cancelled result saves the value under its key, updates
		// the view and returns, skipping the final check; data.getExtras() is used without a null
		// check, so such results must carry extras.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		switch (requestCode) {
			case SKIN:
				if (resultCode != Activity.RESULT_CANCELED) {
					Bundle b = data.getExtras();
					String value = b.getString("SKINTYPEPickerFragment");
					sharedPreferences.edit().putString("skin_type", value).commit();
					mSkinTypeButton.setText(value + "");
					return;
				}
				break;
			case YEAR:
				if (resultCode != Activity.RESULT_CANCELED) {
					Bundle a = data.getExtras();
					String value = a.getString("YearPickerFragment");
					sharedPreferences.edit().putString("year", value).commit();
					// Same age formula as onCreateView: the picked year is subtracted from the
					// current calendar year.
					int yearint = Integer.parseInt(value);
					Calendar c = Calendar.getInstance();
					int age = c.get(Calendar.YEAR);
					age = age - yearint;
					mYearText.setText(age + "");
					return;
				}
				break;
			case GENDER:
				if (resultCode != Activity.RESULT_CANCELED) {
					Bundle a = data.getExtras();
					String value = a.getString("GenderFragment_EXTRA");
					sharedPreferences.edit().putString("gender", value).commit();
					if (value.equals("男")) {
						mGenderImageView.setImageResource(R.drawable.male_18dip);
					} else {
						mGenderImageView.setImageResource(R.drawable.femal_18dip);
					}
					return;
				}
				break;
		}
		// Reached by cancelled picker results and by any other request code, such as 0 from
		// StartActivity; RESULT_FIRST_USER then finishes the host activity.
		if (resultCode == Activity.RESULT_FIRST_USER) {
			getActivity().finish();
		}
	}

	View.OnClickListener userCenterButtonsListener = new View.OnClickListener() {
		// A field of the listener, so it keeps the last Intent between clicks and a click whose id
		// matches no case starts that previous Intent again.
		Intent intent;

		@Override
		public void onClick(View view) {
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			int interfaceCode = sharedPreferences.getInt("interface_code", 0);
			// With code 0 every button except settings goes to StartActivity with relogin set to
			// 1, so in this branch the switch is reached only by the settings button and only its
			// case matches.
			if (interfaceCode == 0) {
				if (view.getId() != R.id.setting_button_user_center) {
					Intent intent = new Intent(getActivity(), StartActivity.class);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("relogin", 1);
					editor.commit();
					startActivityForResult(intent, 0);
				} else {
					switch (view.getId()) {
						case R.id.message_button_user_center:
							intent = new Intent(getActivity(), MyMessageActivity.class);
							break;
						case R.id.info_button_user_center:
							intent = new Intent(getActivity(), MyInfoActivity.class);
							break;
						case R.id.credit_button_user_center:
							intent = new Intent(getActivity(), MyCreditActivity.class);
							break;
						case R.id.skin_button_user_center:
							// skin_test equal to 1 opens MySkinActivity; any other value,
							// including the unset default 0, opens SkinTestPagerActivity.
							int skin_test = sharedPreferences.getInt("skin_test", 0);
							if (skin_test == 1) {
								intent = new Intent(getActivity(), MySkinActivity.class);
							} else {
								intent = new Intent(getActivity(), SkinTestPagerActivity.class);
							}
							break;
						case R.id.fit_me_button_user_center:
							intent = new Intent(getActivity(), ProductListActivity.class);
							break;
						case R.id.activity_button_user_center:
							intent = new Intent(getActivity(), MyActivitiesActivity.class);
							break;
						case R.id.my_comment_button_user_center:
							intent = new Intent(getActivity(), MyCommentActivity.class);
							break;
						case R.id.favorite_button_user_center:
							intent = new Intent(getActivity(), MyFavoriteActivity.class);
							break;
						case R.id.setting_button_user_center:
							intent = new Intent(getActivity(), MySettingActivity.class);
							break;
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
			} else {
				// Any nonzero code maps each button id straight to its own screen with no login
				// step.
				switch (view.getId()) {
					case R.id.message_button_user_center:
						intent = new Intent(getActivity(), MyMessageActivity.class);
						break;
					case R.id.info_button_user_center:
						intent = new Intent(getActivity(), MyInfoActivity.class);
						break;
					case R.id.credit_button_user_center:
						intent = new Intent(getActivity(), MyCreditActivity.class);
						break;
					case R.id.skin_button_user_center:
						int skin_test = sharedPreferences.getInt("skin_test", 0);
						if (skin_test == 1) {
							intent = new Intent(getActivity(), MySkinActivity.class);
						} else {
							intent = new Intent(getActivity(), SkinTestPagerActivity.class);
						}
						break;
					case R.id.fit_me_button_user_center:
						intent = new Intent(getActivity(), ProductListActivity.class);
						break;
					case R.id.activity_button_user_center:
						intent = new Intent(getActivity(), MyActivitiesActivity.class);
						break;
					case R.id.my_comment_button_user_center:
						intent = new Intent(getActivity(), MyCommentActivity.class);
						break;
					case R.id.favorite_button_user_center:
						intent = new Intent(getActivity(), MyFavoriteActivity.class);
						break;
					case R.id.setting_button_user_center:
						intent = new Intent(getActivity(), MySettingActivity.class);
						break;
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		}
	};
}
