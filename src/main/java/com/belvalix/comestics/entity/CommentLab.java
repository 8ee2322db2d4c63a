/*
 * Keeps one process-wide list of Comment objects, created on the first get call and seeded with
 * ten default Comments. getComments returns the live list, so changes made by any caller are seen
 * by all.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

public class CommentLab {
    private static CommentLab sCommentLab;
    private Context mAppContext;
    private ArrayList<Comment> mComments;

    private CommentLab(Context appContext) {
        mAppContext = appContext;
        mComments = new ArrayList<Comment>();

        for (int i = 0; i < 10; i++) {
            Comment c = new Comment();
            mComments.add(c);
        }

    }

    public static CommentLab get(Context c) {
        if (sCommentLab == null) {
            sCommentLab = new CommentLab(c.getApplicationContext());
        }
        return sCommentLab;
    }

    public ArrayList<Comment> getComments() {
        return mComments;
    }

}
