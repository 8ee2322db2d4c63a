package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

/**
 * App-wide list of Link objects; it starts empty and only grows through addLink.
 */
public class LinkLab {
    private static LinkLab sSearchHistoryLab;
    private Context mAppContext;
    private ArrayList<Link> mHistorys;

    private LinkLab(Context appContext) {
        mAppContext = appContext;
        mHistorys = new ArrayList<Link>();
    }

    public static LinkLab get(Context c) {
        if (sSearchHistoryLab == null) {
            sSearchHistoryLab = new LinkLab(c.getApplicationContext());
        }
        return sSearchHistoryLab;
    }

    /**
     * There is no duplicate check, so the same id can be added more than once.
     */
    public void addLink(Link question) {
        mHistorys.add(question);
    }

    /**
     * Returns the first Link with that id, or null.
     */
    public Link getProduct(int id) {
        for (Link c : mHistorys) {
            if (c.getId() == id)
                return c;
        }
        return null;
    }

    public ArrayList<Link> getLinks() {
        return mHistorys;
    }

}
