/*
 * Keeps one process-wide list of Credit objects, built on the first get call with ten sample
 * entries. getCredit searches it by id, and getCredits hands out the live list.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class CreditLab {
    private static CreditLab sCreditLab;
    private Context mAppContext;
    private ArrayList<Credit> mCredits;

    private CreditLab(Context appContext) {
        mAppContext = appContext;
        mCredits = new ArrayList<Credit>();

        for (int i = 0; i < 10; i++) {
            Credit c = new Credit();
            // Titles run from "Crime #0" to "Crime #9"; entries with even i are marked solved.
            c.setTitle("Crime #" + i);
            c.setSolved(i % 2 == 0);
            mCredits.add(c);
        }

    }

    public static CreditLab get(Context c) {
        if (sCreditLab == null) {
            sCreditLab = new CreditLab(c.getApplicationContext());
        }
        return sCreditLab;
    }

    public Credit getCredit( int id) {
        for (Credit c : mCredits) {
            // A linear scan returns the first match; no match gives null.
            if (c.getId() == id)
                return c;
        }
        return null;
    }

    public ArrayList<Credit> getCredits() {
        return mCredits;
    }

}
