/*
 * Shows one article: the article id and image url come from the launching intent, and
 * "/Article/ArticleDetail" is requested with that id. The response loads the article link into the
 * web view, fills the related-article list and stores the title, summary and link used by the
 * share button. The favourite state isFavor is first set from the response, then flipped by
 * collectRequest only when the add or cancel call succeeds. The web view is paused, resumed and
 * destroyed along with the activity.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.SeriesDetailReturn;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.ui.adapter.InfoAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.WholeWebView;
import com.dravelor.jiesi.utils.ShareTools;
import com.dravelor.jiesi.utils.Utils;

public class InfoDetailActivity extends BaseTitleFragmentActivity {

    /**
     * Read from the "id" extra, or 0 when the extra is missing; it is sent as-is by both the
     * detail and favourite requests.
     */
    private int id;
    @BindView(R.id.webview)
    WholeWebView webview;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_next)
    TextView tvNext;
    private String shareTiltle, shareContent, shareUrl, shareImgUrl;
    /**
     * Set from the detail response in updateView; collectRequest reads it to pick the endpoint and
     * flips it only after the server succeeds.
     */
    private int isFavor; //是否收藏 0：否，1：是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_info_detail);
        ButterKnife.bind(this);
        id = getIntent().getIntExtra("id", 0);
        // The share image is the only share field taken from the intent; the others are filled by
        // setShareData.
        shareImgUrl = getIntent().getStringExtra("img_url");
        setTitle("资讯详情");
        setRighterIcon(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 分享
                // Until the detail response arrives, shareTiltle, shareContent and shareUrl are
                // still null.
                ShareTools.getInstance(InfoDetailActivity.this).showShare(flContentLayout, shareTiltle,
                        shareContent, Utils.getAbsoulteUrl(shareUrl), Utils.getAbsoulteUrl(shareImgUrl));
            }
        });
        // Placeholder icon; the real state and the favourite click listener are set later in
        // updateView.
        setIvRightIcon(R.drawable.collect);
        setWebviewSetting(webview);        //设置 webview 显示样式
        // The web view is configured here before updateView loads a page into it.
        getInfoDetailRequest();
    }

    private void collectRequest() {
        BasePost basePost = new BasePost();
        String requestUrl;
        // With isFavor 0 the id goes out as "id" to AddFavorite; with 1 it goes out as "ids" to
        // CancleFavorite, so the two endpoints take different parameter names.
        if(isFavor == 0){
            basePost.putParam("id", String.valueOf(id));
            requestUrl = "/Article/AddFavorite";
        } else {
            basePost.putParam("ids", String.valueOf(id));
            requestUrl = "/Article/CancleFavorite";
        }
        HttpClient.getInstance(this).doRequestGet(requestUrl, basePost, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(InfoDetailActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(StringDataReturn entity) {
                // On failure only the server message is toasted, and isFavor and the icon stay as
                // they were.
                if(isFavor == 0){
                    isFavor = 1;
                    setIvRightIcon(R.drawable.collected);
                } else {
                    isFavor = 0;
                    setIvRightIcon(R.drawable.collect);
                }
            }
        });
    }

    private void getInfoDetailRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("id", String.valueOf(id));
        HttpClient.getInstance(this).doRequestGet("/Article/ArticleDetail", basePost, SeriesDetailReturn.class, new HttpClient.OnRequestListener<SeriesDetailReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(InfoDetailActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(SeriesDetailReturn entity) {
                // Both calls get the same data, and each checks it for null, so a null payload
                // changes neither the view nor the share fields.
                updateView(entity.getData());
                setShareData(entity.getData());
            }
        });
    }


    private void updateView(BannerImgDto data) {
        if (data != null) {
            isFavor = data.getIs_fav();
            setRightIcon((isFavor == 0?R.drawable.collect:R.drawable.collected), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no token the user is sent to login, and no favourite request is made.
                    if (User.getInstance().isTokenEmpty()) {
                        startActivity(new Intent(InfoDetailActivity.this, LoginActivity.class));
                    } else {
                        collectRequest();
                    }
                }
            });
            if (webview != null) {
                webview.loadUrl(Utils.getAbsoulteUrl(data.getLink_url()));
            }
            // The "next" label shows only when at least one related article is returned.
            if (data.getRelate_article() == null || data.getRelate_article().size() == 0) {
                tvNext.setVisibility(View.GONE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
            }
            // The adapter is built even when the related list is null or empty.
            InfoAdapter relatedArticleAdapter = new InfoAdapter(this, data.getRelate_article());
            recyclerview.setAdapter(relatedArticleAdapter);
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
            recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                    getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
        }
    }


    /**
     * Also used by WebViewActivity for its page.
     */
    static void setWebviewSetting(WebView webview) {
        if (webview != null) {
            webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
            webview.getSettings().setBuiltInZoomControls(true); //支持缩放
            webview.getSettings().setJavaScriptEnabled(true);//支持js
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webview.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小
            webview.getSettings().setAppCacheEnabled(true);//开启缓存机制
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webview.getSettings().setDomStorageEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不newInstance
                    // Returning true tells the WebView the app handled the url, which it just
                    // loaded in this same view.
                    return true;
                }
            });
        }
    }

    private void setShareData(BannerImgDto shareData) {
        if (shareData != null) {
            shareContent = shareData.getSummary();
            shareTiltle = shareData.getTitle();
            // The share link comes from share_content, not from link_url, which the web view
            // shows.
            shareUrl = shareData.getShare_content();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
        // pauseTimers is process-wide, so every WebView in the app stops its JavaScript timers
        // until resumeTimers runs.
        webview.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.resumeTimers();
        webview.onResume();
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        // Clearing the field lets the null check in updateView skip loading after the view is
        // destroyed.
        webview = null;
        super.onDestroy();
    }


}
