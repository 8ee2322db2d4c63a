/*
 * Shows the movie list with a QuickScroll handle and adds a column of letters along the right
 * edge. onCreateView binds a MovieAdapter over MarvelMovie.getMovies() to the layout's list, wires
 * QuickScroll to that same list and adapter, and then appends the letter column built by
 * createAlphabetTrack to the root view group. The column is placed with RelativeLayout rules
 * against the root.
 */
package com.belvalix.comestics.fragments;

import android.app.ListFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalix.comestics.R;
import com.belvalix.comestics.adapter.MovieAdapter;
import com.belvalix.comestics.model.MarvelMovie;
import com.belvalix.comestics.quickscroll.QuickScroll;

public class MovieListFragment extends ListFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_movielist, container, false);

        ListView list_view = (ListView) vg.findViewById(android.R.id.list);
        MovieAdapter movie_adapter = new MovieAdapter(MarvelMovie.getMovies());
        list_view.setAdapter(movie_adapter);


        //QuickScroll functionality
        QuickScroll fastTrack = (QuickScroll)vg.findViewById(R.id.quickscroll);
        fastTrack.init(0, list_view, movie_adapter, 0);
        fastTrack.setFixedSize(2);
        fastTrack.setPopupColor(QuickScroll.BLUE_LIGHT, QuickScroll.BLUE_LIGHT_SEMITRANSPARENT, 1, Color.WHITE, 1.0f);

        //Adding alphabets to the right side of the screen
        vg.addView(createAlphabetTrack());

        return vg;
    }

    private ViewGroup createAlphabetTrack() {
        LinearLayout alphabet_track = new LinearLayout(getActivity());
        // The column width is 30 dp converted to pixels, so at density 2.0 it is 60 px; its height
        // fills the parent.
        RelativeLayout.LayoutParams alpha_params = new RelativeLayout.LayoutParams((int)(30 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT);
        alpha_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alphabet_track.setLayoutParams(alpha_params);
        alphabet_track.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams alpha_text_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each letter has weight 1 and the weight sum equals the letter count, so the letters
        // share the height evenly.
        alpha_text_params.weight = 1;
        int iterate;

        //Tall screens show all 26 letters, smaller screens show every other letter.
        if ( getResources().getDisplayMetrics().heightPixels >= 1024){
            iterate = 1;
            alphabet_track.setWeightSum(26);
        }else{
            iterate = 2;
            alphabet_track.setWeightSum(13);
        }
        // With step 2 the loop visits a, c, e and so on up to y: 13 letters, which matches the
        // weight sum of 13. Step 1 gives all 26.
        for (char i = 'a' ; i <= 'z' ; i += iterate) {
            TextView single_alpha = new TextView(getActivity());
            single_alpha.setLayoutParams(alpha_text_params);
            single_alpha.setGravity(Gravity.CENTER_HORIZONTAL);
            single_alpha.setText(Character.toString(i));
            alphabet_track.addView(single_alpha);
        }
        return alphabet_track;

    }

}
