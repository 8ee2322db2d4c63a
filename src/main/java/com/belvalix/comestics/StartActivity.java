/*
 * Drives a setup flow inside one fragment container. A LoginFragment is added first, then public
 * methods that take a View swap in the gender, year, skin, skin budget and cosmetics budget
 * fragments in turn, each pushed on the back stack. setBackGround is a separate helper that turns
 * a drawable into a view background.
 */
package com.belvalix.comestics;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import com.belvalix.comestics.fragments.CosmeticsBudgetFragment;
import com.belvalix.comestics.fragments.GenderFragment;
import com.belvalix.comestics.fragments.LoginFragment;
import com.belvalix.comestics.fragments.SkinBudgetFragment;
import com.belvalix.comestics.fragments.SkinFragment;
import com.belvalix.comestics.fragments.YearFragment;

public class StartActivity extends Activity {
	/**
	 * These references are static, so they outlive this activity instance, and a re-created
	 * activity reuses step fragments created by an earlier one.
	 */
	public static FragmentManager fragmentManager;
	public static YearFragment yearFragment;
	public static SkinFragment skinFragment;
	public static SkinBudgetFragment skinBudgetFragment;
	public static CosmeticsBudgetFragment cosmeticsBudgetFragment;
	public static GenderFragment genderFragment;
	/**
	 * FLAG is the first argument to newInstance for each of the five step fragments.
	 */
	public static final String FLAG = "StartActivity_FLAG";
	public static LoginFragment loginFragment;
	
	/**
	 * Returns the status bar height in pixels from the platform's status_bar_height dimension, or
	 * 0 when getIdentifier finds no such resource and returns 0.
	 */
	public int getStatusBarHeight() {  
        int result = 0;  
        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");  
        if (resourceId > 0) {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }  
      
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return result;  
    }  
	
	/**
	 * Sets a 200 by 200 scaled copy of the bottom part of a drawable as the view's background; the
	 * resource must be a BitmapDrawable.
	 */
	public void setBackGround(View v, int resource){
		int top = getStatusBarHeight();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Resources res = getResources();  
        BitmapDrawable bitmapDrawable = (BitmapDrawable)res.getDrawable(resource);//背景图片的drawable 
        Bitmap bitmap = bitmapDrawable.getBitmap();  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        
        float scaleWidth = ((float)screenWidth)/width;  
    
        //定义图片的大小
        Matrix matrix = new Matrix(); 
        matrix.postScale(scaleWidth, scaleWidth);
        
        // m is the image height that matches the screen's aspect ratio at the image's full width.
        // For example, a 1080x1920 screen and a 720x1600 image give 720*1920/1080 = 1280, so rows
        // 320 to 1599 are cropped. The image must be at least m pixels tall.
        int m = (int)(width * screenHeight * 1.0 / screenWidth);
        Bitmap newbmp = Bitmap.createBitmap(bitmap,0,height - m,width,m);
        Bitmap avg = Bitmap.createBitmap(newbmp, 0, 0, width, m, matrix, false);
        avg = Bitmap.createScaledBitmap(newbmp, 200, 200, false);
        Drawable d = new BitmapDrawable(getResources(), avg);
        v.setBackground(d);      
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		fragmentManager = getFragmentManager();
		 // Fragments are added only when the container exists and this is a fresh start; after a
		 // re-creation the restored fragment stack is left as it is.
		 if (findViewById(R.id.fragmentContainer) != null) {
	            if (savedInstanceState != null) {
	                return;
	            }
	            loginFragment = new LoginFragment();
	            loginFragment.setArguments(getIntent().getExtras());
	            fragmentManager.beginTransaction().add(R.id.fragmentContainer, loginFragment, "login").commit();
	        }
		
	}
	/**
	 * Replaces the current step with the gender fragment, created on first use, and records the
	 * move under the back stack name "login".
	 */
	public void onLogin(View view){
		FragmentTransaction tx = getFragmentManager().beginTransaction();
		Log.i("login called", "login called");
		if(genderFragment == null){
			Log.i("login", " == null");
			genderFragment = GenderFragment.newInstance(FLAG, "");
			tx.replace(R.id.fragmentContainer, genderFragment, "gender");
			tx.addToBackStack("login");
	     }
		else{
	    		 Log.i("login", " != null");
	    		 tx.replace(R.id.fragmentContainer, genderFragment, "gender");
	    		 tx.addToBackStack("login");
	     }
	     tx.commit();
	}

	/**
	 * Pops the newest back stack entry, undoing the last replace; on an empty stack nothing
	 * changes.
	 */
	public void backToLogin(View view){
		fragmentManager.popBackStack();

	}
	
	/**
	 * Each step setter follows one pattern: it creates its fragment once, replaces the container
	 * with it, and pushes the previous step's name, here "gender", on the back stack.
	 */
	public void setYear(View view){
		FragmentTransaction tx = getFragmentManager().beginTransaction();
        if(yearFragment == null){
        	 yearFragment = YearFragment.newInstance(FLAG, "");
        }
        tx.replace(R.id.fragmentContainer, yearFragment, "year");
        tx.addToBackStack("gender");
        tx.commit();

	}
	
	public void setSkinType(View view){
		FragmentTransaction tx = getFragmentManager().beginTransaction();
        if(skinFragment == null){
        	skinFragment = SkinFragment.newInstance(FLAG, "");
        }
        tx.replace(R.id.fragmentContainer, skinFragment, "skin");
        tx.addToBackStack("year");
        tx.commit();

	}
	
	public void setSkinBudget(View view){
		FragmentTransaction tx = getFragmentManager().beginTransaction();
        if(skinBudgetFragment == null){
        	skinBudgetFragment = SkinBudgetFragment.newInstance(FLAG, "");
        }
        tx.replace(R.id.fragmentContainer, skinBudgetFragment, "skinBudget");
        tx.addToBackStack("skin");
        tx.commit();

	}
	
	public void setCosmeticsBudget(View view){
		FragmentTransaction tx = getFragmentManager().beginTransaction();
        if(cosmeticsBudgetFragment == null){
        	cosmeticsBudgetFragment = CosmeticsBudgetFragment.newInstance(FLAG, "");
        }
        tx.replace(R.id.fragmentContainer, cosmeticsBudgetFragment, "cosmeticsBudget");
        tx.addToBackStack("skinBudget");
        tx.commit();

	}
	
	/**
	 * Starts MainActivity; this activity is not finished here.
	 */
	public void finishSetting(View view){
		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
	 /**
	  * Hides the login and gender fragments in the given transaction when they exist; the caller
	  * must still commit it.
	  */
	 private void hideFragments(FragmentTransaction transaction) {
	        if (loginFragment != null) {
	            transaction.hide(loginFragment);
	        }
	        if (genderFragment != null) {
	            transaction.hide(genderFragment);
	        }

	    }
}
