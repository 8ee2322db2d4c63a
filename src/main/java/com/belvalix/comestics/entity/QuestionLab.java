/*
 * Keeps one process-wide list of Questions, empty when get first creates it. addQuestion appends,
 * getQuestion finds by mId, and getQuestions returns the live list for callers to read or change.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class QuestionLab {
    private static QuestionLab sQuestionLab;
    private Context mAppContext;
    private ArrayList<Question> mQuestions;

    private QuestionLab(Context appContext) {
        mAppContext = appContext;
        mQuestions = new ArrayList<Question>();


    }

    public static QuestionLab get(Context c) {
        if (sQuestionLab == null) {
            sQuestionLab = new QuestionLab(c.getApplicationContext());
        }
        return sQuestionLab;
    }

    /**
     * Ids are not checked for duplicates; getQuestion returns the earliest-added match by mId.
     */
    public void addQuestion(Question question) {
        mQuestions.add(question);
    }

    public Question getQuestion(int id) {
        // A linear scan in insertion order; an id that is not present gives null.
        for (Question c : mQuestions) {
            if (c.getmId() == id)
                return c;
        }
        return null;
    }

    public ArrayList<Question> getQuestions() {
        return mQuestions;
    }

}
