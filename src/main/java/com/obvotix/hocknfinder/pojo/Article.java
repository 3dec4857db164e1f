/*
 * Holds one magazine article's title, alias, author, date, content, images and share link, with a
 * getter and setter for each. It travels either serialized or as a Parcelable, and both its parcel
 * writing and its CREATOR go through ParcelFields.
 */
package com.obvotix.hocknfinder.pojo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * A magazine article.
 */
public class Article implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The creator comes from ParcelFields, the same helper writeToParcel uses, so both sides of
     * parcelling go through one place.
     */
    public static Parcelable.Creator<Article> CREATOR = ParcelFields.creator(Article.class);

    private String title;
    private String alias;
    private String authorName;
    private Date date;
    private String content;
    private Images images;
    private String shareLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * The link shared for this article, as the server sends it.
     */
    public String getShareLink(Context context) {
        // The context is not used; this returns the same field as getShareLink().
        return shareLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelFields.write(this, dest);
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors or other special objects are declared in the parcel.
        return 0;
    }
}
