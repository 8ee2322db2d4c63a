/*
 * Runs the splash screen. onCreate applies the typeface, stores SHOW_AD=1 in the "first_pref"
 * preferences and reads isFirstIn, which defaults to true. It then posts a message delayed by
 * SPLASH_DELAY_MILLIS. The handler opens StartActivity on a first launch and MainActivity
 * otherwise, and then stores isFirstIn=false so later launches go straight home. onDestroy drops
 * any pending message. The class also publishes preference key names as constants.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

public class BootActivity extends Activity {


	/**
	 * These values are the stored strings, so changing one makes data saved under the old value
	 * unreachable. BOOT_SKINBUDGET, BOOT_CITY, BOOT_GENDER and BOOT_JOB also act as picker type
	 * strings in InfoPickerActivity.createFragment, so changing them also changes which picker
	 * opens.
	 */
	public static final String BOOT_CITY = "city";
	public static final String BOOT_FIRST_REGISTER ="BOOT_FIRST_REGISTER";
	public static final String BOOT_COSBUDGET = "cos";
	public static final String BOOT_ADDR = "addr";
	public static final String BOOT_SKIN_TYPE = "skin_type";
	public static final String BOOT_NICK_NAME ="nick_name";
	public static final String BOOT_ICON_DOWNLOADED = "user_icon_downloaded";
	public static final String BOOT_CREDIT = "user_credit";
	public static final String BOOT_LIKE_NUMBER ="BOOT_LIKE_NUMBER";
	public static final String BOOT_SKINBUDGET = "skin";
	public static final String BOOT_NAME = "name";
	public static final String BOOT_GENDER = "gender";
	public static final String BOOT_PHONE = "phone";
	public static final String BOOT_YEAR = "year";
	public static final String BOOT_JOB = "job";
	public static final String BOOT_SHARE_COUNT = "BOOT_SHARE_COUNT";
	public static final String BOOT_TODAY = "BOOT_TODAY";
	public static final String BOOT_COMMENT_SET = "BOOT_COMMENT_SET";

	public static final String BOOT_INTERFACE_TYPE = "BOOT_INTERFACE_TYPE";
	
	
	public static final String SEARCH_HISTORY = "search_history";
	public static final String USER_ICON = "user_icon";
	public static final String SKIN_PROBLEMS = "skin_problems";
	public static final String SKIN_TEST ="skin_test";
	public static final String USER_NAME = "user_name";
	public static final String USER_ID = "user_id";
	public static final String RELOGIN = "relogin";
	public static final String INTERFACE_CODE = "interface_code";
	public static final String SHOW_AD = "show_ad";
	public static final String SYSTEM_ID_COPY = "system_id_copy";

	/* 停留时间*/
	private static final long SPLASH_DELAY_MILLIS = 3000;

	/** 保存的配置文件名称 */
	public static final String SHAREDPREFERENCES_NAME = "first_pref";

	/** handler发过来的消息 切换到主屏幕 */
	private static final int GO_HOME = 1000;
	/** handler发过来的消息 切换到引导界面 */
	private static final int GO_GUIDE = 1001;
	
	/** 是否是第一次进入本应用 */
	boolean isFirstIn = false;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it. That is the main
	 * thread here, so goHome and goGuide run on the UI thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {


			// A message with any other what value starts nothing, but it still reaches the code
			// below that clears the first-launch flag.
			switch(msg.what){
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}

			
			/** 记录已经进入过应用 */
			SharedPreferences sp = getSharedPreferences(
					SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			// The flag is written after the next screen has been started, whichever branch ran.
			// commit writes synchronously, so the value is stored before this activity is gone.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
			
			super.handleMessage(msg);
		}
		
	};
	
	/**初始化*/
	private void init() {

		
		// SHOW_AD is reset to 1 on every launch, before the first-launch flag is read.
		SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(SHOW_AD, 1);
		edit.commit();
		/** 读取是否是第一次进入本应用 */
		isFirstIn = sp.getBoolean("isFirstIn", true);

		/** 判断是否是第一次加载应用,读取isFirstIn中的状态，默认是true */
		if (!isFirstIn) {
			// After 3000 ms, GO_HOME (1000) leads to goHome. This branch is used once isFirstIn
			// has been stored as false.
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else{
			// On a first launch isFirstIn defaults to true, so GO_GUIDE (1001) leads to
			// StartActivity after the same delay.
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}
	
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		
		TextView t1 = (TextView)findViewById(R.id.t1);
		TextView t2 = (TextView)findViewById(R.id.t2);
		t2.setTypeface(CosmeticsApplication.sTypeface);
		t1.setTypeface(CosmeticsApplication.sTypeface);
		
		init();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left with Back opens nothing later.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * finish removes the splash from the back stack, so Back on the next screen does not return to
	 * it.
	 */
	private void goHome(){
		Intent intent = new Intent(this,MainActivity.class);
    	startActivity(intent);
		finish();
	}
	
	private void goGuide(){
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		finish();
	}

}
