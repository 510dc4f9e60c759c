/*
 * Resets a password in two server calls. First an SMS code is requested with the phone number and
 * region code. Then the code, phone number, region code and new password are sent together.
 * regionCode starts from the user's saved region and may be replaced by the result of
 * RegionSelectActivity; both calls read it at the moment they are sent. A 60-second TimeCount
 * keeps the send-code label unclickable between requests and is wound back when sending fails.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.BaseReturn;
import com.dravelor.jiesi.utils.Utils;

/**
 * 忘记密码：手机号 + 短信验证码重设密码，成功后回到登录页
 */
public class ForgetPasswordActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.tv_choose_region)
    TextView tvChooseRegion;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_get_code)
    EditText etGetCode;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    /**
     * Dialling code without the plus sign, e.g. "86"; the label shows it as "+86".
     */
    private String regionCode;
    /**
     * Counts down 60 seconds in 1-second ticks; created once here and started on each send.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_forget_password);
        ButterKnife.bind(this);
        setTitle("忘记密码");
        regionCode = User.getInstance().getRegionCode();
        tvChooseRegion.setText("+" + regionCode);
        time = new TimeCount(60000, 1000);
    }

    @OnClick({R.id.tv_choose_region, R.id.tv_get_code, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_region:
                Intent intent = new Intent(this, RegionSelectActivity.class);
                // The chosen code comes back in onActivityResult under the request code
                // REQ_SELECT_REGION.
                startActivityForResult(intent, RegionSelectActivity.REQ_SELECT_REGION);
                break;
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                } else {
                    // The countdown starts before the request is sent, so the label is already
                    // locked while the request is in flight; a failure ends it early.
                    time.start();
                    getCodeTask();
                }
                break;
            case R.id.tv_submit:
                // Checks run in the order phone, code, password and stop at the first empty field,
                // so only one hint shows per tap.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                } else if (TextUtils.isEmpty(etGetCode.getText().toString())) {
                    Utils.showOwerToast(this, "请输入验证码");
                } else if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
                    Utils.showOwerToast(this, "请输入新密码");
                } else {
                    resetPasswordRequest();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled selection, keeps the current region code.
        if (resultCode == RESULT_OK && requestCode == RegionSelectActivity.REQ_SELECT_REGION) {
            regionCode = data.getStringExtra("region_code");
            tvChooseRegion.setText("+" + regionCode);
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would go on ticking on this finished screen's views.
        time.cancel();
        super.onDestroy();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicks are turned off on every tick, so the label cannot send another code until
            // onFinish turns them back on.
            tvGetCode.setClickable(false);
            // Whole seconds left, truncated: 59999 ms shows "59s".
            tvGetCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvGetCode.setText("重新获取验证码");
            tvGetCode.setClickable(true);
        }
    }

    private void getCodeTask() {
        BasePost basePost = new BasePost();
        basePost.putParam("mobile", etPhone.getText().toString());
        basePost.putParam("areacode", regionCode);
        HttpClient.getInstance(this).doRequestGet("/Account/ForgetSendSms", basePost, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // A failed send shows a fixed message instead of the server's msg.
                Utils.showOwerToast(ForgetPasswordActivity.this, "发送失败，请重新发送");
                // cancel stops further ticks but does not call onFinish, so onFinish is called by
                // hand to restore the label text and make it clickable again.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(ForgetPasswordActivity.this, "发送成功");
            }
        });
    }

    private void resetPasswordRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("mobile", etPhone.getText().toString());
        basePost.putParam("areacode", regionCode);
        basePost.putParam("sms_code", etGetCode.getText().toString());
        basePost.putParam("password", etNewPassword.getText().toString());
        // doRequestPost is used because this request carries the new password.
        HttpClient.getInstance(this).doRequestPost("/Account/ForgetPassword", basePost, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ForgetPasswordActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(ForgetPasswordActivity.this, "密码重置成功,请登录！");
                // No result is set, so the screen that opened this one gets nothing back.
                finish();
            }
        });
    }
}
