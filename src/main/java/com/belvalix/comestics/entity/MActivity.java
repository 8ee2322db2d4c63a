/*
 * Holds an id, a title and a solved flag. Only the title and the flag can be set, and only the id
 * can be read back, so every new entry keeps id 0.
 */
package com.belvalix.comestics.entity;

/**
 * One entry of MActivityLab's list.
 */
public class MActivity {
    private int mId;
    private String mTitle;
    private boolean mSolved;

    public int getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSolved(boolean solved) {
        mSolved = solved;
    }
}
