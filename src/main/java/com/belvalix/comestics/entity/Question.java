/*
 * Models one question with an id, name, url, number, single-choice flag, indexed description and
 * answer lists, and an integer map, and seeds both lists and the map in its constructor.
 */
package com.belvalix.comestics.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Question {
    private int mId;
    private String mName;
    private ArrayList<String> mDescription = new ArrayList<>();
    private String mUrl;
    private ArrayList<String > mAns = new ArrayList<>();
    private Map<Integer, Integer> checkMap = new HashMap<>();
    private boolean mSingleChoice = false;
    private int number;

    public Question() {
        // Seeding puts an empty string at index 0 of both lists, so real entries start at index 1;
        // the map starts with 1 mapped to 1.
        checkMap.put(1,1);
        mDescription.add(0,"");
        mAns.add(0, "");
    }

    public void addDescription(int index, String description) {
        // An insert at an index shifts later entries. After construction, addDescription(1, "x")
        // gives ["", "x"], and then addDescription(0, "y") gives ["y", "", "x"]. An index above
        // the current size throws IndexOutOfBoundsException; addAns behaves the same way.
        this.mDescription.add(index, description);
    }

    public void addAns(int index, String description) {
        this.mAns.add(index, description);
    }

    public boolean isSingleChoice() {
        return mSingleChoice;
    }

    public void setSingleChoice(boolean singleChoice) {
        mSingleChoice = singleChoice;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public ArrayList<String> getmDescription() {
        return mDescription;
    }

    public void setmDescription(ArrayList<String> mDescription) {
        // Replaces the list wholesale, dropping the seeded empty entry.
        this.mDescription = mDescription;
    }

    public ArrayList<String> getmAns() {
        return mAns;
    }

    public void setmAns(ArrayList<String> mAns) {
        this.mAns = mAns;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Map<Integer, Integer> getCheckMap() {
        return checkMap;
    }

    public void setCheckMap(Map<Integer, Integer> checkMap) {
        this.checkMap = checkMap;
    }
}
