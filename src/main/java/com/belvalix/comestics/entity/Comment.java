/*
 * Holds one product comment as FlickrFetchr fills it from getComments: the author's id and
 * nickname, the text and a picture address, plus an ImageView slot for whoever displays it.
 */
package com.belvalix.comestics.entity;

import android.widget.ImageView;

/**
 * One user's comment on a product; url is the user's picture.
 */
public class Comment {
    private int userID;
    private String nickName;
    private String description;
    private String url;
    /**
     * FlickrFetchr never fills this; it stays null until a caller assigns a view.
     */
    private ImageView imageView;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
