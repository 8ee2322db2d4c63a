/*
 * Holds one trial or exchange product as FlickrFetchr fills it from the activity servlets, plus an
 * ImageView slot that a displaying screen can set for the product's picture.
 */
package com.belvalix.comestics.entity;

import android.widget.ImageView;

/**
 * A product offered in a free-trial activity or for credit exchange. endtime is
 * "yyyy-MM-dd HH:mm:ss"; points is what an exchange costs.
 */
public class ActivityProduct {
    private int mId;
    private int activityid;
    /**
     * Filled from the JSON key "name"; the other fields come from keys with their own names.
     */
    private String productName;
    private String url;
    private int price;
    /**
     * 0 when the server omits it, since FlickrFetchr reads it with optInt, as it does for price,
     * like and num.
     */
    private int points;
    private String endtime;
    private String volume;
    private int like;
    private int num;
    /**
     * FlickrFetchr never fills this; it stays null until a caller assigns a view, and it holds
     * that view for as long as this object lives.
     */
    private ImageView imageView;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
