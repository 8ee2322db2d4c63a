/*
 * Lazily creates one shared instance that holds a list of Message objects. It keeps the
 * application context rather than the caller's, so the singleton does not hold on to an activity.
 */
package com.belvalix.comestics.entity;

import android.content.Context;

import java.util.ArrayList;

/**
 * Single app-wide list of messages, created on the first get().
 */
public class MessageLab {
    private static MessageLab sMessageLab;
    private Context mAppContext;
    private ArrayList<Message> mMessages;

    private MessageLab(Context appContext) {
        mAppContext = appContext;
        mMessages = new ArrayList<Message>();
        // Ten blank entries fill the list up front. Message has no fields, so they only give the
        // list its length.
        for (int i = 0; i < 10; i++) {
            Message m = new Message();
            mMessages.add(m);
        }
    }

    /**
     * The first call builds the instance from c. Later calls return that instance and ignore their
     * argument.
     */
    public static MessageLab get(Context c) {
        if (sMessageLab == null) {
            sMessageLab = new MessageLab(c.getApplicationContext());
        }
        return sMessageLab;
    }

    /**
     * Returns the live list, so changes made by one caller are seen by every other user of the
     * lab.
     */
    public ArrayList<Message> getMessages() {
        return mMessages;
    }
}
