/*
 * Holds one immutable movie title and builds a fixed list of titles, one MarvelMovie per name, in
 * the alphabetical order they are written.
 */
package com.belvalix.comestics.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A movie of the list MovieListFragment shows, in title order.
 */
public class MarvelMovie {
    private final String title;

    public MarvelMovie(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static ArrayList<MarvelMovie> getMovies() {
        // Each call builds a new list, so a caller may reorder or remove entries without changing
        // what later calls return.
        ArrayList<MarvelMovie> movies = new ArrayList<MarvelMovie>();
        for (String title : Arrays.asList("Ant-Man", "Avengers", "Black Panther", "Black Widow",
                "Captain America", "Captain Marvel", "Doctor Strange", "Eternals", "Guardians of the Galaxy",
                "Iron Man", "Shang-Chi", "Spider-Man", "The Incredible Hulk", "Thor")) {
            movies.add(new MarvelMovie(title));
        }
        return movies;
    }
}
