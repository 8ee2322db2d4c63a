/*
 * Shows a list of recommended links that are fetched in the background, and loads each row's icon
 * on a separate downloader thread. FetchItemsTask fetches the links off the UI thread, keeps them
 * in the static mItems, adds each one to LinkLab, and then setupAdapter binds them to the static
 * mListView through GalleryItemAdapter. Each row queues its icon on mThumbnailThread. The download
 * listener puts every bitmap in the shared Cache, keyed by link id, and redraws the list. The
 * fragment is retained, so the downloader and the fetched items outlive view re-creation:
 * onDestroyView only clears queued work and view references, while onDestroy quits the thread.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.WebViewActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Link;
import com.belvalix.comestics.entity.LinkLab;
import com.belvalix.comestics.entity.Product;

import java.util.ArrayList;

public class LinkListFragment extends Fragment {

    TextView titleTextView;
    ImageButton backButton;
    /**
     * Static, so the download listener, the fetch task and setupAdapter all reach the current
     * list. onDestroyView sets it to null, and setupAdapter then returns without doing anything.
     */
    public static ListView mListView;
    private ArrayList<Product> mProducts;
   /**
    * Static, so a new view made by the retained fragment can be filled without fetching again.
    */
   public static ArrayList<Link> mItems;
    TextView mLinkName;
    TextView mLinkDescription;
    Typeface mTypeface = CosmeticsApplication.sTypeface;

    private static final String ARG_PARAM1 = "param1";

    /**
     * Created once in onCreateView. Once it is set, the fetch and the thread have already been
     * started.
     */
    ThumbnailDownloader<Link> mThumbnailThread;

    String key;
    String search_type;
    ListView listView;
    View v;
    /**
     * Set by setupAdapter and cleared in onDestroyView; the download listener calls
     * notifyDataSetChanged on it.
     */
    public static GalleryItemAdapter mAdapter;
    public static LinkListFragment newInstance(int sectionNumber) {
        LinkListFragment fragment = new LinkListFragment();
        return fragment;
    }

    public LinkListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link_list, container, false);


        mListView =(ListView)view.findViewById(R.id.listView);
        titleTextView =(TextView)view.findViewById(R.id.title_header);
        backButton = (ImageButton)view.findViewById(R.id.back_button_header);
        titleTextView.setText("应用推荐");
        titleTextView.setTypeface(CosmeticsApplication.sTypeface);
        // Back closes the whole host activity, not just this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        /** Tells the {@link android.app.FragmentManager} to retain this Fragment across Activity
         * re-creations. This method should not be called on a Fragment nested within another Fragment.
         * That is, calling this method on a Fragment that is within another Fragment will throw a
         * {@link IllegalStateException}
         * See : developer.android.com/reference
         */

        setRetainInstance(true);


        // The retained fragment fetches and starts its thread once; a view made again gets the
        // items already loaded.
        if (mThumbnailThread != null) {
            // If the fetch is still running, mItems is null and the list gets no adapter until
            // onPostExecute binds one.
            setupAdapter(view);
            return view;
        }
        // onPostExecute runs later on the UI thread, after this method returns, so the downloader
        // created below already exists when rows start queueing icons.
        new FetchItemsTask().execute();


        // Set up the background thread that will download images
        // and create a Handler for communicating with UI thread
        mThumbnailThread = new ThumbnailDownloader<Link>(new Handler());
        // Callbacks arrive on the UI thread through the Handler created above. The bitmap is
        // cached and drawn only while the fragment is visible. A bitmap that arrives while it is
        // hidden is dropped, and the row queues it again the next time it is bound.
        mThumbnailThread.setListener(new ThumbnailDownloader.Listener<Link>() {
            public void onThumbnailDownloaded(Link target, Bitmap thumbnail) {
                if (isVisible()) {
                    //Draw the downloaded image into view.
                    Cache.getInstance().getLru().put(target.getId(),thumbnail);
                    // Links prefetched ahead of the visible rows have a null view here, so for
                    // them the bitmap is only cached, and notifyDataSetChanged redraws the bound
                    // rows from the cache.
                    ImageView imageView = target.getImageView();
                    if (imageView != null) {
                        imageView.setImageBitmap(thumbnail);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        mThumbnailThread.start(); /* Start thumbnail download thread and goes into Runnable Queue */
        mThumbnailThread.getLooper();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThumbnailThread.quit(); /* Quit the thumbnail background download thread */
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Static references are cleared so they do not hold the destroyed view; the next
        // onCreateView sets them again.
        mThumbnailThread.clearQueue(); /* Remove old requests queued up for processing */
        mListView = null;
        mAdapter = null;
    }


    /**
     * Reads only fields, not the view passed in. A null mItems leaves the list with no adapter.
     */
    void setupAdapter(View v) {
        if (getActivity() == null || mListView == null) return;

        if (mItems != null) {
            mAdapter = new GalleryItemAdapter(mItems);
            mListView.setAdapter(mAdapter);
        } else {
            mListView.setAdapter(null);
        }


    }

    /* A simple private class to display results from json
     * using an ArrayAdapter
     */

    private class GalleryItemAdapter extends ArrayAdapter<Link> {
        /**
         * simple_list_item_1 only reaches the base class, because getView inflates list_item_link
         * itself.
         */
        public GalleryItemAdapter(ArrayList<Link> items) {
            super(getActivity(),
                    android.R.layout.simple_list_item_1,items);
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Rows are reused when recycled, so every view in the row is set again below for the
            // current item.
            if (convertView == null) {

                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_link,null);
        }



            final Link item = getItem(position);

            // A new listener is set on each bind so that a recycled row opens the link of the item
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("WebViewActivity.URL", item.getUrl());
                    startActivity(intent);



                }
            });

            ImageView iconImageView = (ImageView)convertView.findViewById(R.id.link_image);
            TextView mLinkName = (TextView)convertView.findViewById(R.id.link_name);
            TextView mLinkDescription = (TextView)convertView.findViewById(R.id.link_description);



            mLinkName.setTypeface(mTypeface);
            mLinkDescription.setTypeface(mTypeface);

            mLinkName.setText(item.getName());
            mLinkDescription.setText(item.getDescription());

            // The link keeps this ImageView so the download listener can draw into it. The
            // placeholder is set first so a recycled row does not show the previous item's icon
            // while its own icon loads.
            item.setImageView(iconImageView);
            iconImageView.setImageResource(R.drawable.ic);

            int id = item.getId();
            String url = item.getImage();






            // On every 50th row (50, 100, ...) pending requests are dropped before this row's own
            // is queued, so a long fling does not build a backlog for rows already scrolled past.
            if (position > 0 && position % 50 == 0) {
                mThumbnailThread.clearQueue();
            }

           // A cached bitmap is shown at once; otherwise the download is queued and drawn when the
           // listener fires.
           if(Cache.getInstance().getLru().get(id) != null)
            {
                iconImageView.setImageBitmap(Cache.getInstance().getLru().get(id));

            }
        else
            {
                mThumbnailThread.queueThumbnail(item, url);
            }

            // Prefetch: the loop stops before position + 10, so it queues the next nine rows that
            // are not cached yet. Example: at position 20 it covers rows 21 to 29, cut short at
            // getCount() near the end of the list.
            int nLoaded_delta = 10;
            for (int i = position + 1; i < position + nLoaded_delta; i++) {
                if (i < getCount()) {
                    Link linkN = getItem(i);
                    // With no view attached, a prefetched bitmap is only cached until its row is
                    // bound.
                    linkN.setImageView(null);

                    if (Cache.getInstance().getLru().get(linkN.getId()) == null) {
                        mThumbnailThread.queueThumbnail(linkN, linkN.getImage());

                    }
                }
            }

            return convertView;
        }
    }

    /* AsyncTask Download api results in json and
     * convert them to ArrayAdapter for display

     */
    private class FetchItemsTask extends AsyncTask<Void,Void,ArrayList<Link>> {
        @Override
        protected ArrayList<Link> doInBackground(Void... params) {
            // Runs on a worker thread, so the fetch does not block the UI.
            return  new FlickrFetchr().fetchLinks();

        }

        @Override
        protected void onPostExecute(ArrayList<Link> items) {
            // Runs on the UI thread. mItems is stored first because setupAdapter reads it from the
            // field.
            mItems = items;
            for(Link c : mItems){
                LinkLab.get(getActivity()).addLink(c);
            }
            setupAdapter(v);
        }
    }

    /**
     * Binds list_item_link rows for Product items and sets only their fonts; a click opens
     * WebViewActivity with no extras.
     */
    private class ProductAdapter extends ArrayAdapter<Product> {
        public ProductAdapter(ArrayList<Product> products) {
            super(getActivity(), android.R.layout.simple_list_item_1, products);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_link, null);
            }
            mLinkDescription = (TextView)convertView.findViewById(R.id.link_description);
            mLinkName = (TextView)convertView.findViewById(R.id.link_name);

            mLinkDescription.setTypeface(CosmeticsApplication.sTypeface);
            mLinkName.setTypeface(CosmeticsApplication.sTypeface);


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    startActivity(intent);

                }
            });




            return convertView;
        }
    }



}
