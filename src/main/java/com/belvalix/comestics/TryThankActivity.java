/*
 * Shows a confirmation screen whose message is chosen from the string extra stored under
 * EXTRA_STRING; the right button just closes the screen.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

public class TryThankActivity extends Activity{
	Button mGoSearchButton, mContinueAddButton, mCenterButton;
	public static final String EXTRA_STRING = "TryThankActivity_EXTRA";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra must be present, since equals is called on it directly before any text is set.
		String extra = getIntent().getStringExtra(EXTRA_STRING);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_thank);
		mGoSearchButton = (Button)findViewById(R.id.leftButton);
		mGoSearchButton.setTypeface(CosmeticsApplication.sTypeface);
		mContinueAddButton = (Button)findViewById(R.id.rightButton);
		mContinueAddButton.setTypeface(CosmeticsApplication.sTypeface);
		// Continuing only finishes this activity, returning to whatever screen launched it.
		mContinueAddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				TryThankActivity.this.finish();
				
			}
		});
		TextView t1,t2;
		t1 = (TextView)findViewById(R.id.t1);
		t2 = (TextView)findViewById(R.id.t2);
		t1.setTypeface(CosmeticsApplication.sTypeface);
		t2.setTypeface(CosmeticsApplication.sTypeface);
		// The second text line stays hidden unless the "already" case below fills it and shows it.
		t2.setVisibility(View.GONE);
		// Any value not matched below falls through to the network error message.
		if (extra.equals("ok"))
			t1.setText("提交成功，兑换成功后积分将自动扣除！");
		else if (extra.equals("try_ok"))
			t1.setText("如果申请成功，我们将通过短信通知您！");
		else if (extra.equals("already")){
			t1.setText("今天已经点评过啦");
			t2.setText("明天再来点评它吧");
			t2.setVisibility(View.VISIBLE);
		}
		else if (extra.equals("enough"))
			t1.setText("您今天已点评过15个产品，请明天再点评");
		else if (extra.equals("share"))
			t1.setText("分享即可获得3积分");
		else if (extra.equals("logout"))
			t1.setText("您已成功注销登录");
		else if (extra.equals("share_already"))
			t1.setText("今天您已分享5次，达到积分上限啦！");
		else if (extra.equals("expire_time"))
			t1.setText("活动已经结束");
		else
			t1.setText("网络错误！");
	}
}
