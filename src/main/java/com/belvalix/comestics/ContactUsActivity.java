/*
 * Shows a contact screen with the shared header, mixed typefaces and three tappable entries. t9
 * opens WebViewActivity with a site URL, t10 opens an email composer, and t12 places a phone call.
 * Every other view only gets a typeface.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

public class ContactUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		
		ImageButton mBackButton = (ImageButton) findViewById(R.id.back_button_header);
		TextView mTitleText = (TextView) findViewById(R.id.title_header);
		mTitleText.setText("联系我们");
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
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
		// From t6 onward, and for t11, t110 and t12, eTypeface is used. t111 to t113 go back to
		// sTypeface. This mapping has to follow the text each view holds in activity_contact_us.
		t6.setTypeface(CosmeticsApplication.eTypeface);
		TextView t7=(TextView)findViewById(R.id.t7);
		t7.setTypeface(CosmeticsApplication.eTypeface);
		TextView t8=(TextView)findViewById(R.id.t8);
		t8.setTypeface(CosmeticsApplication.eTypeface);
		TextView t9=(TextView)findViewById(R.id.t9);
		t9.setTypeface(CosmeticsApplication.eTypeface);
		t9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactUsActivity.this, WebViewActivity.class);
				// The extra key is written as a literal rather than a constant. Renaming the key
				// on the receiving side therefore also needs an edit here.
				intent.putExtra("WebViewActivity.URL", "http://www.makeup-app.example/");
				startActivity(intent);
			}
		});
		TextView t10=(TextView)findViewById(R.id.t10);
		t10.setTypeface(CosmeticsApplication.eTypeface);
		t10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI is offered only to apps that handle mailto. If
				// the device has none, startActivity throws ActivityNotFoundException.
				Intent data=new Intent(Intent.ACTION_SENDTO);  
                data.setData(Uri.parse("mailto:contact@makeup-app.example"));  
                startActivity(data);  
			}
		});
		TextView t11=(TextView)findViewById(R.id.t11);
		t11.setTypeface(CosmeticsApplication.eTypeface);
		TextView t110=(TextView)findViewById(R.id.t110);
		t110.setTypeface(CosmeticsApplication.eTypeface);
		TextView t111=(TextView)findViewById(R.id.t111);
		t111.setTypeface(CosmeticsApplication.sTypeface);
		TextView t112=(TextView)findViewById(R.id.t112);
		t112.setTypeface(CosmeticsApplication.sTypeface);
		TextView t113=(TextView)findViewById(R.id.t113);
		t113.setTypeface(CosmeticsApplication.sTypeface);
		TextView t12=(TextView)findViewById(R.id.t12);
		t12.setTypeface(CosmeticsApplication.eTypeface);
		t12.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This action string is Intent.ACTION_CALL. It places the call without a dialer
				// confirmation and needs the CALL_PHONE permission; without that permission,
				// startActivity throws a SecurityException.
				Intent phoneIntent =  new Intent(  
			                "android.intent.action.CALL", Uri.parse("tel:" + "000-00000000"));  
			              //启动  
			              startActivity(phoneIntent);  
			}
		});
		
	}

}
