/*
 * Carries one product's data as plain fields with getters and setters: id, url, product and
 * procedure names, procedure and brand ids, price, rank, an rgb string, two effect lists, a like
 * count, brand name, match, general id, volume and body id. It can also hold references to an
 * ImageView and a Button. ProductLab compares getId values to find products and to reject
 * duplicates.
 */
package com.belvalix.comestics.entity;

import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class Product {
    /**
     * Defaults to 0. ProductLab treats equal values as the same product, so an unset id matches
     * every other unset one.
     */
    private int mId;
    private String mUrl;
    private String productName;
    private String procedureName;
    private int procedureId;
    /**
     * Stores the view passed to setImageView as given, or null until then; the Button field works
     * the same way.
     */
    private ImageView imageView;
    private int position;
    /**
     * price starts at 0 explicitly, and rank at the int default of 0.
     */
    private int price=0,rank;
    private int brandId;
    private Button button;
    private String rgb;
    /**
     * Null until setEffects is called. The getter returns the same list object, so edits made
     * through it change this product.
     */
    private ArrayList<String> effects;
    /**
     * Kept apart from effects; it is likewise null until set and returned by reference.
     */
    private ArrayList<String> realeffects;
    private int like;
    private String brandName;
    private String match;
    /**
     * Kept as text, unlike the int mId.
     */
    private String generalId;
    private int type;
    private String volume;
    private String bodyid;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public ArrayList<String> getEffects() {
        return effects;
    }

    public void setEffects(ArrayList<String> effects) {
        this.effects = effects;
    }

    public int getProcedureId() {
        return procedureId;
    }

    public void setProcedureId(int procedureId) {
        this.procedureId = procedureId;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public ArrayList<String> getRealeffects() {
        return realeffects;
    }

    public void setRealeffects(ArrayList<String> realeffects) {
        this.realeffects = realeffects;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getGeneralId() {
        return generalId;
    }

    public void setGeneralId(String generalId) {
        this.generalId = generalId;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getBodyid() {
        return bodyid;
    }

    public void setBodyid(String bodyid) {
        this.bodyid = bodyid;
    }
}
