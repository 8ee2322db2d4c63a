/*
 * Stand-in for the kankan wheel picker library (not served by any registry), written from the
 * app's callers: a vertical wheel that shows the adapter's rows around the current item, moves
 * to a new current item when dragged or tapped, and tells its listeners (changing, then
 * scrolling finished).
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    /** How many rows fit whole in the wheel's height, from the height of a row's text. */
    private int fittingItems = Integer.MAX_VALUE;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float downY;
    private int downItem;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** An animated move is a scroll: started, changed, finished. */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (animated) {
            startScrolling();
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, currentItem);
            }
        }
        if (animated) {
            finishScrolling();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    private int rowHeight() {
        int rows = getChildCount();
        return rows > 0 && getHeight() > 0 ? Math.max(1, getHeight() / rows) : 48;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        View row = adapter.getItem(0, null, this);
        row.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        fittingItems = Math.max(1, h / Math.max(1, row.getMeasuredHeight()));
        post(this::rebuild);
    }

    /** The rows shown, as many as fit whole: the current item in the middle, its neighbours above and below. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = (Math.min(visibleItems, fittingItems) - 1) / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View row;
            if (i >= 0 && i < adapter.getItemsCount()) {
                row = adapter.getItem(i, null, this);
                row.setAlpha(i == currentItem ? 1f : 0.4f);
            } else {
                row = new View(getContext());
            }
            row.setTag(i);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int steps = (int) ((downY - event.getY()) / rowHeight());
                if (steps != 0) {
                    startScrolling();
                    setCurrentItem(downItem + steps, false);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    finishScrolling();
                } else {
                    int row = (int) (event.getY() / rowHeight());
                    View child = getChildAt(Math.max(0, Math.min(row, getChildCount() - 1)));
                    int index = child == null ? currentItem : (Integer) child.getTag();
                    if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishScrolling();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
