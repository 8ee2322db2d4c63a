/*
 * Shows the tips the current user has saved, as swipeable web pages with a pop-up index list, and
 * lets the user share the current tip or toggle its saved state on the server. onCreateView starts
 * FetchItemsTask, which loads the user's tips off the main thread and keeps only those flagged "1"
 * in the static mItems. When at least one remains, setupAdapter wires the index list and
 * setupPagerAdapter builds the pages and enables share and save. Pager position, list position and
 * mItems index all name the same item.
 */
package com.belvalix.comestics.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Link;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyTipFragment extends Fragment {
    public static final String EXTRA_USER_ID =
            "User_ID";
    ImageButton mBackButton;
    TextView mTitleText;
    ImageButton mListButton;
    ListView mListView;
    Button mSaveButton;
    ImageButton mShareButton;
    ViewPager mViewPager;
    WebView mWebView;
    /**
     * Static, so every instance shares the filtered list and it outlives the fragment. It is
     * replaced as a whole each time a fetch completes.
     */
    public static ArrayList<Link> mItems;
    /**
     * Tracks whether the index list is showing; only the list button's listener changes it.
     */
    boolean show = false;
    public static MyTipFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER_ID, userId);
        MyTipFragment fragment = new MyTipFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_tip, parent, false);
        mTitleText = (TextView)v.findViewById(R.id.title_header);
        mListButton = (ImageButton)v.findViewById(R.id.list_button_header);
        mListView = (ListView)v.findViewById(R.id.tip_list);

        mViewPager = (ViewPager)v.findViewById(R.id.tipviewpager);
        mTitleText.setTypeface(CosmeticsApplication.sTypeface);
        mTitleText.setText("我的收藏");

        mSaveButton = (Button)v.findViewById(R.id.save_button);
        mSaveButton.setTypeface(CosmeticsApplication.sTypeface);
        mShareButton = (ImageButton)v.findViewById(R.id.share_button);





        mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        // Loading restarts on every view creation. Until it completes, the list and the pager have
        // no adapter, and the list, share and save buttons have no listener.
        new FetchItemsTask().execute();


        return v;
    }




    void setupAdapter() {
        // The fetch can finish after the fragment has been detached, so this returns early before
        // any view is touched.
        if (getActivity() == null || mListView == null) {
            return;
        }
        if (mItems != null) {
            // Visibility flips between VISIBLE and INVISIBLE, so the list keeps its space in the
            // layout while hidden.
            mListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (show) {
                        mListView.setVisibility(View.INVISIBLE);
                        show = false;
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        show = true;
                    }
                }
            });

            GalleryItemAdapter adapter = new GalleryItemAdapter(mItems);
            mListView.setAdapter(adapter);


        } else {
            // With a null list, the ListView is given no adapter and shows nothing.
            mListView.setAdapter(null);
        }

    }

    void setupPagerAdapter() {
        if (getActivity() == null) {
            return;
        }
        // The share button is made visible here, once there is a tip to share.
        mShareButton.setVisibility(View.VISIBLE);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's current page is used directly as an index into mItems. This holds
                // because the pager adapter below builds page pos from mItems.get(pos).
                int index = mViewPager.getCurrentItem();
                Link item = mItems.get(index);

                // Stored in a static field of OnekeyShare before the dialog is built; it defaults
                // to "0" when no id is stored.
                OnekeyShare.userid = getActivity()
                        .getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                        .getString("system_id_copy", "0");

                OnekeyShare oks = new OnekeyShare();
                oks.setAddress("12345678901");
                oks.setTitle(item.getName());
                oks.setTitleUrl(item.getUrl());
                oks.setText(item.getDescription());
                // Every share uses the same icon from the server, not an image of the tip.
                oks.setImageUrl(ServerEntity.IP + "/cosmeticsandroid/ic.png");
                oks.setUrl(item.getUrl());
                oks.setComment("renren weibo comment");
                oks.setSite("qzone share website");
                oks.setSiteUrl(item.getUrl());
                oks.setLatitude(23.122620f);
                oks.setLongitude(113.372340f);
                oks.setSilent(false);

                // 启动分享GUI
                oks.show(getActivity());
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the share path, a missing id here is sent as null.
                String userID = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("system_id_copy", null);
                int index = mViewPager.getCurrentItem();
                final Link item = mItems.get(index);

                String tipid = "" + item.getId();

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.put("userid", userID);
                param.put("tipid", tipid);

                // One servlet handles both saving and cancelling. The local flag changes only in
                // onSuccess, so a failed request leaves the flag as it was.
                client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/saveOrCancleTip"
                        , param, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            // "0" becomes "1", and any other value becomes "0". The item stays in
                            // mItems and in the pager even after it is unsaved.
                            if (item.getSave().equals("0")) {
                                item.setSave("1");
                            } else {
                                item.setSave("0");
                            }

                            // The body is decoded only to be logged; it has no effect on the flag.
                            String body = new String(responseBody, "UTF-8");
                            Log.i("response", body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Log.i("current is ", "" + index);


            }
        });
        // The pages are this fragment's children, so they live and are restored with it.
        FragmentManager fm = getChildFragmentManager();
        // FragmentStatePagerAdapter can destroy pages far from the current one and rebuild them
        // later. Each page is rebuilt from mItems with the item's URL, its save flag and its
        // position as a string.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return WebFragment.newInstance(mItems.get(pos).getUrl(), mItems.get(pos).getSave(),"" + pos);
            }
        });

    }


    /**
     * Pager adapter over a fixed list of views that are already built. instantiateItem adds the
     * view at index 0 of the container and returns the view itself as the page key, so
     * isViewFromObject compares by identity and destroyItem removes that same view by its
     * position.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class GalleryItemAdapter extends ArrayAdapter<Link> {

        public GalleryItemAdapter(ArrayList<Link> items) {
            super(getActivity(), android.R.layout.simple_list_item_1, items);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // If we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_tip, null);
            }

            // Configure the view for this item
            Link item = getItem(position);

            // A new listener is set on every call, so a recycled row always jumps to its current
            // position. Tapping hides the list and scrolls the pager smoothly to the same index.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.setVisibility(View.INVISIBLE);
                    mViewPager.setCurrentItem(position, true);
                }
            });

            TextView tipName = (TextView)convertView.findViewById(R.id.list_item_text_view);
            tipName.setTypeface(CosmeticsApplication.sTypeface);
            tipName.setText(item.getName());



            return convertView;
        }
    }
    /**
     * fetchTips runs in doInBackground off the main thread; the result is filtered and bound in
     * onPostExecute on the main thread.
     */
    private class FetchItemsTask extends AsyncTask<Void, Void, ArrayList<Link>> {
        // Read when the task is made, on the main thread, while the fragment is attached.
        String userID = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("system_id_copy", null);

        @Override
        protected ArrayList<Link> doInBackground(Void... params) {
            return new FlickrFetchr().fetchTips(userID);
        }

        @Override
        protected void onPostExecute(ArrayList<Link> items) {
            // A fresh list is built on each completion, so earlier results are dropped; only items
            // whose save flag is "1" are kept.
            mItems = new ArrayList<Link>();
            for (Link item : items) {
                if (item.getSave().equals("1")) {
                    mItems.add(item);
                }
            }
            // With no saved tips, neither adapter is set, and the list and pager stay empty.
            if (mItems.size() > 0) {
                setupAdapter();
                setupPagerAdapter();
            }
        }
    }
}
