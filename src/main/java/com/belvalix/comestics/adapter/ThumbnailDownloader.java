/*
 * A HandlerThread that downloads pictures for caller-chosen tokens. queueThumbnail records the
 * token's newest URL in a synchronized map and posts a message. This thread's handler downloads
 * that URL through FlickrFetchr, and the Bitmap goes back through the response handler, where the
 * listener runs. The thread must be started and its looper prepared before queueing, because until
 * mHandler exists queueThumbnail returns without recording anything.
 */
package com.belvalix.comestics.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads pictures on its own thread and hands each to the listener on the response handler's
 * thread. A token queued again before its download ends gets only the newest URL's picture.
 */
public class ThumbnailDownloader<Token> extends HandlerThread {
    private static final String TAG = "ThumbnailDownloader";
    private static final int MESSAGE_DOWNLOAD = 0;

    private Handler mHandler;
    private final Map<Token, String> requestMap = Collections.synchronizedMap(new HashMap<Token, String>());
    private final Handler mResponseHandler;
    private Listener<Token> mListener;

    public interface Listener<Token> {
        void onThumbnailDownloaded(Token token, Bitmap thumbnail);
    }

    public void setListener(Listener<Token> listener) {
        mListener = listener;
    }

    public ThumbnailDownloader(Handler responseHandler) {
        super(TAG);
        mResponseHandler = responseHandler;
    }

    @Override
    protected void onLooperPrepared() {
        // Built only once the looper exists, so messages are handled on this download thread
        // rather than the caller's.
        mHandler = new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_DOWNLOAD) {
                    handleRequest((Token) msg.obj);
                }
            }
        };
    }

    public void queueThumbnail(Token token, String url) {
        if (url == null || mHandler == null) {
            return;
        }
        requestMap.put(token, url);
        mHandler.obtainMessage(MESSAGE_DOWNLOAD, token).sendToTarget();
    }

    private void handleRequest(final Token token) {
        // Reads the URL when the message is handled, so a token queued twice downloads its latest
        // URL; a token that clearQueue or a delivered result removed finds null and is skipped.
        final String url = requestMap.get(token);
        if (url == null) {
            return;
        }
        try {
            byte[] bitmapBytes = new FlickrFetchr().getUrlBytes(url);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
            if (bitmap == null) {
                return;
            }
            mResponseHandler.post(new Runnable() {
                public void run() {
                    // The map may have changed during the download. If a token is queued with A
                    // and then with B before A finishes, A's picture is dropped here and only B's
                    // reaches the listener.
                    if (!url.equals(requestMap.get(token))) {
                        return;
                    }
                    // Removed before the callback, so a leftover message for the same token finds
                    // no entry and downloads nothing.
                    requestMap.remove(token);
                    if (mListener != null) {
                        mListener.onThumbnailDownloaded(token, bitmap);
                    }
                }
            });
        } catch (IOException ioe) {
            Log.e(TAG, "Error downloading image", ioe);
        }
    }

    public void clearQueue() {
        if (mHandler != null) {
            // Pending messages go first, then the map, so a download already in progress finds no
            // entry when it posts back and is dropped.
            mHandler.removeMessages(MESSAGE_DOWNLOAD);
        }
        requestMap.clear();
    }
}
