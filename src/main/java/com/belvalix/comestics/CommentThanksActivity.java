/*
 * Thanks the user after a comment. The awarded points come from a string extra, and the left and
 * right buttons close the screen with distinct result codes.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvalix.comestics.entity.CosmeticsApplication;

public class CommentThanksActivity extends Activity {
	
	/**
	 * The value must be put as a String. getStringExtra returns null for a missing extra or one
	 * stored under another type, and points.equals then throws.
	 */
	public static final String EXTRA_POINTS = "CommentThanksActivity.EXTRA";
	
	Button mGoSearchButton;
	Button mContinueAddButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String points = getIntent().getStringExtra(EXTRA_POINTS);
		
		setContentView(R.layout.activity_comment_thanks);
		mGoSearchButton=(Button) findViewById(R.id.leftButton);
		mGoSearchButton.setTypeface(CosmeticsApplication.sTypeface);
		mContinueAddButton=(Button) findViewById(R.id.rightButton);
		mContinueAddButton.setTypeface(CosmeticsApplication.sTypeface);
		
		
		
		// The right button returns RESULT_FIRST_USER and the left RESULT_CANCELED, the same codes
		// AddProductResultActivity uses.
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
		Button center=(Button) findViewById(R.id.centerButton);
		// "1" shows the one-point text. Any other non-null value, for example "5" or "3", shows
		// the five-point text.
		if (points.equals("1")) {
			center.setText("感谢点评   1个积分奉上");
		}else{
			center.setText("感谢点评   5个积分奉上");
		}
		center.setTypeface(CosmeticsApplication.sTypeface);
	}

}
