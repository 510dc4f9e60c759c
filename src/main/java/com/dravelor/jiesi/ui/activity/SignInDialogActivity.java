/*
 * Displays a sign-in reward dialog built from intent extras: the points gained and the
 * consecutive-day count. The day number inside the description is enlarged and coloured blue, and
 * the close button finishes the activity.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.utils.DisplayUtil;

public class SignInDialogActivity extends FragmentActivity {
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_sign_desc)
    TextView tvSignDesc;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sign_in_dialog);
        ButterKnife.bind(this);
        updateView();
    }

    private void updateView() {
        String msg = getIntent().getStringExtra("msg");
        // Missing extras default to 0, giving "+0" and a day count of 0.
        int countinueDays = getIntent().getIntExtra("countinue_days", 0);
        int addPoints = getIntent().getIntExtra("add_point", 0);
        tvIntegral.setText("+" + addPoints);
        tvSignDesc.setText("已连续签到" + countinueDays + "天");
        // highlight the day count that follows the 5-character prefix
        SpannableStringBuilder builder = new SpannableStringBuilder(tvSignDesc.getText().toString());
        ColorStateList blueColors = ColorStateList.valueOf(getResources().getColor(R.color.base_blue));
        TextAppearanceSpan textSpan = new TextAppearanceSpan(null, Typeface.NORMAL, DisplayUtil.sp2px(getBaseContext(), 20f),
                blueColors, null);
        // The span covers the digits only. For 12 days the text is the 5-character prefix, then
        // "12", then the final character, so the span covers characters 5 to 7.
        // EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the style too.
        builder.setSpan(textSpan, 5, 5+ String.valueOf(countinueDays).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSignDesc.setText(builder);
    }

    @OnClick(R.id.iv_sign_in_dialog_close)
    public void onViewClicked() {
        finish();
    }
}
