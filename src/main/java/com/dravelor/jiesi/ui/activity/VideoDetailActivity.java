/*
 * Shows one video article: onCreate reads the "id" and "img_url" extras, sizes the player to the
 * screen width and starts the detail request. The request's success callback passes the same
 * BannerImgDto to updateView, which fills the views and the related list, and to setShareData,
 * which fills the share fields. isFavor is state shared by both paths: updateView seeds it from
 * the server, and collectRequest picks its endpoint from it and flips it on success. Playback is
 * released on pause, and back presses go to the player first.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.SeriesDetailReturn;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.ui.adapter.VideoInfoListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.MyNestedScrollView;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.ShareTools;
import com.dravelor.jiesi.utils.Utils;
import com.dravelor.jiesi.videoplayer.videoview.MyJZVideoPlayerStandard;

/**
 * 视频详情界面
 */

public class VideoDetailActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_scan_count)
    TextView tvScanCount;
    @BindView(R.id.video_player)
    MyJZVideoPlayerStandard videoPlayer;
    @BindView(R.id.tv_video_brief)
    TextView tvVideoBrief;
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.scrollview)
    MyNestedScrollView scrollview;
    /**
     * Article id from the "id" extra; it is 0 when the extra is missing and is still sent to the
     * server as "0".
     */
    private int id;
    /**
     * 0 means not in favorites and any other value means favorited; updateView sets it and
     * collectRequest's success callback toggles it.
     */
    private int isFavor;
    /**
     * Share image comes from the launching intent's "img_url" rather than from the detail
     * response, and stays null when the caller does not pass it.
     */
    private String shareImgUrl;
    private String shareContent;
    /**
     * Title, content and URL for sharing stay null until setShareData runs after a successful
     * detail request.
     */
    private String shareTiltle;
    private String shareUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_video_detail);
        ButterKnife.bind(this);
        setHasViewTitle(true, ivBack);
        DisplayMetrics dm = DisplayUtil.getWindowDisplayMetrics(this);
        int width = dm.widthPixels;
        // 15:8 frame from the screen width, e.g. 1080 px wide gives (int)(1080 / 15 * 8) = 576 px.
        int height = (int) (width / 15f * 8f);
        ViewGroup.LayoutParams ivVideoLp = videoPlayer.getLayoutParams();
        ivVideoLp.width = width;
        // The status bar height is added on top of the 15:8 frame, so with a 63 px status bar the
        // player is 639 px tall.
        ivVideoLp.height = DisplayUtil.getStatusBarHeight(this) + height;
        id = getIntent().getIntExtra("id", 0);
        shareImgUrl=getIntent().getStringExtra("img_url");
        // Runs after id is read, since the request sends it as a parameter.
        getVideoDetailRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any JZVideoPlayer playback when this screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the press itself, such as to leave full
        // screen; only otherwise does the activity close.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.iv_back, R.id.iv_collect, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_collect:
                // Without a token the user is sent to LoginActivity and no favorite request is
                // made, so they must tap again after logging in.
                if (User.getInstance().isTokenEmpty()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collectRequest();
                }
                break;
            case R.id.iv_share:
                ShareTools.getInstance(this).showShare(scrollview, shareTiltle, shareContent, Utils.getAbsoulteUrl(shareUrl), Utils.getAbsoulteUrl(shareImgUrl));
                break;
        }

    }

    /**
     * 收藏文章请求
     */
    private void collectRequest() {
        BasePost basePost = new BasePost();
        String url = "/Article/AddFavorite";
        // Adding sends the id as "id" to AddFavorite; removing sends the same value as "ids" to
        // CancleFavorite, both as GET requests.
        if (isFavor == 0) {
            basePost.putParam("id", String.valueOf(id));
        } else {
            basePost.putParam("ids", String.valueOf(id));
            url = "/Article/CancleFavorite";
        }
        HttpClient.getInstance(this).doRequestGet(url
                , basePost, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(VideoDetailActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(StringDataReturn entity) {
                        // Success flips the local state and the icon from the value held before
                        // the call; the response body is not read.
                        if (isFavor == 0) {
                            isFavor = 1;
                            ivCollect.setImageResource(R.drawable.collected_gray);
                        } else {
                            isFavor = 0;
                            ivCollect.setImageResource(R.drawable.collect_gray);
                        }
                    }
                });
    }

    /**
     * 获取视频详情请求
     */
    private void getVideoDetailRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("id", String.valueOf(id));
        HttpClient.getInstance(this).doRequestGet(
                "/Article/ArticleDetail", basePost, SeriesDetailReturn.class, new HttpClient.OnRequestListener<SeriesDetailReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(VideoDetailActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(SeriesDetailReturn entity) {
                        // updateView runs before setShareData, and both read the same data object.
                        updateView(entity.getData());
                        setShareData(entity.getData());
                    }
                });
    }

    /**
     * 更新布局
     *
     * @param data
     */
    private void updateView(final BannerImgDto data) {
        // Server value decides the starting icon: 0 shows collect_gray, anything else
        // collected_gray.
        isFavor = data.getIs_fav();
        if (isFavor == 0) {
            ivCollect.setImageResource(R.drawable.collect_gray);
        } else {
            ivCollect.setImageResource(R.drawable.collected_gray);
        }
        tvTime.setText(data.getAdd_time());
        tvScanCount.setText(Utils.getUnitStr(data.getClick()));
        // SCREEN_WINDOW_NORMAL sets the player up inline on this page rather than in a list or
        // full screen.
        videoPlayer.setUp(data.getVideo_url()
                , JZVideoPlayer.SCREEN_WINDOW_NORMAL);
        Glide.with(this).load(Utils.getAbsoulteUrl(data.getImg_url())).into(videoPlayer.thumbImageView);
        // The plain text is set first so the full prefixed string can be read back and wrapped in
        // a span builder.
        tvVideoBrief.setText("视频简介:" + data.getSummary());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvVideoBrief.getText().toString());
        ColorStateList csl = ColorStateList.valueOf(getResources().getColor(R.color.text_black_1));
        // Prefix style is 15 sp converted to pixels in text_black_1; the null family and link
        // colour leave those to the TextView's own values.
        TextAppearanceSpan prefixSpan = new TextAppearanceSpan(null, Typeface.NORMAL, DisplayUtil.sp2px(getBaseContext(), 15), csl, null);
        // 标题前缀"视频简介:"（5个字符）单独设置样式
        spannableStringBuilder.setSpan(prefixSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvVideoBrief.setText(spannableStringBuilder);
        tvVideoTitle.setText(data.getTitle());
        // The recommend header is hidden when the related list is null or empty.
        if (data.getRelate_article() == null || data.getRelate_article().size() == 0) {
            tvRecommend.setVisibility(View.GONE);
        } else {
            tvRecommend.setVisibility(View.VISIBLE);
        }
        // The adapter gets the related list as it is, including a null or empty one.
        VideoInfoListAdapter relatedVideoAdapter = new VideoInfoListAdapter(VideoDetailActivity.this,
                data.getRelate_article());
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // One column, with spacing taken from the recyclerview_spacing_padding dimension.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
        recyclerview.setAdapter(relatedVideoAdapter);
    }

    /**
     * 设置分享数据
     *
     * @param data
     */
    private void setShareData(BannerImgDto data) {
        // Content and title reuse the summary and title, the link comes from share_content, and
        // the image URL set in onCreate is kept.
        shareContent = data.getSummary();
        shareTiltle = data.getTitle();
        shareUrl = data.getShare_content();
    }
}
