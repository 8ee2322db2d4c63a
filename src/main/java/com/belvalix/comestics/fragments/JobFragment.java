/*
 * Shows a fixed list of occupation labels on a wheel and keeps the latest settled choice in mJob,
 * which the submit handler then reads. The scroll listener writes mJob once a drag ends. The
 * change listener only refreshes the label text while no drag is running, and the click listener
 * animates the wheel to the tapped row. The scroll and change listeners share wheelScrolled, so it
 * must be raised before the changes that arrive during a drag. Both buttons branch on mParam1, so
 * one picker serves a first-run flow and a request-result flow.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvalix.comestics.MainActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MyArrayWheelAdapter;
import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * Lets the user pick an occupation on a wheel. With the "StartActivity_FLAG" argument, submit
 * stores it under "job" and moves on to MainActivity. Otherwise the choice goes back to the
 * calling activity under EXTRA_JOB.
 */
public class JobFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Key under which the chosen label is put on the result intent; the caller reads the label
     * back from that intent.
     */
    public static final String EXTRA_JOB = "JobFragment_EXTRA";

    /**
     * Default choice, returned if submit is pressed before any scroll finishes. It is the same
     * label as items[6], where the wheel starts (13 / 2 = 6), so the shown row and the stored
     * value agree at first.
     */
    String mJob = "服务业";

    private String mParam1;
    private String mParam2;



    public JobFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle so they survive re-creation, and onCreate reads
     * them back. Passing "StartActivity_FLAG" as param1 selects the first-run behaviour of both
     * buttons.
     */
    public static JobFragment newInstance(String param1, String param2) {
        JobFragment fragment = new JobFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the public constructor has no arguments, so both fields keep their
        // null default here.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_job_picker, container, false);


        Button mBackButton = (Button) v.findViewById(R.id.back_button_header);
        Button mSubmitButton = (Button) v.findViewById(R.id.save_button_header);



        mBackButton.setTypeface(CosmeticsApplication.sTypeface);
        mSubmitButton.setTypeface(CosmeticsApplication.sTypeface);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the start flow this picker is on the back stack, so back only pops it.
                // Otherwise the cancel is reported with RESULT_CANCELED.
                if (mParam1.equals("StartActivity_FLAG"))
                    getFragmentManager().popBackStack();
                else {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParam1.equals("StartActivity_FLAG")) {
                    // commit() writes the preference file synchronously, so "job" is stored before
                    // MainActivity is started.
                    getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                            .putString("job", mJob).commit();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_JOB, mJob);
                    // RESULT_FIRST_USER means a choice was made. The caller reads the label from
                    // EXTRA_JOB.
                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                    getActivity().finish();


                }

            }
        });

        final WheelView wheelView = (WheelView) v.findViewById(R.id.hour);
        final TextView mJobTextView = (TextView) v.findViewById(R.id.skin_budget_text_view);

        // Row labels in display order. Both listeners index straight into this array with the
        // wheel position, so reordering it changes which label each position stands for.
        final String items[] = new String[]{
                "学生",
                "教师",
                "企业职员",
                "政府机构工作人员",
                "医护人员",
                "企业家",
                "服务业",
                "自由职业者",
                "工人",
                "农民",
                "退休",
                "失业",
                "其他"
        };
        String ss[] = new String[]{
                "白菜价神马的我最喜欢了！",
                "面子工程的投入是值得的！",
                "我一定是很多品牌的VIP！",
                "仰视我吧，我就是传说中的土豪！"

         };


        // The adapter draws the rows from items, using 18 for the text size and a light grey
        // colour.
        MyArrayWheelAdapter<String> adapter = new MyArrayWheelAdapter<String>(getActivity(), items);
        adapter.setTextSize(18);
        adapter.setTextColor(Color.parseColor("#BDBDBD"));
        wheelView.setViewAdapter(adapter);
        // Integer division puts the start at row 6 of the 13 rows.
        wheelView.setCurrentItem(items.length / 2); //初始数字中间的位置
        // Nine of the 13 rows are visible at once, centred on the current row.
        wheelView.setVisibleItems(9);
        addChangingListener(wheelView, "hour");




        OnWheelChangedListener wheelListener = new OnWheelChangedListener()  {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changes made while a drag is in progress are skipped here. The outcome of a drag
                // is stored in mJob and shown when scrolling finishes.
                if (!wheelScrolled) {
                    wheelChanged = true;
                    wheelChanged = false;
                    mJobTextView.setText(items[wheelView.getCurrentItem()]);
                    Log.i("item is ", "" + wheelView.getCurrentItem());

                }
            }
        };
        wheelView.addChangingListener(wheelListener);

        // A tap animates the wheel to the tapped row instead of jumping there.
        OnWheelClickedListener click = new OnWheelClickedListener()  {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        wheelView.addClickingListener(click);
        // Scroll start raises wheelScrolled so that onChanged stays quiet during the drag. Scroll
        // finish lowers it, then reads the settled index and writes both mJob and the label.
        // Example: a fling from row 6 that ends on row 2 sets mJob to items[2], and it does so
        // only here.
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolled = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                wheelScrolled = false;
                wheelChanged = true;
                wheelChanged = false;
                int i = wheelView.getCurrentItem();
                mJob = items[i];
                mJobTextView.setText(items[i]);

            }
        };
        wheelView.addScrollingListener(scrollListener);


        return v;
    }

    /**
     * wheelScrolled is true between scroll start and finish, and it gates the label update in
     * onChanged.
     */
    private boolean wheelChanged = false;
    private boolean wheelScrolled = false;

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
    }

}
