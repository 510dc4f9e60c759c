package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dravelor.jiesi.R;

/**
 * Launcher screen. It opens MainActivity and closes itself; push taps also fall back to it.
 */
public class SplashActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_splash);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
