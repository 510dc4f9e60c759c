/*
 * Loads one web page under a title, using the same WebView settings as InfoDetailActivity, and
 * pauses the view while the screen is in the background.
 */
package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;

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
        InfoDetailActivity.setWebviewSetting(webview);
        webview.loadUrl(Utils.getAbsoulteUrl(getIntent().getStringExtra("link_url")));
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
        // pauseTimers acts on every WebView in the app, not only this one, which is why onResume
        // must call resumeTimers again.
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
        // destroy runs before super.onDestroy, and the field is cleared so the destroyed view is
        // not used again.
        webview.destroy();
        webview = null;
        super.onDestroy();
    }
}
