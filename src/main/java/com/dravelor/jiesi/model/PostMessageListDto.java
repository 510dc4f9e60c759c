/*
 * Carries one page of BannerImgDto items together with a next value, both only readable.
 */
package com.dravelor.jiesi.model;

import java.util.List;

public class PostMessageListDto {
    private int next;
    private List<BannerImgDto> list;

    public int getNext() {
        return next;
    }

    public List<BannerImgDto> getList() {
        return list;
    }
}
