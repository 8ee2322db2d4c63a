/*
 * Keeps one process-wide list of Link objects, empty when the first get call creates it. addLink
 * appends, getLink finds by id, and getLinks returns the live list.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class LinkLab {
    private static LinkLab sLinkLab;
    private Context mAppContext;
    private ArrayList<Link> mLinks;

    private LinkLab(Context appContext) {
        mAppContext = appContext;
        mLinks = new ArrayList<Link>();
    }

    public static LinkLab get(Context c) {
        if (sLinkLab == null) {
            sLinkLab = new LinkLab(c.getApplicationContext());
        }
        return sLinkLab;
    }

    public void addLink(Link link) {
        // There is no duplicate check, so getLink returns the earliest link with a given id.
        mLinks.add(link);
    }

    public Link getLink(int id) {
        for (Link c : mLinks) {
            if (c.getId() == id)
                return c;
        }
        return null;
    }

    public ArrayList<Link> getLinks() {
        return mLinks;
    }

}
