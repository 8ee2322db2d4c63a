package com.belvalix.comestics.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide cache of downloaded pictures, keyed by their URL or by the id of what they show.
 */
public class Cache {
    private LruCache<Object, Bitmap> lru;
    private static Cache instance;

    private Cache() {
        lru = new LruCache<Object, Bitmap>(1024);
    }

    public static Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public LruCache<Object, Bitmap> getLru() {
        return lru;
    }
}
