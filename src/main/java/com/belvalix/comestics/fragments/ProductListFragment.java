/*
 * Shows two fetched product lists, picked by the static Type (1 for mHuFuItems, 2 for
 * mCaiZhuangItems), with a thumbnail image on each row. onCreate starts one FetchItemsTask per
 * type and starts a ThumbnailDownloader whose listener stores each bitmap in the shared Cache LRU
 * and sets it on the product's current ImageView. onCreateView builds the header, the two toggle
 * buttons and, on the first visit only, a guide overlay. setupAdapter binds whichever list matches
 * Type; it runs both when the view is made and when the fetch for the shown type finishes, so
 * either may happen first. GalleryItemAdapter inflates rows that alternate in layout by position
 * and queues thumbnails that are not yet cached for each row and the rows after it.
 */
package com.belvalix.comestics.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.ProductDetailActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;

import java.util.ArrayList;

public class ProductListFragment extends Fragment{

    /**
     * Key under which newInstance stores listId in the arguments Bundle.
     */
    public static final String EXTRA_CRIME_ID = "criminalintent.CRIME_ID";

    ListView mListView;
    ArrayList<Product> mHuFuItems,mCaiZhuangItems;
    GalleryItemAdapter mAdapter,mAdapter2;
    ImageButton mBackButton;
    Button mCaiZhuangButton,mHuFuButton;
    TextView mTitleText;
    Typeface mTypeface = CosmeticsApplication.sTypeface;
    /**
     * Static, so it is shared by every instance; newInstance sets it and onCreateView reads it to
     * choose the title, where 0 picks one title and any other value the other.
     */
    static int id;
    /**
     * Public and static, so the chosen list stays chosen across instances of this fragment; the
     * adapter also reads it to number the steps.
     */
    public static int Type = 1;
    /**
     * Preferences file used both here and by FetchItemsTask for the user id.
     */
    public static final String SHAREDPREFERENCES_NAME = "first_pref";

    SharedPreferences preferences;
    /**
     * Read in onCreate, and true when the key was never written; set to false when the guide
     * overlay is tapped.
     */
    boolean isFirstIn;

    public static ProductListFragment newInstance(int listId) {
        Bundle args = new Bundle();

        ProductListFragment.id = listId;
        args.putSerializable(EXTRA_CRIME_ID, listId);

        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    ThumbnailDownloader<Product> mThumbnailThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.crimes_title);
        // The fragment is retained across configuration changes, so onCreate, and with it both
        // fetches and the thumbnail thread, runs once while the view may be rebuilt many times.
        setRetainInstance(true);
        // One task per type; each task stores only its own list, so the two may finish in either
        // order.
        new FetchItemsTask().execute("1");
        new FetchItemsTask().execute("2");

        // The Handler is created here on the main thread and so belongs to the main looper.
        mThumbnailThread = new ThumbnailDownloader<Product>(new Handler());
        mThumbnailThread.setListener(new ThumbnailDownloader.Listener<Product>() {
            @Override
            public void onThumbnailDownloaded(Product product, Bitmap thumbnail) {
                // When the fragment is not visible the bitmap is neither cached nor shown.
                if (isVisible()) {
                    Cache.getInstance().getLru().put(product.getUrl(), thumbnail);
                    // Preloaded products have a null ImageView, so their thumbnail only goes into
                    // the cache.
                    ImageView imageView = product.getImageView();
                    if (imageView != null){
                        imageView.setImageBitmap(thumbnail);
                    }
                    // Rebinding makes getView find the newly cached bitmap for rows whose
                    // ImageView was cleared by a preload.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mThumbnailThread.start();
        mThumbnailThread.getLooper();

        preferences =  getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Written and committed synchronously every time the fragment is created.
        editor.putInt("show_ad", 1);
        editor.commit();

        isFirstIn = preferences.getBoolean("isFirstInProductList",true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_list,container,false);

        mHuFuButton = (Button)v.findViewById(R.id.hufu_button_product_list_fragment);
        mCaiZhuangButton = (Button)v.findViewById(R.id.caizhuang_button_product_list_fragment);

        // First visit: the toggles stay hidden behind a guide overlay whose sample row gets fixed
        // text, styled like an even row in getView.
        if(isFirstIn) {
            mCaiZhuangButton.setVisibility(View.INVISIBLE);
            mHuFuButton.setVisibility(View.INVISIBLE);

            final  FrameLayout backgroundLayout = (FrameLayout) v.findViewById(R.id.background_view);
            backgroundLayout.setVisibility(View.VISIBLE);
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backgroundLayout.setVisibility(View.GONE);
                    mCaiZhuangButton.setVisibility(View.VISIBLE);
                    mHuFuButton.setVisibility(View.VISIBLE);
                    // Both the preference and the field are cleared, so later fragments and views
                    // rebuilt for this retained one skip the overlay.
                    preferences.edit().putBoolean("isFirstInProductList",false).commit();
                    isFirstIn = false;
                }
            });

            Button leftButton = (Button)v.findViewById(R.id.left_button);
            Button rightButton = (Button)v.findViewById(R.id.right_button);
            leftButton.setTypeface(CosmeticsApplication.sTypeface);
            rightButton.setTypeface(CosmeticsApplication.sTypeface);

            TextView tv1 = (TextView) v.findViewById(R.id.find_text);
            tv1.setTypeface(CosmeticsApplication.sTypeface);

            TextView centerVTextView = (TextView) v.findViewById(R.id.center_text);
            centerVTextView.setTypeface(CosmeticsApplication.sTypeface);

            TextView likeNumber = (TextView) v.findViewById(R.id.like_number);
            likeNumber.setTextColor(Color.parseColor("#31AADE"));
            likeNumber.setTypeface(CosmeticsApplication.eTypeface);
            TextView percent = (TextView) v.findViewById(R.id.percent);
            percent.setTextColor(Color.parseColor("#31AADE"));
            percent.setTypeface(CosmeticsApplication.eTypeface);
            ((TextView)v.findViewById(R.id.t3 )).setTextColor(Color.parseColor("#31AADE"));

            TextView stepNum = (TextView) v.findViewById(R.id.stepNum);
            TextView stepName = (TextView) v.findViewById(R.id.stepName);
            stepName.setTypeface(mTypeface);
            stepNum.setTypeface(CosmeticsApplication.eTypeface);
            stepNum.setText("Step1");
            stepName.setText("眼唇卸妆");
            ((TextView)v.findViewById(R.id.t1 )).setTypeface(mTypeface);
            ((TextView)v.findViewById(R.id.t2 )).setTypeface(mTypeface);
            ((TextView)v.findViewById(R.id.t3 )).setTypeface(CosmeticsApplication.eTypeface);
            TextView productName = (TextView) v.findViewById(R.id.product_name);
            productName.setTypeface(CosmeticsApplication.sTypeface);

            productName.setText("羽西灵芝生机焕活洁面乳");

        }

        mBackButton = (ImageButton)v.findViewById(R.id.back_button_header);
        mTitleText = (TextView)v.findViewById(R.id.title_header);
        mListView =(ListView) v.findViewById(R.id.listView);
        // The list chosen by Type is the one setupAdapter bound, so the clicked position indexes
        // the same items the row showed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                Product product = null;
                if(Type == 1) {
                     product = mHuFuItems.get(position);
                }else{
                    product = mCaiZhuangItems.get(position);
                }
                intent.putExtra("criminalintent.PRODUCT_ID", product.getId());
                // Type is passed as a string, for example "2".
                intent.putExtra("criminalintent.TYPE", "" + Type);
                startActivity(intent);
            }
        });
        mTitleText.setText("猜你喜欢");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTitleText.setTypeface(mTypeface);

        mHuFuButton.setTypeface(mTypeface);
        mCaiZhuangButton.setTypeface(mTypeface);

        // The button colours follow the saved Type, so a rebuilt view highlights the current
        // selection.
        if(Type == 1){
            mCaiZhuangButton.setTextColor(Color.parseColor("#C4C6C8"));
            mHuFuButton.setTextColor(Color.parseColor("#000000"));
        } else {
            mHuFuButton.setTextColor(Color.parseColor("#C4C6C8"));
            mCaiZhuangButton.setTextColor(Color.parseColor("#000000"));
        }

        // Rebinds only when the selection actually changes; if that list has not arrived yet,
        // setupAdapter clears the ListView and the later fetch fills it.
        mHuFuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaiZhuangButton.setTextColor(Color.parseColor("#C4C6C8"));
                mHuFuButton.setTextColor(Color.parseColor("#000000"));
                if(Type == 2){
                    Type = 1;
                    setupAdapter(Type);

                }
            }
        });
        // Mirror of the other toggle, switching from type 1 to type 2.
        mCaiZhuangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHuFuButton.setTextColor(Color.parseColor("#C4C6C8"));
                mCaiZhuangButton.setTextColor(Color.parseColor("#000000"));
                if(Type == 1) {
                    Type = 2;
                    setupAdapter(Type);
                }
            }
        });

        // Overrides the title set above, depending on the static id.
        if(id == 0)
            mTitleText.setText("猜你喜欢");
        else
            mTitleText.setText("点评产品");

        // A view made again for the retained fragment shows the list already loaded.
        setupAdapter(Type);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread is stopped only when the fragment itself is destroyed, because a retained
        // fragment outlives its views.
        mThumbnailThread.quit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests point at ImageViews of the view being destroyed, so they are dropped
        // here.
        mThumbnailThread.clearQueue();
    }

    /**
     * Fetches one list in the background; the type comes from the single string parameter and is
     * kept in the field for onPostExecute.
     */
    private class FetchItemsTask extends AsyncTask<String,Void,ArrayList<Product>> {
        int type;
        @Override
        protected ArrayList<Product> doInBackground(String... params) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            // userID is null when "system_id_copy" has never been stored.
            String userID = sharedPreferences.getString("system_id_copy", null);
            // The parameter must be a number string; onCreate passes "1" or "2".
            type = Integer.parseInt(params[0]);
            return new FlickrFetchr().fetchRecommend(userID,type);
        }

        @Override
        protected void onPostExecute(ArrayList<Product> items) {
            // A null or empty result leaves the previous list and the adapter as they were.
            if(items != null && items.size() > 0){
                if(type == 1) {
                    mHuFuItems = items;
                    // The last fetched element is removed, so a result of 6 products leaves 5 in
                    // the list.
                    mHuFuItems.remove(mHuFuItems.size()-1);
                }else{
                    mCaiZhuangItems = items;
                    mCaiZhuangItems.remove(mCaiZhuangItems.size()-1);
                }
                // items is the same list as mHuFuItems or mCaiZhuangItems, so the dropped element is
                // not added to ProductLab.
                for (Product c : items) {
                    // Each remaining product is added to the ProductLab singleton obtained with
                    // the activity.
                    ProductLab.get(getActivity()).addProduct(c);
                }
                // The list is bound only when it is the one on screen, so the other type's result
                // arriving later does not replace the visible list.
                if (type == Type )
                    setupAdapter(Type);
            }
        }
    }

    void setupAdapter(int type) {
        // Returns early when called before onCreateView has found the ListView or after the
        // activity is gone, which can happen when a fetch finishes.
        if (getActivity() == null || mListView == null) return;

        if (mHuFuItems != null && type == 1) {
            mAdapter = new GalleryItemAdapter(mHuFuItems);
            mListView.setAdapter(mAdapter);
        } else if (mCaiZhuangItems != null && type == 2){
            mAdapter = new GalleryItemAdapter(mCaiZhuangItems);
            mListView.setAdapter(mAdapter);
        } else {
            // A null adapter empties the screen while the chosen type's data has not arrived.
            mListView.setAdapter(null);
        }

    }

    /**
     * The layout given to super is never used, because getView inflates its own rows.
     */
    private class GalleryItemAdapter extends ArrayAdapter<Product> {
        public GalleryItemAdapter(ArrayList<Product> items) {
            super(getActivity(), android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Even positions use list_item_product with #31AADE accents and odd positions the
            // reversed layout with #E8168B; convertView is always replaced by a fresh inflation,
            // so the layout always matches the position.
            if(position % 2 == 0) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_product, null);
                TextView likeNumber = (TextView) convertView.findViewById(R.id.like_number);
                likeNumber.setTextColor(Color.parseColor("#31AADE"));
                likeNumber.setTypeface(CosmeticsApplication.eTypeface);
                TextView percent = (TextView) convertView.findViewById(R.id.percent);
                percent.setTextColor(Color.parseColor("#31AADE"));
                percent.setTypeface(CosmeticsApplication.eTypeface);
                ((TextView) convertView.findViewById(R.id.t3 )).setTextColor(Color.parseColor("#31AADE"));
            }else{
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_product_reversed,null);
                TextView likeNumber = (TextView) convertView.findViewById(R.id.like_number);
                likeNumber.setTextColor(Color.parseColor("#E8168B"));
                likeNumber.setTypeface(CosmeticsApplication.eTypeface);
                TextView percent = (TextView) convertView.findViewById(R.id.percent);
                percent.setTextColor(Color.parseColor("#E8168B"));
                percent.setTypeface(CosmeticsApplication.eTypeface);
                ((TextView) convertView.findViewById(R.id.t3 )).setTextColor(Color.parseColor("#E8168B"));
            }

            Product item = getItem(position);

            TextView stepNum = (TextView) convertView.findViewById(R.id.stepNum);
            TextView stepName = (TextView) convertView.findViewById(R.id.stepName);
            stepName.setTypeface(mTypeface);
            stepNum.setTypeface(CosmeticsApplication.eTypeface);
            String name = item.getProcedureName();
            int pid = position + 1;
            // The step number comes from the product's procedure id, and type 2 subtracts 21, so
            // procedure id 23 shows "Step2".
            pid = item.getProcedureId();
            if(Type == 2) pid = pid - 21;
            int length = name.length();
            // Names of 3 or 4 characters get size 10 and names of 5 or more get size 9; shorter
            // names keep the layout's size.
            if(length > 2 && length < 5){
                stepName.setTextSize(10);
            } else if (length > 4){
                stepName.setTextSize(9);
            }
            stepNum.setText("Step"+pid);
            stepName.setText(name);

            ImageView imageView = (ImageView)convertView.findViewById(R.id.gallery_item_imageView);

            Button backButton = (Button)convertView.findViewById(R.id.backGroundButton);

            // The button background must be a GradientDrawable; getRgb must hold a colour that
            // Color.parseColor accepts, such as "#FF0000", and alpha 77 out of 255 gives about 30%
            // opacity.
            GradientDrawable backgroundDrawable =(GradientDrawable)backButton.getBackground();
            backgroundDrawable.setColor(Color.parseColor(item.getRgb()));
            backgroundDrawable.setAlpha(77);

            TextView productName = (TextView) convertView.findViewById(R.id.product_name);
            productName.setText(item.getBrandName() + item.getProductName());
            ((TextView)convertView.findViewById(R.id.t1 )).setTypeface(mTypeface);
            ((TextView)convertView.findViewById(R.id.t2 )).setTypeface(mTypeface);
            ((TextView)convertView.findViewById(R.id.t3 )).setTypeface(CosmeticsApplication.eTypeface);

            TextView likeNumber = (TextView) convertView.findViewById(R.id.like_number);
            TextView percent = (TextView) convertView.findViewById(R.id.percent);
            likeNumber.setText("" + item.getLike());
            percent.setText("" + item.getMatch());

            productName.setTypeface(mTypeface);
            likeNumber.setTypeface(CosmeticsApplication.eTypeface);
            percent.setTypeface(CosmeticsApplication.eTypeface);

            // Lets the download listener draw straight into this row once the bitmap arrives.
            item.setImageView(imageView);
            item.setPosition(position);

            int id = item.getId();
            String url = item.getUrl();

            // A cache hit is shown at once; otherwise the item is queued and the listener sets the
            // bitmap later.
            if(Cache.getInstance().getLru().get(url) != null ){
                imageView.setImageBitmap(Cache.getInstance().getLru().get(url));
            } else {
                mThumbnailThread.queueThumbnail(item, url);
            }

            //预加载后面几项的缩略图
            for (int i = position + 1,size = position + 10; i < size; i++) {
                if (i < getCount()) {
                    Product product = getItem(i);
                    product.setImageView(null);
                    if (Cache.getInstance().getLru().get(product.getUrl()) == null) {
                        mThumbnailThread.queueThumbnail(product, product.getUrl());
                    }
                }
            }
            return convertView;
        }
    }
}
