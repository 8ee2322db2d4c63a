/*
 * Hosts a three-tab filter screen and, on OK, returns the ids of checked items to the calling
 * activity. Radio buttons swap brand, procedure and effect list fragments inside
 * R.id.filter_container. onCreate reads the type argument, which is later passed to the procedure
 * and effect fragments when they are first created. Each child fragment is created on its first
 * visit and kept in a field, so later tab switches only hide or show it. The OK handler reads the
 * checked items from static lists on the child fragment classes.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.Brand;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Effect;
import com.belvalix.comestics.entity.Procedure;

import java.util.ArrayList;

public class FilterFragment extends Fragment{

	/**
	 * Key for the type string; newInstance writes it into the arguments and onCreate reads it
	 * back.
	 */
	public static final String EXTRA_TYPE="FilterFragment.TYPE";
	static  FilterFragment  fragment=null;
	
	/**
	 * Read from the application's static field when the fragment object is built, then applied to
	 * the title, header buttons and radio buttons.
	 */
	Typeface mTypeface=CosmeticsApplication.sTypeface;
	
	ImageButton mBackButton;
	Button mCancelButton;
	Button mOkButton;
	RadioGroup mRadioGroup;
	RadioButton mBrandRadio;
	RadioButton mProcedureRadio;
	RadioButton mEffectRadio;
	String type;
	
	/**
	 * Id lists that the OK handler fills with strings built as ""+getId() and puts into the result
	 * under "brand", "effect" and "procedure"; the procedure list receives both skin and cosmetic
	 * ids.
	 */
	ArrayList<String> mBrands=new ArrayList<String>();
	ArrayList<String> mEffects=new ArrayList<String>();
	ArrayList<String> mProcedures=new ArrayList<String>();
	/**
	 * onCreate calls getArguments().getString with no null check, so instances need arguments such
	 * as the ones this factory sets.
	 */
	public static FilterFragment newInstance(String type) {
		Bundle args=new Bundle();
		args.putString(EXTRA_TYPE, type);
		FilterFragment fragment=new FilterFragment();
		fragment.setArguments(args);
		return fragment;
	}
	Button mBrandButton;
	Button mProcedureButton; 
	Button mEffectButton;
	public FilterFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key yields null, which is passed on unchanged to ProcedureFragment and
		// EffectFragment.
		type=getArguments().getString(EXTRA_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_filter, container,false);
		Button title=(Button) v.findViewById(R.id.title_header);
		title.setTypeface(mTypeface);

		final FragmentManager manager=getFragmentManager();
		// When a fragment is already attached to the container nothing is added, so the brand list
		// becomes the default tab without being added twice.
		Fragment fragment=manager.findFragmentById(R.id.filter_container);
		if (fragment==null) {
			if (null==brandListFragment) {
				brandListFragment=BrandListFragment.newInstance();
			}
			// Added here without a tag, while the brand case of the tab listener adds it under the
			// tag "brand".
			manager.beginTransaction().add(R.id.filter_container,brandListFragment).commit();
		}
		
		mCancelButton=(Button) v.findViewById(R.id.back_button_header);
		mOkButton=(Button) v.findViewById(R.id.save_button_header);
		mRadioGroup=(RadioGroup) v.findViewById(R.id.filter_radioGroup);
		mBrandRadio=(RadioButton) v.findViewById(R.id.filter_brand);
		mProcedureRadio=(RadioButton) v.findViewById(R.id.filter_procedure);
		mEffectRadio=(RadioButton) v.findViewById(R.id.filter_effect);
		mCancelButton.setTypeface(mTypeface);
		mOkButton.setTypeface(mTypeface);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// No setResult call is made, so the caller receives whatever result was set
				// before, which for an activity defaults to RESULT_CANCELED.
				getActivity().finish();
			}
		});
		
		
		
		
		mOkButton.setOnClickListener(new View.OnClickListener() {
			// Created once per listener, so all clicks on this view share the same Intent.
			Intent intent=new Intent();
			@Override
			public void onClick(View view) {
				// Only tabs opened on this screen are read. A null fragment means its tab was
				// never visited, so it contributes no ids.
				// The brands may not have arrived yet.
				if (null!=brandListFragment && null!=BrandListFragment.mItems) {
					ArrayList<Brand> b=BrandListFragment.mItems;
					for (Brand item:b) {
						if (item.getChecked()==1) {
							Log.i("brand checked", ""+item.getChineseName());
							mBrands.add(""+item.getId());
						}
					}
				}
				// The effects may not have arrived yet.
				if (null!=effectFragment && null!=EffectFragment.mItems) {
					ArrayList<Effect> b=EffectFragment.mItems;
					for (Effect item:b) {
						if (item.getChecked()==1) {
							Log.i("effect checked", ""+item.getName());
							mEffects.add(""+item.getId());
						}
					}
				}
				if (null!=procedureFragment) {
					// Index loop over the skin list; for example, three skins with only the second
					// checked add just that skin's id.
					int i=0;int N=ProcedureFragment.mSkins.size();
					while (i<N) {
						Procedure item=ProcedureFragment.mSkins.get(i);
						if (item.getChecked()==1) {
							Log.i("skins", item.getName());
							mProcedures.add(""+item.getId());
						}
						Log.i("", "");
						i++;
					}
				}
				// Cosmetic ids are appended after skin ids in the same list; a checked skin with
				// id 4 and a checked cosmetic with id 9 give ["4","9"].
				if (null!=procedureFragment) {
					ArrayList<Procedure> b=ProcedureFragment.mCosmetics;
					for (Procedure item:b) {
						if (item.getChecked()==1) {
							Log.i("cosmetics", item.getName());
							mProcedures.add(""+item.getId());
						}
					}
				}
				
				Log.i("ok", "ok");
				// An ArrayList<String> matches Intent.putExtra(String, Serializable), so each list
				// is stored as a Serializable extra.
				intent.putExtra("brand", mBrands);
				intent.putExtra("procedure", mProcedures);
				intent.putExtra("effect", mEffects);
				// RESULT_FIRST_USER tells the caller that filter extras are present.
				getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
				getActivity().finish();
			}
		});
		// One listener serves all three radios and switches on the view id. Each case hides the
		// other two tabs if they exist, then adds its own fragment on the first visit or only
		// shows it after that. Each hide and show is committed as a separate transaction.
		View.OnClickListener tabListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.filter_brand:
					if (null!=procedureFragment) {
						manager.beginTransaction().hide(procedureFragment).commit();
					}
					if (null!=effectFragment) {
						manager.beginTransaction().hide(effectFragment).commit();
					}
					if (null==brandListFragment) {
						brandListFragment=BrandListFragment.newInstance();
						// Tags "brand", "procedure" and "effect" are only attached when a tab's
						// fragment is first added by this listener.
						manager.beginTransaction().add(R.id.filter_container, brandListFragment,"brand").show(brandListFragment).commit();
					} else {
						manager.beginTransaction().show(brandListFragment).commit();
					}
					break;
				case R.id.filter_procedure:
					if (null!=brandListFragment) {
						manager.beginTransaction().hide(brandListFragment).commit();
					}
					if (null!=effectFragment) {
						manager.beginTransaction().hide(effectFragment).commit();
					}
					if (null==procedureFragment) {
						// The type argument is forwarded so the procedure list is built for the
						// same type as this screen.
						procedureFragment=ProcedureFragment.newInstance(type);
						manager.beginTransaction().add(R.id.filter_container, procedureFragment,"procedure").show(procedureFragment).commit();
					} else {
						manager.beginTransaction().show(procedureFragment).commit();
					}
					break;
				case R.id.filter_effect:
					if (null!=brandListFragment) {
						manager.beginTransaction().hide(brandListFragment).commit();
					}
					if (null!=procedureFragment) {
						manager.beginTransaction().hide(procedureFragment).commit();
					}
					if (null==effectFragment) {
						effectFragment=EffectFragment.newInstance(type);
						manager.beginTransaction().add(R.id.filter_container, effectFragment,"effect").show(effectFragment).commit();
					} else {
						manager.beginTransaction().show(effectFragment).commit();
					}
					break;
				}
			}
		};
		mBrandRadio.setOnClickListener(tabListener);
		mProcedureRadio.setOnClickListener(tabListener);
		mEffectRadio.setOnClickListener(tabListener);
		mBrandRadio.setTypeface(mTypeface);
		mProcedureRadio.setTypeface(mTypeface);
		mEffectRadio.setTypeface(mTypeface);
		return v;
	}
	
	/**
	 * These fields belong to the fragment instance, so a new view from onCreateView reuses any
	 * child already created.
	 */
	BrandListFragment brandListFragment=null;
	EffectFragment effectFragment=null;
	ProcedureFragment procedureFragment=null;
}
