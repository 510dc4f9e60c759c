/*
 * Shows one product's detail page. onCreate reads the product id and share image from the
 * launching intent, wires the share button and fetches the detail with getProductDetailRequest. On
 * success, updateView loads the web page, fills the related and other product lists and installs
 * the favorite toggle, while setShareData stores the texts the share button sends. The favorite
 * state lives in isFavor: collectRequest reads it to choose the add or cancel endpoint, and flips
 * it only after the server replies with success.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.dravelor.jiesi.ui.adapter.ProductListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.WholeWebView;
import com.dravelor.jiesi.utils.ShareTools;
import com.dravelor.jiesi.utils.Utils;

public class ProductDetailActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.webview)
    WholeWebView webview;
    @BindView(R.id.recyclerview_recommend)
    RecyclerView recyclerviewRecommend;
    @BindView(R.id.recyclerview_others)
    RecyclerView recyclerviewOthers;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_other_product)
    TextView tvOtherProduct;

    /**
     * Title, content and URL are set by setShareData only after the detail request succeeds, and
     * the image URL comes from the intent, so tapping share earlier passes null for the first
     * three.
     */
    private String shareTiltle, shareContent, shareUrl, shareImgUrl;

    /**
     * id falls back to 0 when the intent carries no "id" extra. isFavor is 0 for not favorited,
     * and collectRequest and updateView treat any other value as favorited.
     */
    private int id, isFavor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_product_detail);
        ButterKnife.bind(this);
        id = getIntent().getIntExtra("id", 0);
        shareImgUrl = getIntent().getStringExtra("img_url");
        setTitle("产品详情");
        setRighterIcon(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share link and image paths from the server may be relative, so both are made
                // absolute first.
                ShareTools.getInstance(ProductDetailActivity.this).showShare(flContentLayout, shareTiltle, shareContent, Utils.getAbsoulteUrl(shareUrl), Utils.getAbsoulteUrl(shareImgUrl));
            }
        });
        // Shows the not-favorited icon until the detail arrives. updateView then sets the icon
        // from the server state together with its click handler.
        setIvRightIcon(R.drawable.collect);
        getProductDetailRequest();
    }

    /**
     * 收藏
     */
    private void collectRequest() {
        BasePost basePost = new BasePost();
        String api;
        // The two endpoints name their parameter differently: adding sends "id" and cancelling
        // sends "ids".
        if (isFavor == 0) { // 收藏操作状态
            basePost.putParam("id", String.valueOf(id));
            api = "/Article/AddFavorite"; // 添加收藏接口
        } else {
            basePost.putParam("ids", String.valueOf(id));
            api = "/Article/CancleFavorite"; // 取消收藏接口
        }
        HttpClient.getInstance(this).doRequestGet(api, basePost, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ProductDetailActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(StringDataReturn entity) {
                // isFavor is read again when the reply arrives and flips only on success, so a
                // failed request leaves both the icon and the state unchanged.
                if (isFavor == 0) {
                    isFavor = 1;
                    setIvRightIcon(R.drawable.collected);
                } else {
                    isFavor = 0;
                    setIvRightIcon(R.drawable.collect);
                }
            }
        });
    }

    /**
     * 加载详情
     */
    private void getProductDetailRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("id", String.valueOf(id));
        HttpClient.getInstance(this).doRequestGet("/Article/ProductDetail", basePost, SeriesDetailReturn.class, new HttpClient.OnRequestListener<SeriesDetailReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ProductDetailActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(SeriesDetailReturn entity) {
                // updateView and setShareData write separate fields, so either can run first.
                updateView(entity.getData());
                setShareData(entity.getData());
            }
        });
    }

    /**
     * 更新收藏状态、详情页面和列表数据
     *
     * @param data
     */
    private void updateView(BannerImgDto data) {
        // 收藏
        isFavor = data.getIs_fav();
        // The favorite click handler exists only from this point on. A user without a token is
        // sent to LoginActivity instead of toggling.
        setRightIcon(isFavor == 0 ? R.drawable.collect : R.drawable.collected, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isTokenEmpty()) {
                    startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                } else {
                    collectRequest();
                }
            }
        });
        // link_url is made absolute before loading, so the server may send a relative path.
        webview.loadUrl(Utils.getAbsoulteUrl(data.getLink_url()));
        // 推荐
        if (data.getRelate_article() == null || data.getRelate_article().size() == 0) {
            tvRecommend.setVisibility(View.GONE);
        } else {
            tvRecommend.setVisibility(View.VISIBLE);
        }
        ProductListAdapter recommendProductAdapter = new ProductListAdapter(this, data.getRelate_article());
        recyclerviewRecommend.setAdapter(recommendProductAdapter);
        recyclerviewRecommend.setLayoutManager(new LinearLayoutManager(this));
        // getProductDetailRequest runs only from onCreate, so each list receives a single
        // decoration.
        recyclerviewRecommend.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
        // 其他
        if (data.getList() == null || data.getList().size() == 0) {
            tvOtherProduct.setVisibility(View.GONE);
        } else {
            tvOtherProduct.setVisibility(View.VISIBLE);
        }
        ProductListAdapter otherProductAdapter = new ProductListAdapter(this, data.getList());
        recyclerviewOthers.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewOthers.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
        recyclerviewOthers.setAdapter(otherProductAdapter);
    }

    private void setShareData(BannerImgDto shareData) {
        shareContent = shareData.getSummary();
        shareTiltle = shareData.getTitle();
        // The shared link comes from the share_content field, not link_url; the share click
        // handler makes it absolute.
        shareUrl = shareData.getShare_content();
    }
}
