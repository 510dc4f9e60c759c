package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;

/**
 * Lucky-draw hall: the "link_url" page (/Pages/Draw.aspx?token=…) under its own title.
 */
public class DrawActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("抽奖大厅");
    }
}
