/*
 * Runs a paged skin questionnaire. onCreate starts a background fetch and wires the header
 * buttons. When the fetch ends, onPostExecute stores the questions in mItems and QuestionLab and
 * calls setupAdapter to build one page per question. The save button moves forward until page
 * index 5. There it saves the checked answers to the "first_pref" preferences, posts them to the
 * server and opens MySkinActivity.
 */
package com.belvalix.comestics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Question;
import com.belvalix.comestics.entity.QuestionLab;
import com.belvalix.comestics.fragments.ViewPagerItemFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinTestPagerActivity extends FragmentActivity{
	ViewPager mViewPager;
	ArrayList<Question> mItems;
	ImageButton mSaveButton, mBackButton;
	TextView mTitleText;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The fetch can start before mViewPager is assigned below because onPostExecute runs on
		// the main thread, so it only runs after onCreate has returned.
		new FetchItemsTask().execute();
		setContentView(R.layout.activity_skin_test_pager);
		mSaveButton = (ImageButton)findViewById(R.id.save_button_header);
		mBackButton = (ImageButton)findViewById(R.id.back_button_header);
		mTitleText = (TextView)findViewById(R.id.title_header);
		// 设置自定义字体
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
		mSaveButton.setOnClickListener(
				new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int cur = mViewPager.getCurrentItem();
					// Index 5 counts as the last page; any lower index moves one page forward with
					// animation.
					if(cur < 5)
						mViewPager.setCurrentItem(cur + 1, true);
					else{
						// 提交测试问卷
						SharedPreferences settings  = SkinTestPagerActivity.this.getSharedPreferences("first_pref", MODE_PRIVATE);
						// skin_problems receives the text of every checked, non-empty option
						// across all questions, and skin_test is set to 1 to record that the test
						// was taken.
						SharedPreferences.Editor editor = settings.edit();
						
						// 皮肤问题
						Set<String> hs = new HashSet<String>();
						// 获得题库
						ArrayList<Question> questions = QuestionLab.get(getApplicationContext()).getQuestions();
						// 遍历每道问题
						for(Question question : questions){
							// 答案选项
							ArrayList<String> arrayList = question.getmAns();
							// 每个选项是否被选中
							Map<Integer, Integer> checkMap = question.getCheckMap();
							
							// checkMap maps an option index to 1 when that option is checked, and
							// the same index picks the option text. For example, options A, B, C
							// with the entry 1→1 contribute B.
							for(Map.Entry<Integer, Integer> entry : checkMap.entrySet()){
								// 将被自己选中的答案筛选出来
								String val = arrayList.get(entry.getKey());
								if(entry.getValue() == 1 && !val.equals("")){
									hs.add(val);
								}
							}
							
						}
						editor.remove("skin_problems");
						editor.putStringSet("skin_problems", hs);
						editor.putInt("skin_test", 1);
						editor.commit();
						
						// 第三方客户端
						AsyncHttpClient client = new AsyncHttpClient();
						// 参数
						RequestParams param = new RequestParams();
						// 问题总数
						int n = questions.get(0).getNumber();
						// The loop runs up to the count returned by the first question's getNumber
						// and reads questions by position, so that count must not exceed the list
						// size. Each question sends its checked option indexes under its 1-based
						// position. For example, indexes 0 and 2 checked on the first question
						// give "1" = "[0, 2]" when the map yields them in that order.
						for(int i = 0; i < n; i++){
							// jsonObject only feeds the console print; putting the same key again
							// keeps just the last checked index.
							JSONObject jsonObject = new JSONObject();
							ArrayList<String> arrayList = new ArrayList<String>();
							String s = "" + (i + 1);
							Map<Integer, Integer> checkMap = questions.get(i).getCheckMap();
							for(Map.Entry<Integer, Integer> entry : checkMap.entrySet()){
								if(entry.getValue() == 1){
									try {
										jsonObject.put(s, entry.getKey() + "");
										arrayList.add(entry.getKey()+"");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							param.put(s, arrayList.toString());
							System.out.println(s + "  " +jsonObject.toString());
						}
						// getString yields null when system_id_copy was never saved, and that
						// value is what goes into the id parameter.
						String id = settings.getString("system_id_copy", null);
						param.put("id", id);
						// The post is asynchronous and its response is only logged; the activity
						// opens MySkinActivity and finishes without waiting for it.
						client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/submitQuestion", param, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								try {
									String response = new String(responseBody, "UTF-8");
									Log.i("response", response);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						});
						Intent intent = new Intent(SkinTestPagerActivity.this, MySkinActivity.class);
						startActivity(intent);
						SkinTestPagerActivity.this.finish();
					}
					
				}
			}
				
		);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first page the back button closes the questionnaire; on any other page it
				// steps back one page.
				int cur = mViewPager.getCurrentItem();
				if(cur > 0 )
					mViewPager.setCurrentItem(cur - 1, true);
				else{
					SkinTestPagerActivity.this.finish();
				}
				
			}
		});
		mTitleText.setText("肌肤测试");
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
	}
	/**
	 * Runs once the questions have arrived. It installs the page listener and an adapter over
	 * mItems, then jumps to the page whose question id equals the "criminalintent.CRIME_ID" extra.
	 */
	private void setupAdapter(){
		FragmentManager fm = getSupportFragmentManager();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// The icon is updated once the pager settles, and the last page (index 5) shows
				// the submit icon.
				if(state == ViewPager.SCROLL_STATE_SETTLING){
					Log.i("current is ", mViewPager.getCurrentItem()+"");
					Log.i("totaol is", mViewPager.getChildCount() + "");
					if(mViewPager.getCurrentItem() == 5)
					{
						mSaveButton.setImageResource(R.drawable.up);
					}
					else{
						mSaveButton.setImageResource(R.drawable.next_button);
					}
				}
			}
		});
		// Each page is built from its question's id.
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm){
			@Override
			public int getCount(){
				return mItems.size();
			}
			
			@Override
			public Fragment getItem(int pos){
				int id = mItems.get(pos).getmId();
				return ViewPagerItemFragment.newInstance(id);
			}
		});
		// With no extra the id defaults to 0; if no question has a matching id, the pager stays on
		// the first page.
		int questionId = getIntent().getIntExtra("criminalintent.CRIME_ID", 0);
		for(int i = 0; i < mItems.size(); i++){
			if(mItems.get(i).getmId() == questionId){
				mViewPager.setCurrentItem(i);
				break;
			}
		}
	}
	
	private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<Question>>{
		@Override
		protected ArrayList<Question> doInBackground(Void ... params){
			return new FlickrFetchr().fetchQuestions();
		}
		
		@Override
		protected void onPostExecute(ArrayList<Question> items){
			// Questions are also added to QuestionLab, because the submit handler reads them from
			// there rather than from mItems. A retaken test replaces the earlier copies.
			mItems = items;
			QuestionLab.get(getApplication()).getQuestions().clear();
			for (Question item : items) {
				QuestionLab.get(getApplication()).addQuestion(item);
			}
			setupAdapter();
		}
	}
}
