/*
 * Stand-in for the JShare client's ShareParams (share service, not to be had here): what is
 * shared. Own code.
 */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Plain holder of share fields: each setter stores its argument unchecked and the matching getter
 * returns it.
 */
public class ShareParams {
    private String title;
    private String text;
    private int shareType;
    private String url;
    private String imageUrl;
    private Bitmap imageData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
