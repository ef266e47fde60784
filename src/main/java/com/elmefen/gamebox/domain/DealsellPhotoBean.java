/*
 * Holds a photo path with an int flag meant to be FLAG_NEW or FLAG_NORMAL; the constructor and
 * setFlag accept any int without checking.
 */
package com.elmefen.gamebox.domain;

public class DealsellPhotoBean {
    private String mPath;
    private int mFlag;

    public DealsellPhotoBean(int flag, String path) {
        mFlag = flag;
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public static final int FLAG_NEW = 1;
    public static final int FLAG_NORMAL = 2;

}
