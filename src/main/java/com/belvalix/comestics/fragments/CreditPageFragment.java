/*
 * Shows one credit-exchange product and routes a tap on it to the next screen. onCreate starts a
 * ThumbnailDownloader whose listener caches each downloaded bitmap by URL and sets it on the
 * product's ImageView. onCreateView finds the product whose id equals the param1 argument in
 * MyCreditPagesFragment.mProducts, fills the texts, and either shows a cached image or queues a
 * download. A tap compares the stored user credit and the product end time to choose
 * CreditEmptyActivity, ConfirmActivity or TryThankActivity.
 */
package com.belvalix.comestics.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.comestics.ConfirmActivity;
import com.belvalix.comestics.CreditEmptyActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.TryThankActivity;
import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.adapter.ThumbnailDownloader;
import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.CosmeticsApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CreditPageFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Holds the first product in the shared list whose id matches param1, or stays null if none
     * matches; the delayed download task and the click listener both read it.
     */
    ActivityProduct activityProduct = null;
    LinearLayout mLayout;
    ImageView mImageView;
    TextView t1;
    TextView t2;
    TextView t3;
    TextView duetime;
    TextView number;
    TextView count;
    TextView day;
    TextView minute;
    TextView second;
    TextView name;
    TextView price;
    /**
     * Created and started in onCreate, which runs before onCreateView, so the view code can queue
     * work on it; the queue is cleared in onDestroyView and the thread is stopped in onDestroy.
     */
    ThumbnailDownloader<ActivityProduct> mThumbnailThread;
    /**
     * param1 must be a decimal product id, because onCreateView parses it with Integer.parseInt;
     * keeping it in the arguments bundle lets it be read again when the fragment is recreated.
     */
    public static CreditPageFragment newInstance(String param1, String param2) {
        CreditPageFragment fragment = new CreditPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the download thread started in onCreate, pairing the two lifecycle calls.
        mThumbnailThread.quit();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending download requests once the views they would fill are gone, while the
        // thread itself keeps running until onDestroy.
        mThumbnailThread.clearQueue();
    }


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CreditPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is built on the thread running onCreate, which is the main thread, and is
        // handed to the downloader.
        mThumbnailThread = new ThumbnailDownloader<>(new Handler());
        mThumbnailThread
                .setListener(new ThumbnailDownloader.Listener<ActivityProduct>() {
                    public void onThumbnailDownloaded(
                            ActivityProduct product, Bitmap thumbnail) {
                        // Only a visible fragment stores and shows the bitmap, so a result
                        // arriving while the page is off screen is neither cached nor displayed.
                        if (isVisible()) {
                            // Cached under the product URL, the same key that onCreateView looks
                            // up before asking for a download.
                            Cache.getInstance().getLru().put(product.getUrl(), thumbnail);
                            ImageView imageView = product.getImageView();
                            if (imageView != null)
                                imageView.setImageBitmap(thumbnail);
                        }
                    }

                });

        mThumbnailThread.start();
        mThumbnailThread.getLooper();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_credit_page, container, false);
        t1 = (TextView) v.findViewById(R.id.t1);
        t2 = (TextView) v.findViewById(R.id.t2);
        t3 = (TextView) v.findViewById(R.id.t3);
        TextView t4 = (TextView) v.findViewById(R.id.due_time_text);
        duetime = (TextView) v.findViewById(R.id.due_time);
        number = (TextView) v.findViewById(R.id.number);
        count = (TextView) v.findViewById(R.id.count);
        day = (TextView) v.findViewById(R.id.day);
        minute = (TextView) v.findViewById(R.id.minute);
        second = (TextView) v.findViewById(R.id.second);
        name = (TextView) v.findViewById(R.id.name);
        price = (TextView) v.findViewById(R.id.price);
        mLayout = (LinearLayout) v.findViewById(R.id.layout);
        mImageView = (ImageView) v.findViewById(R.id.image);
        t1.setTypeface(CosmeticsApplication.sTypeface);
        t2.setTypeface(CosmeticsApplication.sTypeface);
        t3.setTypeface(CosmeticsApplication.sTypeface);
        t4.setTypeface(CosmeticsApplication.sTypeface);
        day.setTypeface(CosmeticsApplication.sTypeface);
        minute.setTypeface(CosmeticsApplication.sTypeface);
        second.setTypeface(CosmeticsApplication.sTypeface);
        name.setTypeface(CosmeticsApplication.sTypeface);
        price.setTypeface(CosmeticsApplication.eTypeface);
        number.setTypeface(CosmeticsApplication.sTypeface);
        count.setTypeface(CosmeticsApplication.sTypeface);
        duetime.setTypeface(CosmeticsApplication.eTypeface);
        // A null or non-numeric argument throws here. If no product in the shared list matches,
        // activityProduct stays null, the fields keep their layout text and a tap does nothing.
        int id = Integer.parseInt(mParam1);
        // Linear scan of the static list from the pages fragment; if ids repeat, the first match
        // wins because of the break.
        int size = MyCreditPagesFragment.mProducts.size();
        for(int i = 0; i < size; i++) {
            if(MyCreditPagesFragment.mProducts.get(i).getId() == id) {
                activityProduct = MyCreditPagesFragment.mProducts.get(i);
                break;
            }
        }
        if (activityProduct != null) {
            activityProduct.setImageView(mImageView);
            name.setText(activityProduct.getProductName());
            price.setText("¥" + activityProduct.getPrice());
            number.setText("使用" + activityProduct.getPoints() + "积分");
            // An end time such as "yyyy-MM-dd HH:mm:ss" splits on the space, so strings[0] is just
            // the date part shown as the due date; a null end time would throw here.
            String[] strings=activityProduct.getEndtime().split(" ");
            duetime.setText("" + strings[0]);

            Log.i("activityProduct","" + activityProduct.getId());
        }

        if(activityProduct != null) {
            String url = activityProduct.getUrl();
            // A cache hit is shown at once; on a miss the download is queued only after a 2000 ms
            // delay, posted on a Handler of the current thread.
            if (Cache.getInstance().getLru().get(url) != null)
                mImageView.setImageBitmap(Cache.getInstance().getLru().get(url));
            else {
                if (mThumbnailThread != null && activityProduct != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mThumbnailThread.queueThumbnail(activityProduct, activityProduct.getUrl());
                        }
                    }, 2000);
                    Log.i("get ",activityProduct.getId()+activityProduct.getUrl());
                }
            }
        }

        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No product in the shared list has this page's id.
                if (activityProduct == null) {
                    return;
                }
                Intent intent;
                SharedPreferences pres = getActivity().getSharedPreferences(
                        "first_pref", 0);
                // Credit is stored as a string, and a missing entry reads as "0". For example, a
                // user with 100 credit tapping a 150-point product gets CreditEmptyActivity.
                int points = Integer.parseInt(pres.getString("user_credit",
                        "0"));
                if (points < activityProduct.getPoints()) {
                    intent = new Intent(getActivity(), CreditEmptyActivity.class);
                    startActivity(intent);
                } else {

                    // Changes the default time zone for the whole process, not just this screen,
                    // so the formatter below and Calendar.getInstance both use GMT+8.
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cal=Calendar.getInstance(TimeZone.getDefault());
                    Calendar cal1=Calendar.getInstance();
                    try {
                        // If parsing fails, cal1 keeps the time it was created with, a moment
                        // after cal, and the comparison below runs on those two nearly equal
                        // values.
                        cal1.setTime(formatter.parse(activityProduct.getEndtime()));
                        Log.i("1111", activityProduct.getEndtime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.i("=========", "geshi wrong");
                        System.out.println("=========");
                    }

                    // A negative result means now is before the end time, so the exchange goes
                    // ahead with the activity id and the exchange flag; at or after the end time,
                    // TryThankActivity opens with "expire_time".
                    if(cal.compareTo(cal1)<0){
                        Log.i("aaaa", formatter.format(cal.getTime())+"<"+formatter.format(cal1.getTime()));
                        intent = new Intent(getActivity(), ConfirmActivity.class);
                        String id=""+activityProduct.getActivityid();
                        intent.putExtra("CONFIRMACTIIVTY_EXTA", id);
                        intent.putExtra("CONFIRMACTIIVTY_EXTA_EXCHANGE", "yes");
                        startActivity(intent);
                    }else {
                        Log.i("bbbb", formatter.format(cal.getTime())+">="+ formatter.format(cal1.getTime()));
                        intent = new Intent(getActivity(), TryThankActivity.class);
                        intent.putExtra("TryThankActivity_EXTRA", "expire_time");
                        startActivity(intent);

                    }
                }

            }
        });


        return v;
    }
}
