package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.ui.view.WholeWebView;
import com.dravelor.jiesi.utils.Utils;

/**
 * Titled web page: the title comes from the "title" extra and the page from the "link_url" extra.
 */
public class WebViewActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.webview)
    WholeWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_webview);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        setWebviewSetting();
        webview.loadUrl(Utils.getAbsoulteUrl(getIntent().getStringExtra("link_url")));
    }

    private void setWebviewSetting() {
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
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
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
        webview = null;
        super.onDestroy();
    }
}
