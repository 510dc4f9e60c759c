/*
 * Displays one text handed over by the caller, and a click on its root layout closes it.
 */
package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;

/**
 * Shows the prize text passed as the "detail" extra; a tap closes it.
 */
public class CouponDialogActivity extends FragmentActivity {
    @BindView(R.id.tv_coupon_detail)
    TextView tvCouponDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_coupon_dialog);
        ButterKnife.bind(this);
        // getStringExtra gives null when no detail extra was sent, and TextView shows null as
        // empty text.
        tvCouponDetail.setText(getIntent().getStringExtra("detail"));
    }

    /**
     * Finishing returns to whichever screen started this one, with no result set.
     */
    @OnClick(R.id.ll_coupon_dialog)
    public void onViewClicked() {
        finish();
    }
}
