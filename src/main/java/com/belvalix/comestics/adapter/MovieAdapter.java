/*
 * Adapts a list of MarvelMovie items to plain TextView rows showing their titles. It gives
 * QuickScroll a one-letter indicator per row, with the scroll position equal to the row position.
 */
package com.belvalix.comestics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalix.comestics.model.MarvelMovie;
import com.belvalix.comestics.quickscroll.Scrollable;

import java.util.ArrayList;

/**
 * The movie list's rows; QuickScroll indexes them by the title's first letter.
 */
public class MovieAdapter extends BaseAdapter implements Scrollable {
    private final ArrayList<MarvelMovie> mMovies;

    public MovieAdapter(ArrayList<MarvelMovie> movies) {
        mMovies = movies;
    }

    @Override
    public int getCount() {
        return mMovies.size();
    }

    @Override
    public MarvelMovie getItem(int position) {
        return mMovies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it makes a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(getItem(position).getTitle());
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // Upper-cases the title's first character, so "iron man" shows "I".
        return getItem(childposition).getTitle().substring(0, 1).toUpperCase();
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // There is no grouping: the group position is ignored and the child position is the scroll
        // target.
        return childposition;
    }
}
