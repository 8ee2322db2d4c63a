/*
 * Shows a static about screen. It inflates its layout, titles and wires the shared header, and
 * gives twenty text views the app-wide typeface from CosmeticsApplication.sTypeface. No state is
 * kept beyond these view lookups.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		ImageButton mBackButton = (ImageButton) findViewById(R.id.back_button_header);
		TextView mTitleText = (TextView) findViewById(R.id.title_header);
		// The header ids back_button_header and title_header are also used by ContactUsActivity,
		// so each screen sets its own title text here.
		mTitleText.setText("关于妆众点");
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		// Back only finishes this activity, so the user returns to whichever screen started it.
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// Each of t1 to t20 must exist in activity_about. If one is missing, findViewById returns
		// null and setTypeface throws a NullPointerException. Adding or removing a text view in
		// the layout therefore needs a matching edit in this list.
		TextView t1=(TextView)findViewById(R.id.t1);
		t1.setTypeface(CosmeticsApplication.sTypeface);
		TextView t2=(TextView)findViewById(R.id.t2);
		t2.setTypeface(CosmeticsApplication.sTypeface);
		TextView t3=(TextView)findViewById(R.id.t3);
		t3.setTypeface(CosmeticsApplication.sTypeface);
		TextView t4=(TextView)findViewById(R.id.t4);
		t4.setTypeface(CosmeticsApplication.sTypeface);
		TextView t5=(TextView)findViewById(R.id.t5);
		t5.setTypeface(CosmeticsApplication.sTypeface);
		TextView t6=(TextView)findViewById(R.id.t6);
		t6.setTypeface(CosmeticsApplication.sTypeface);
		TextView t7=(TextView)findViewById(R.id.t7);
		t7.setTypeface(CosmeticsApplication.sTypeface);
		TextView t8=(TextView)findViewById(R.id.t8);
		t8.setTypeface(CosmeticsApplication.sTypeface);
		TextView t9=(TextView)findViewById(R.id.t9);
		t9.setTypeface(CosmeticsApplication.sTypeface);
		TextView t10=(TextView)findViewById(R.id.t10);
		t10.setTypeface(CosmeticsApplication.sTypeface);
		TextView t11=(TextView)findViewById(R.id.t11);
		t11.setTypeface(CosmeticsApplication.sTypeface);
		TextView t12=(TextView)findViewById(R.id.t12);
		t12.setTypeface(CosmeticsApplication.sTypeface);
		TextView t13=(TextView)findViewById(R.id.t13);
		t13.setTypeface(CosmeticsApplication.sTypeface);
		TextView t14=(TextView)findViewById(R.id.t14);
		t14.setTypeface(CosmeticsApplication.sTypeface);
		TextView t15=(TextView)findViewById(R.id.t15);
		t15.setTypeface(CosmeticsApplication.sTypeface);
		TextView t16=(TextView)findViewById(R.id.t16);
		t16.setTypeface(CosmeticsApplication.sTypeface);
		TextView t17=(TextView)findViewById(R.id.t17);
		t17.setTypeface(CosmeticsApplication.sTypeface);
		TextView t18=(TextView)findViewById(R.id.t18);
		t18.setTypeface(CosmeticsApplication.sTypeface);
		TextView t19=(TextView)findViewById(R.id.t19);
		t19.setTypeface(CosmeticsApplication.sTypeface);
		TextView t20=(TextView)findViewById(R.id.t20);
		t20.setTypeface(CosmeticsApplication.sTypeface);
	}

}
