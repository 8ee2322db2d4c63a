/*
 * Lets a GridView report the full height of all its rows when expanded, so a parent ScrollView can
 * scroll it instead of giving it a clipped height. setExpanded must be called before the layout
 * pass for the change to apply.
 */
package com.belvalix.comestics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside a ScrollView: when expanded it takes the height of all its rows.
 */
public class ExpandableHeightGridView extends GridView {
    private boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // MEASURED_SIZE_MASK is the largest size a measure spec can carry, so AT_MOST with it
            // lets the grid measure every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Copies the measured height into the layout params, which keeps later layout passes
            // at full height.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
