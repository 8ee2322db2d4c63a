/*
 * Hosts four tab fragments (home, tip, try, credit) in one container and switches between them
 * with show/hide transactions instead of replacing them, so each fragment keeps its state.
 * Fragments are found by the tags "home", "tip", "try" and "credit". A four-button menu starts
 * hidden, is toggled by showOrHideHomeButton, and collapses again on every resume and on every
 * menu click. The homeButtonsShown flag must always match the buttons' visibility, because the
 * toggle reads it.
 */
package com.belvalix.comestics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.belvalix.comestics.fragments.HomeFragment;
import com.belvalix.comestics.fragments.MyCreditPagesFragment;
import com.belvalix.comestics.fragments.TipFragment;
import com.belvalix.comestics.fragments.TryFragment;
import com.belvalix.comestics.fragments.UserCenterFragment;

import java.io.File;

public class MainActivity extends FragmentActivity {
	HomeFragment homeFragment;
	TryFragment tryFragment;
	TipFragment tipFragment;
	MyCreditPagesFragment myCreditFragment;
	UserCenterFragment mUserCenterFragment;
	private ImageButton homeButton;
	private ImageButton tryButton;
	private ImageButton tipButton;
	private ImageButton creditButton;
	private ImageButton mUserCenterImageButton;
	private boolean homeButtonsShown=false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes sure a fixed folder exists on external storage before any screen is shown. mkdir
		// creates only that last directory level.
		File folder = new File("/sdcard/妆众点/");
		if(!folder.exists()){
			folder.mkdir();
		}
		setContentView(R.layout.activity_main);
		// Must run before the transaction below, because initView creates the homeFragment
		// instance that gets added.
		initView();
		// On a fresh start only the home fragment is added. After recreation the fragment manager
		// restores the added fragments itself, so adding again would put a second copy in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, homeFragment, "home").commit();
		} else {
			// The fields point at the restored fragments, so a menu button hides them.
			FragmentManager manager = getSupportFragmentManager();
			homeFragment = (HomeFragment) manager.findFragmentByTag("home");
			tipFragment = (TipFragment) manager.findFragmentByTag("tip");
			tryFragment = (TryFragment) manager.findFragmentByTag("try");
			myCreditFragment = (MyCreditPagesFragment) manager.findFragmentByTag("credit");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here means the menu is always collapsed when the activity returns to the
		// foreground.
		homeButton.setVisibility(View.INVISIBLE);
		tipButton.setVisibility(View.INVISIBLE);
		tryButton.setVisibility(View.INVISIBLE);
		creditButton.setVisibility(View.INVISIBLE);
		homeButtonsShown=false;
	}
	
	private void initView() {
		// On a restore this fresh instance is never attached, because onCreate replaces the field
		// with the fragment found by the "home" tag.
		homeFragment = HomeFragment.newInstance(0);
		homeButton = (ImageButton) findViewById(R.id.homeButton);
		tipButton = (ImageButton) findViewById(R.id.tipButton);
		tryButton = (ImageButton) findViewById(R.id.tryButton);
		creditButton = (ImageButton) findViewById(R.id.creditButton);
		homeButton.setOnClickListener(mainButtonClickListener);
		tipButton.setOnClickListener(mainButtonClickListener);
		tryButton.setOnClickListener(mainButtonClickListener);
		creditButton.setOnClickListener(mainButtonClickListener);
		
		// Turns the tip button 45 degrees one way and the try button 45 degrees the other way.
		tipButton.setRotation(45);
		tryButton.setRotation(-45);
	}

	/**
	 * Takes a View so it can be used as a click handler. Each call flips all four buttons and the
	 * flag together.
	 */
	public void showOrHideHomeButton(View view) {
		if (homeButtonsShown) {
			homeButton.setVisibility(View.INVISIBLE);
			tipButton.setVisibility(View.INVISIBLE);
			tryButton.setVisibility(View.INVISIBLE);
			creditButton.setVisibility(View.INVISIBLE);
			homeButtonsShown=false;
		} else {
			homeButton.setVisibility(View.VISIBLE);
			tipButton.setVisibility(View.VISIBLE);
			tryButton.setVisibility(View.VISIBLE);
			creditButton.setVisibility(View.VISIBLE);
			homeButtonsShown=true;
		}
	}

	/**
	 * One manager reference is shared by every click. The transaction field is replaced on each
	 * click, because a transaction can be committed only once.
	 */
	View.OnClickListener mainButtonClickListener = new View.OnClickListener() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction;

		
		@Override
		public void onClick(View v) {
			homeButton.setVisibility(View.INVISIBLE);
			tipButton.setVisibility(View.INVISIBLE);
			tryButton.setVisibility(View.INVISIBLE);
			creditButton.setVisibility(View.INVISIBLE);
			homeButtonsShown=false;
			transaction = manager.beginTransaction();
			// Every case follows the same steps: find the target by its tag, create it and add it
			// if it is missing, hide each other fragment that exists, then show the target and
			// commit. For example, on the first tip click tipFragment is null, so it is created
			// and added as "tip", home is hidden, and tip is shown.
			switch (v.getId()) {
			case R.id.homeButton:
				// Looking up by tag rather than trusting the field reuses a fragment that is
				// already added instead of adding a duplicate.
				homeFragment = (HomeFragment) manager.findFragmentByTag("home");
				if (homeFragment == null) {
					homeFragment = HomeFragment.newInstance(0);
					transaction.add(R.id.container, homeFragment, "home");
				}
				if (tipFragment != null) {
					transaction.hide(tipFragment);
				}
				if (tryFragment != null) {
					transaction.hide(tryFragment);
				}
				if (myCreditFragment != null) {
					transaction.hide(myCreditFragment);
				}
				transaction.show(homeFragment).commit();
				break;
			case R.id.tipButton:
				tipFragment = (TipFragment) manager.findFragmentByTag("tip");
				if (tipFragment == null) {
					tipFragment = TipFragment.newInstance(0);
					transaction.add(R.id.container, tipFragment, "tip");
				}
				if (homeFragment != null) {
					transaction.hide(homeFragment);
				}
				if (tryFragment != null) {
					transaction.hide(tryFragment);
				}
				if (myCreditFragment != null) {
					transaction.hide(myCreditFragment);
				}
				transaction.show(tipFragment).commit();
				break;
			case R.id.tryButton:
				tryFragment = (TryFragment) manager.findFragmentByTag("try");
				if (tryFragment == null) {
					tryFragment = TryFragment.newInstance(0);
					transaction.add(R.id.container, tryFragment, "try");
				}
				if (homeFragment != null) {
					transaction.hide(homeFragment);
				}
				if (tipFragment != null) {
					transaction.hide(tipFragment);
				}
				if (myCreditFragment != null) {
					transaction.hide(myCreditFragment);
				}
				transaction.show(tryFragment).commit();
				break;
			case R.id.creditButton:
				myCreditFragment = (MyCreditPagesFragment) manager.findFragmentByTag("credit");
				if (myCreditFragment == null) {
					// This tab passes "hide" as the first argument, while MyCreditActivity creates
					// the same fragment with an empty string.
					myCreditFragment = MyCreditPagesFragment.newInstance("hide", "");
					transaction.add(R.id.container, myCreditFragment,
							"credit");
				}
				if (homeFragment != null) {
					transaction.hide(homeFragment);
				}
				if (tipFragment != null) {
					transaction.hide(tipFragment);
				}
				if (tryFragment != null) {
					transaction.hide(tryFragment);
				}
				transaction.show(myCreditFragment).commit();
				break;
		
			}
		}
	};

}
