package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.PostMessageListDto;

/**
 * A product series page: header fields (image, video, web description, summary) plus one page of
 * products in list. Getters only, so absent fields stay null or 0.
 */
public class ProductSeriesReturn extends BaseReturn<ProductSeriesReturn.ProductSeries> {

    public static class ProductSeries {
        private PostMessageListDto list;
        private String img_url;
        private String video_url;
        private String link_url;
        private String summary;
        private int have_next;

        public PostMessageListDto getList() {
            return list;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getSummary() {
            return summary;
        }

        public int getHave_next() {
            return have_next;
        }
    }
}
