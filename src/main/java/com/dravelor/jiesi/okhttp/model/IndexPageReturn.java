/*
 * Response type whose Data is an IndexData made of four BannerImgDto lists, a new_message string,
 * a list of strings and the int is_used. Only is_used has a setter, so it is the one field a
 * caller can change after the object exists; the rest are read through getters and stay null or 0
 * unless given values from outside this class.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.BannerImgDto;

import java.util.List;

public class IndexPageReturn extends BaseReturn<IndexPageReturn.IndexData>{

    public static class IndexData {

        private List<BannerImgDto> banner;//轮播列表
        private List<BannerImgDto> news_list;//系列列表
        private List<BannerImgDto> colledge;//推荐列表
        private List<BannerImgDto> hot_product;//产品列表
        private String new_message;//新消息
        private List<String> list;//未读消息类型
        private int is_used;//根据此字段决定是否进入引导页


        public List<BannerImgDto> getBanner() {
            return banner;
        }

        public List<BannerImgDto> getNews_list() {
            return news_list;
        }

        public List<BannerImgDto> getColledge() {
            return colledge;
        }

        public List<BannerImgDto> getHot_product() {
            return hot_product;
        }

        public String getNew_message() {
            return new_message;
        }

        public List<String> getList() {
            return list;
        }

        public int getIs_used() {
            return is_used;
        }

        public void setIs_used(int is_used) {
            this.is_used = is_used;
        }
    }

}
