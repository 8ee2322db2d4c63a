/*
 * Lays a fast-scroll strip over a ListView. The constructor adds one centred popup TextView. init
 * keeps the list and the Scrollable and installs a scroll listener, and the Scrollable then
 * supplies both the popup text and the row to jump to. onTouchEvent maps a touch's height on the
 * strip to a row. Until init runs, mList is null and touches are refused.
 */
package com.belvalix.comestics.quickscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A fast-scroll strip beside a list: dragging along it scrolls the list and shows the touched row's
 * indicator (a brand's first letter) in a popup; while the list itself scrolls, the popup shows the
 * first visible row's.
 */
public class QuickScroll extends FrameLayout {
    public static final int BLUE_LIGHT = Color.parseColor("#FF33B5E5");
    public static final int BLUE_LIGHT_SEMITRANSPARENT = Color.parseColor("#8033B5E5");

    private ListView mList;
    private Scrollable mScrollable;
    private final TextView mPopup;
    /**
     * Holds the last state the list reported. onScroll changes the popup text only while this is
     * not idle, so onScroll calls made while the list is at rest leave the text alone.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPopup = new TextView(context);
        mPopup.setGravity(Gravity.CENTER);
        mPopup.setVisibility(INVISIBLE);
        addView(mPopup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void init(int type, ListView list, Scrollable scrollable, int style) {
        mList = list;
        mScrollable = scrollable;
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // Shows the popup for touch scrolls and flings and hides it as soon as the list
                // comes to rest.
                mPopup.setVisibility(scrollState == SCROLL_STATE_IDLE ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The total > 0 check keeps an empty list from asking the Scrollable about row 0.
                if (total > 0 && mScrollState != SCROLL_STATE_IDLE) {
                    mPopup.setText(mScrollable.getIndicatorForPosition(first, 0));
                }
            }
        });
    }

    public void setFixedSize(int size) {
        mPopup.setEms(size);
    }

    public void setPopupColor(int backgroundColor, int borderColor, int borderWidth, int textColor,
            float textSize) {
        mPopup.setBackgroundColor(backgroundColor);
        mPopup.setTextColor(textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mList == null || mList.getCount() == 0) {
            return false;
        }
        // Maps touch height to a row in proportion. On a 400 px strip with 20 rows, y=130 gives
        // 130/400*20 = 6.5, truncated to row 6. Math.max(1, …) keeps a strip of height 0, not yet
        // laid out, from producing an infinite value.
        int row = (int) (event.getY() / Math.max(1, getHeight()) * mList.getCount());
        // Clamps drags past either end. y=-10 gives row 0, and any y beyond the bottom gives the
        // last row, getCount()-1.
        row = Math.max(0, Math.min(row, mList.getCount() - 1));
        mPopup.setText(mScrollable.getIndicatorForPosition(row, 0));
        // Keeps the popup up for the whole drag and hides it on lift.
        mPopup.setVisibility(event.getAction() == MotionEvent.ACTION_UP ? INVISIBLE : VISIBLE);
        // Passes the row through getScrollPosition, so the adapter decides which list position the
        // selection lands on.
        mList.setSelection(mScrollable.getScrollPosition(row, 0));
        return true;
    }
}
