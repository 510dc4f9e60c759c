/*
 * Holds a single image URL string, exposed only through a getter.
 */
package com.dravelor.jiesi.model;

public class Image {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
