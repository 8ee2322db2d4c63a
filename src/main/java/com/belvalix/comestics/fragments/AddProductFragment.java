/*
 * Shows a form for a new product's brand names, product name, price, description and volume, drawn
 * in the application's shared typeface. Tapping the picture area opens TakePictureActivity. On
 * each resume the fragment looks for a saved product image in a fixed directory, crops it and
 * shows it, and on each pause it deletes that file. The header save button posts the form fields
 * to the server's addProduct servlet without waiting for a reply, then opens
 * AddProductResultActivity for a result, and cancelling that screen closes the host activity.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.comestics.AddProductResultActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TakePictureActivity;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.ImageTools;
import com.belvalix.comestics.entity.MLRoundedImageView;
import com.belvalix.comestics.entity.ServerEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AddProductFragment extends Fragment {
	public static final String EXTRA_PRODUCT_ID = "Product_ID";
	/**
	 * Copied from the static field when the fragment object is built, so a later change to
	 * CosmeticsApplication.sTypeface does not reach this instance.
	 */
	Typeface mTypeface = CosmeticsApplication.sTypeface;
	TextView mTitleText;
	ImageButton mBackButton;
	Button mUploadPictureButton;
	ImageButton mSubmitButton;
	LinearLayout mUploadPictureLayout;
	ImageView mProductImage;
	Button mSubmitProductButton;
	EditText mBrandEn;
	EditText mBrandCh;
	EditText mProdName;
	EditText mPrice;
	EditText mDescri;
	EditText mVolume;

	public static AddProductFragment newInstance(int productId) {
		Bundle args = new Bundle();
		// The int is autoboxed to Integer and stored as a Serializable under EXTRA_PRODUCT_ID.
		args.putSerializable(EXTRA_PRODUCT_ID, productId);

		AddProductFragment fragment = new AddProductFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	/**
	 * Request code 0 is the AddProductResultActivity started by the submit button. RESULT_CANCELED
	 * closes the host activity as well.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:

			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				getActivity().finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a picture written to this path while another activity was in
		// front shows up on return; a null bitmap leaves the image view as it was.
		Bitmap bitmap = ImageTools.getPhotoFromSDCard("/sdcard/妆众点/",
				"product");
		if (bitmap != null) {

			// Crops with the value 500 before display; mProductImage was set in onCreateView,
			// which runs before onResume.
			bitmap = MLRoundedImageView.getCroppedBitmap(bitmap, 500);
			mProductImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Deleting product.png on every pause means the picture does not outlast a pause,
		// including one caused by opening TakePictureActivity or the result screen.
		ImageTools.deletePhotoAtPathAndName("/sdcard/妆众点/", "product"
				+ ".png");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_product, parent, false);
		mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
		mSubmitButton = (ImageButton) v.findViewById(R.id.save_button_header);

		mTitleText = (TextView) v.findViewById(R.id.title_header);
		mTitleText.setTypeface(mTypeface);
		mUploadPictureLayout = (LinearLayout) v
				.findViewById(R.id.upload_picture_layout);
		mProductImage = (ImageView) v.findViewById(R.id.upload_image);
		mTitleText.setText("上传产品");
		mBrandEn = (EditText) v.findViewById(R.id.brandEn);
		mBrandCh = (EditText) v.findViewById(R.id.brandCh);
		mProdName = (EditText) v.findViewById(R.id.prodName);
		mPrice = (EditText) v.findViewById(R.id.price);
		mDescri = (EditText) v.findViewById(R.id.descri);
		mVolume = (EditText) v.findViewById(R.id.volume);

		mBrandEn.setTypeface(mTypeface);
		mBrandCh.setTypeface(mTypeface);
		mProdName.setTypeface(mTypeface);
		mPrice.setTypeface(mTypeface);
		mDescri.setTypeface(mTypeface);
		mVolume.setTypeface(mTypeface);

		// The eight static labels t1 to t8 only need the typeface, so they stay local variables.
		TextView tx1 = (TextView) v.findViewById(R.id.t1);
		tx1.setTypeface(mTypeface);
		TextView tx2 = (TextView) v.findViewById(R.id.t2);
		tx2.setTypeface(mTypeface);
		TextView tx3 = (TextView) v.findViewById(R.id.t3);
		tx3.setTypeface(mTypeface);
		TextView tx4 = (TextView) v.findViewById(R.id.t4);
		tx4.setTypeface(mTypeface);
		TextView tx5 = (TextView) v.findViewById(R.id.t5);
		tx5.setTypeface(mTypeface);
		TextView tx6 = (TextView) v.findViewById(R.id.t6);
		tx6.setTypeface(mTypeface);
		TextView tx7 = (TextView) v.findViewById(R.id.t7);
		tx7.setTypeface(mTypeface);
		TextView tx8 = (TextView) v.findViewById(R.id.t8);
		tx8.setTypeface(mTypeface);

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		mUploadPictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						TakePictureActivity.class);
				// Passes the extra com.cosmetics.zyd with value 1; TakePictureActivity decides
				// what it means.
				intent.putExtra("com.cosmetics.zyd", 1);
				startActivity(intent);
			}
		});

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new client is made on each tap, and every field is sent as its raw text, empty
				// strings included, with no checks.
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams param = new RequestParams();
				String chineseName = mBrandCh.getText().toString();
				String englishName = mBrandEn.getText().toString();
				String productName = mProdName.getText().toString();
				String volume = mVolume.getText().toString();
				String description = mDescri.getText().toString();


				param.put("chineseName",chineseName);
				param.put("englishName",englishName);
				param.put("productName",productName);
				// The key is spelled volum as it stands; renaming it changes what the server
				// receives.
				param.put("volum",volume);
				param.put("description",description);
				param.put("price", mPrice.getText().toString());
				// The post is asynchronous and the next lines do not wait for it, so the result
				// screen opens before any response arrives, whatever the outcome.
				client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/addProduct", param, new AsyncHttpResponseHandler());
				Intent intent = new Intent(getActivity(),
						AddProductResultActivity.class);
				startActivityForResult(intent, 0);


			}

		});

		return v;
	}
}
