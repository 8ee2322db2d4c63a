/*
 * Shows the user's credit total and a list of credit entries, with a child pager fragment placed
 * inside this view. The total is read as text from preferences under user_credit and defaults to
 * "0". The list is backed by the credits CreditLab returns for the activity, and each row gets the
 * app typeface on its three labels. The back button finishes the host activity.
 */
package com.belvalix.comestics.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Credit;
import com.belvalix.comestics.entity.CreditLab;

import java.util.ArrayList;

public class MyCreditFragment extends Fragment {
	ImageButton mBackButton;
	TextView mCreditNumber;
	ListView mCreditList;
	TextView mTitleText;
	ArrayList<Credit> mCredits;
	
	Typeface mTypeface = CosmeticsApplication.sTypeface;
	
	 public static final String EXTRA_USER_ID =
	            "User_ID";
	 
	/**
	 * The id goes into the arguments bundle, boxed as an Integer through putSerializable, so it is
	 * kept when the fragment is recreated.
	 */
	public static MyCreditFragment newInstance(int  id) {
        Bundle args = new Bundle();	
        args.putSerializable(EXTRA_USER_ID, id);
        MyCreditFragment fragment = new MyCreditFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_credit,parent, false);
		// The pager is this fragment's child, so it comes back with the view; it is added only
		// when the child manager does not hold it yet.
		FragmentManager fm = getChildFragmentManager();
		if (fm.findFragmentById(R.id.viewpager_container_credit_fragment) == null)
			fm.beginTransaction().add(R.id.viewpager_container_credit_fragment, MyCreditPagesFragment.newInstance("hide", "")).commit();
		
		mCreditNumber = (TextView)v.findViewById(R.id.credit_num);
		mCreditNumber.setTypeface(CosmeticsApplication.eTypeface);
		SharedPreferences prefs = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		// The credit total is stored as a string, so it is shown exactly as saved, with "0" when
		// nothing has been saved yet.
		String credit= prefs.getString("user_credit", "0");
		mCreditNumber.setText(credit);
		mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
		mTitleText = (TextView)v.findViewById(R.id.title_header);
		mCreditList = (ListView)v.findViewById(R.id.listView_my_credit_fragment);
		// ArrayAdapter keeps the list it is given rather than copying it, so rows reflect mCredits
		// as it stands each time they are drawn.
		mCredits = CreditLab.get(getActivity()).getCredits();
		CreditAdapter adapter = new CreditAdapter(mCredits);
		mCreditList.setAdapter(adapter);
		mTitleText.setText("我的积分");
		mTitleText.setTypeface(CosmeticsApplication.sTypeface);
        mBackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
        	
        });
		return v;
	}
	/**
	 * getView never uses the simple_list_item_1 layout passed to the constructor; it inflates
	 * list_item_credit for each new row instead.
	 */
	private class CreditAdapter extends ArrayAdapter<Credit> {
		
        public CreditAdapter(ArrayList<Credit> credits) {
            super(getActivity(), android.R.layout.simple_list_item_1, credits);
        }
        
        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
              // A recycled row is reused as is, and only new rows are inflated. The typefaces are
              // set on every call because the labels are looked up again each time.
              if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                    .inflate(R.layout.list_item_credit, null);         
            }
            
              TextView t1 = (TextView)convertView.findViewById(R.id.t1);
              TextView t2 = (TextView)convertView.findViewById(R.id.t2);
              TextView t3 = (TextView)convertView.findViewById(R.id.t3);
              t1.setTypeface(mTypeface);
              t2.setTypeface(mTypeface);
              t3.setTypeface(mTypeface);
             
          
            return convertView;
        }
      
}
   
}
