/*
 * Paged response whose Data holds one page of BannerImgDto items plus have_next;
 * ColleageInfoListActivity treats have_next 0 as the last page and any other value as more.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.BannerImgDto;

import java.util.List;

public class DiscoveryInfoListReturn extends BaseReturn<DiscoveryInfoListReturn.DiscoveryInfoList>{


    public static class DiscoveryInfoList {

        private List<BannerImgDto> list;// 文章类表
        private int have_next;// 是否有下一页
        public int getHave_next() {
            return have_next;
        }

        public List<BannerImgDto> getList() {
            return list;
        }
    }

}
