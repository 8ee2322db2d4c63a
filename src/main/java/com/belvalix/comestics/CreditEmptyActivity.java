/*
 * Reuses the activity_comment_thanks layout to tell the user they lack enough points. The center
 * text is replaced, and the right button closes the screen.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvalix.comestics.entity.CosmeticsApplication;

public class CreditEmptyActivity extends Activity {

	Button mCenterButton;
	Button mContinueAddButton;
	Button mGoSearchButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_thanks);
		mGoSearchButton=(Button) findViewById(R.id.leftButton);
		mGoSearchButton.setTypeface(CosmeticsApplication.sTypeface);
		mContinueAddButton=(Button) findViewById(R.id.rightButton);
		mContinueAddButton.setTypeface(CosmeticsApplication.sTypeface);
		
		// The activity finishes without setResult, so a caller using startActivityForResult
		// receives the default RESULT_CANCELED. CommentThanksActivity returns RESULT_FIRST_USER
		// from this same button.
		mContinueAddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mCenterButton = (Button) findViewById(R.id.centerButton);
		mCenterButton.setTypeface(CosmeticsApplication.sTypeface);
		mCenterButton.setText("积分不足呦！");
		
	}
	

}
