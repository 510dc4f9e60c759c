/*
 * Response type whose Data is a CollegeData holding three BannerImgDto lists, each with a plain
 * getter and setter. The lists stay null until something sets them, so a caller should check
 * before iterating. The envelope's Code and Msg come from BaseReturn.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.BannerImgDto;

import java.util.List;

public class CollegeDataReturn extends BaseReturn<CollegeDataReturn.CollegeData> {

    public static class CollegeData{

        private List<BannerImgDto> banner;//轮播列表
        private List<BannerImgDto> news_list;//系列列表
        private List<BannerImgDto> list;//btn列表

        public List<BannerImgDto> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerImgDto> banner) {
            this.banner = banner;
        }

        public List<BannerImgDto> getNews_list() {
            return news_list;
        }

        public void setNews_list(List<BannerImgDto> news_list) {
            this.news_list = news_list;
        }

        public List<BannerImgDto> getList() {
            return list;
        }

        public void setList(List<BannerImgDto> list) {
            this.list = list;
        }
    }


}
