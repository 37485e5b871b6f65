/*
 * Pairs a list of image address strings with one text value for a grid cell; the list is kept as
 * the same reference passed in, so later changes by the caller show through the getter.
 */
package cn.dradedex.runlake.util;

import java.util.ArrayList;

/**
 * Gridview中数据类实体
 */
public class ImageEntity {
    private ArrayList<String> imageUrls;

    private String myfriends;

    public String getMyfriends() {
        return myfriends;
    }

    public void setMyfriends(String myfriends) {
        this.myfriends = myfriends;
    }

    public ImageEntity(ArrayList<String> imageUrls, String myfriends) {
        this.imageUrls = imageUrls;
        this.myfriends=myfriends;
    }
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

}
