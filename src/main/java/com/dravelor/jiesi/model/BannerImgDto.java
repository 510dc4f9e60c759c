package com.dravelor.jiesi.model;

import java.util.List;

/**
 * The app's general item: article, product, video, banner, message, category or prize. Fields are
 * named like the JSON keys; any key the server leaves out stays null or 0. selected is only local
 * list state and is never read from or written to JSON.
 */
public class BannerImgDto {
    private int id;
    private String title;
    private String img_url;
    private String link_url;
    private String summary;
    private String time;
    private String add_time;
    private int click;
    private String detail;
    private int detail_type;
    private int type;
    private String video_url;
    private int is_fav;
    private List<BannerImgDto> relate_article;
    private List<BannerImgDto> list;
    private String share_content;
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getClick() {
        return click;
    }

    public String getDetail() {
        return detail;
    }

    public int getDetail_type() {
        return detail_type;
    }

    public int getType() {
        return type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public List<BannerImgDto> getRelate_article() {
        return relate_article;
    }

    public List<BannerImgDto> getList() {
        return list;
    }

    public String getShare_content() {
        return share_content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
