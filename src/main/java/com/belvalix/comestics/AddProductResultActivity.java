package com.belvalix.comestics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvalix.comestics.entity.CosmeticsApplication;

/**
 * Result screen shown after a product is added.
 */
public class AddProductResultActivity extends Activity {
	
	Button mGoSearchButton;
	Button mContinueAddButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product_result);
		
		mGoSearchButton=(Button) findViewById(R.id.leftButton);
		mContinueAddButton=(Button) findViewById(R.id.rightButton);
		mGoSearchButton.setTypeface(CosmeticsApplication.sTypeface);
		mContinueAddButton.setTypeface(CosmeticsApplication.sTypeface);
		// The center button only gets the typeface; it has no click listener.
		Button centerButton=(Button) findViewById(R.id.centerButton);
		centerButton.setTypeface(CosmeticsApplication.sTypeface);
		
		// Both buttons close the screen with a result code, RESULT_FIRST_USER for continue adding
		// and RESULT_CANCELED for go search, so a caller using startActivityForResult can tell them
		// apart.
		mContinueAddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});
		
		mGoSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

}
