/*
 * Lazily creates one shared holder around an LruCache with capacity 1024; LruCache counts each
 * entry as size one by default, so that means 1024 entries.
 */
package com.belvalix.comestics.adapter;

import android.util.LruCache;

public class CacheBrand {

    private LruCache<Object, Object> lru;
    private static CacheBrand instance;

    private CacheBrand() {
        lru = new LruCache<Object, Object>(1024);
    }

    public static CacheBrand getInstance() {
        if (instance == null) {
            instance = new CacheBrand();
        }
        return instance;
    }

    public LruCache<Object, Object> getLru() {
        return lru;
    }
}
