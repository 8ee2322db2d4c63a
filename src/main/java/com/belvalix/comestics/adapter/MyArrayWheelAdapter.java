/*
 * Supplies a wheel widget with rows built from an array of items, each shown as text in the
 * application-wide typeface. getItem reuses or creates a row view through getView, finds its
 * TextView through getTextView, and fills it from getItemText. getItemsCount bounds the index in
 * all of these. The inherited resource ids decide whether rows are plain TextViews made in code or
 * inflated layouts.
 */
package com.belvalix.comestics.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class MyArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    /**
     * Held by reference, not copied; its length fixes the row count.
     */
    private T items[];

    public MyArrayWheelAdapter(Context context, T items[]) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array give null; for a two-item array, index 2 returns null.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items pass through unchanged, so styled text survives; other items use
            // toString.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // With no text id the row itself must be the TextView; a row that is not a TextView
            // gives null rather than an error.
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
     * res 0 gives no view, TEXT_VIEW_ITEM_RESOURCE a plain TextView built in code, and any other
     * value a layout inflated without attaching it to parent.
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
        // Out-of-range indexes return null without touching convertView.
        if (index >= 0 && index < getItemsCount()) {
            // A recycled view is refilled; only a missing one is built, using the inherited item
            // resource id.
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                // Null text is shown as empty, so no stale text remains on a reused row.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);
                textView.setTypeface(CosmeticsApplication.sTypeface);
                // Only the TextView built in code gets the default styling; inflated layouts
                // keep their own.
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
