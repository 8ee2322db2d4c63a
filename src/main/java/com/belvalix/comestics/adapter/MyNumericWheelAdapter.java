/*
 * Supplies a wheel widget with one row per integer from minValue to maxValue inclusive, each
 * formatted and drawn in the application-wide typeface. getItemsCount derives the row count from
 * the bounds, and getItemText maps a row index to its number. getItem builds or reuses the row
 * view and fills it through getView and getTextView. The shorter constructors chain to the
 * four-argument one with defaults.
 */
package com.belvalix.comestics.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class MyNumericWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * With the minimum of 0, the context-only constructor gives ten rows, 0 through 9.
     */
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private int minValue;
    private int maxValue;
    /**
     * A String.format pattern taking one int; null means plain decimal text.
     */
    private String format;

    public MyNumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public MyNumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public MyNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // The row index is an offset from minValue: with min 1 and format "%02d", index 0
            // gives "01" and index 11 gives "12".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, hence the +1: bounds 1 and 12 give 12 rows. If maxValue is below
        // minValue, the count is zero or negative and every index fails the range check.
        return maxValue - minValue + 1;
    }

    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // A zero text id means the row view itself is used when it is a TextView; otherwise
            // the id is looked up inside it.
            if (textResource == 0) {
                if (view instanceof TextView) {
                    text = (TextView) view;
                }
            } else if (textResource != 0) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        if (text != null) {
            text.setTypeface(CosmeticsApplication.sTypeface);
        }
        return text;
    }

    /**
     * res 0 gives no view, TEXT_VIEW_ITEM_RESOURCE a TextView built in code, and any other value
     * an inflated layout not attached to parent.
     */
    private View getView(int res, ViewGroup parent) {
        View view = null;
        switch (res) {
            case 0:
                break;
            case TEXT_VIEW_ITEM_RESOURCE:
                TextView textView = new TextView(context);
                textView.setTypeface(CosmeticsApplication.sTypeface);
                view = textView;
                break;
            default:
                view = inflater.inflate(res, parent, false);
        }
        return view;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = null;
        // Out-of-range indexes return null and leave convertView alone.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                textView.setTypeface(CosmeticsApplication.sTypeface);
                CharSequence text = getItemText(index);
                // Empty text replaces null, so a recycled row shows nothing stale.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);

                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            // The row may be an inflated layout; its TextView got the typeface above.
            view = convertView;
        }
        return view;
    }
}
