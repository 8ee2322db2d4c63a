/*
 * Plain data holder for one server-supplied link. It keeps the display text, the target URL, the
 * share URL, an image reference and the saved flag. It also carries an ImageView, so a loaded
 * picture can be placed into the view bound to this entry.
 */
package com.belvalix.comestics.entity;

import android.widget.ImageView;

/**
 * A link the server hands out: an ad, a recommended app or a beauty tip. save is "1" when the
 * user has saved the tip, "0" otherwise.
 */
public class Link {
    private int mId;
    private String name;
    private String description;
    private String url;
    private String image;
    private String shareurl;
    /**
     * A string, not a boolean: compare it with "1". A fresh link starts as "0", meaning not saved.
     */
    private String save = "0";
    /**
     * The view this entry's picture is shown in. It is set by whoever binds the entry and is null
     * until then.
     */
    private ImageView imageView;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSave() {
        return save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
