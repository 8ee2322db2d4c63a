/*
 * Lists the messages held by MessageLab under a header with a fixed title and a back button.
 * newInstance stores the given id in the arguments bundle. onCreateView inflates
 * fragment_my_message, gets the message list for the current activity from MessageLab and binds it
 * through a private ArrayAdapter whose rows use list_item_my_message. Tapping back finishes the
 * hosting activity.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.Message;
import com.belvalix.comestics.entity.MessageLab;

import java.util.ArrayList;

public class MyMessageFragment extends Fragment{
	public static final String EXTRA_USER_ID = "User_ID";
	TextView mTitleText;
	ImageButton mBackButton;
	ListView listView;
	ArrayList<Message> mMessages;
	/**
	 * The id goes into the arguments bundle, which the system restores when it rebuilds the
	 * fragment.
	 */
	public static MyMessageFragment newInstance(int id){
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_USER_ID, id);
		MyMessageFragment fragment = new MyMessageFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) { 

		// Passing false leaves adding the view to parent to the framework.
		View v = inflater.inflate(R.layout.fragment_my_message, parent, false);
		mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
		mTitleText = (TextView)v.findViewById(R.id.title_header);
		listView = (ListView)v.findViewById(R.id.listView_my_message_fragment);
		// Read anew every time the view is built.
		mMessages = MessageLab.get(getActivity()).getMessages();
		MessageAdapter adapter = new MessageAdapter(mMessages);
		listView.setAdapter(adapter);
		mTitleText.setText("我的消息");
		mBackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Ends the whole host activity, not just this fragment.
				getActivity().finish();
			}
			
		});
		return v;
	}
	private class MessageAdapter extends ArrayAdapter<Message>{

		public MessageAdapter(ArrayList<Message> messages) {
			// The layout given here is unused by getView, which inflates list_item_my_message
			// itself.
			super(getActivity(), android.R.layout.simple_list_item_1, messages);
		}
		
		@Override
		   public View getView(int position, View convertView, ViewGroup parent) {
		     View v = convertView;
		     // Only a row with no recycled view inflates the layout; a reused convertView comes
		     // back unchanged.
		     if (v == null) {
		       v = getActivity().getLayoutInflater()
		         .inflate(R.layout.list_item_my_message, null);
		     }
		     return v;
		   }
		 
	}
	public void onListItemClick(ListView l, View v, int position, long id) {
    }

	 

}
