/*
 * Keeps one process-wide list of MActivity objects, built on the first get call with ten sample
 * entries. getMActivity looks one up by id, and getMActivities returns the live list itself.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class MActivityLab {
    private static MActivityLab sMActivityLab;
    private Context mAppContext;
    private ArrayList<MActivity> mMActivitys;

    private MActivityLab(Context appContext) {
        mAppContext = appContext;
        mMActivitys = new ArrayList<MActivity>();

        for (int i = 0; i < 10; i++) {
            MActivity c = new MActivity();
            // Titles run from "Crime #0" to "Crime #9"; every even i is marked solved, so five of
            // the ten are.
            c.setTitle("Crime #" + i);
            c.setSolved(i % 2 == 0);
            mMActivitys.add(c);
        }

    }

    public static MActivityLab get(Context c) {
        if (sMActivityLab == null) {
            sMActivityLab = new MActivityLab(c.getApplicationContext());
        }
        return sMActivityLab;
    }

    public MActivity getMActivity( int id) {
        for (MActivity c : mMActivitys) {
            // The first matching id wins; the result is null when none matches.
            if (c.getId() == id)
                return c;
        }
        return null;
    }

    public ArrayList<MActivity> getMActivities() {
        return mMActivitys;
    }

}
