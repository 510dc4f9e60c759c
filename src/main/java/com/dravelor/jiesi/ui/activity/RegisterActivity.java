/*
 * Registers a new account with a phone number, SMS code and password. The region code starts from
 * the stored user's value and is replaced by whatever RegionSelectActivity returns. Asking for a
 * code starts a 60-second TimeCount that locks the button and shows the seconds left, then sends
 * the SMS request; if the send fails, the countdown stops and the button is restored at once.
 * Registering checks phone, password, code and the agreement box in that order, posts the fields,
 * and closes the screen on success so the user can log in.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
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
import com.dravelor.jiesi.utils.SoftHideKeyBoardUtil;
import com.dravelor.jiesi.utils.Utils;

public class RegisterActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.tv_choose_region)
    TextView tvChooseRegion;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_get_code)
    EditText etGetCode;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    /**
     * Sent as "areacode" by both requests without a "+"; the prefix is added only for display.
     */
    private String regionCode;
    /**
     * One timer is reused for every code request: 60000 ms in total, ticking every 1000 ms.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_register);
        ButterKnife.bind(this);
        setTitleBgColor(R.color.white);
        setLeftIcon(R.drawable.back_arrow_black);
        setTitleTextVisiable(false);
        regionCode = User.getInstance().getRegionCode();
        tvChooseRegion.setText("+" + regionCode);
        time = new TimeCount(60000, 1000);

        SpannableStringBuilder builder = new SpannableStringBuilder(tvProtocol.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.base_blue));
        // Colors characters 7 to 14 of the agreement text blue, since the end index 15 is
        // exclusive. The indices are fixed, so setSpan throws IndexOutOfBoundsException if the
        // text is shorter than 15 characters.
        builder.setSpan(blueSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvProtocol.setText(builder);
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    protected boolean isDark() {
        return true;
    }

    @OnClick({R.id.tv_choose_region, R.id.tv_get_code, R.id.tv_register, R.id.tv_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_region:
                Intent intent = new Intent(this, RegionSelectActivity.class);
                startActivityForResult(intent, RegionSelectActivity.REQ_SELECT_REGION);
                break;
            case R.id.tv_get_code:
                // Only emptiness is checked; the number's format is left to the server.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                } else {
                    // The timer starts before the request so the button locks at once; a failed
                    // send cancels it in the callback.
                    time.start();
                    getCodeTask();
                }
                break;
            case R.id.tv_register:
                // Only the first missing field is reported. The agreement box is checked last.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                } else if (TextUtils.isEmpty(etLoginPassword.getText().toString())) {
                    Utils.showOwerToast(this, "请输入密码");
                } else if (TextUtils.isEmpty(etGetCode.getText().toString())) {
                    Utils.showOwerToast(this, "请输入验证码");
                } else if (!cbProtocol.isChecked()) {
                    Utils.showOwerToast(this, "请勾选用户协议");
                } else {
                    registerRequest();
                }
                break;
            case R.id.tv_protocol:
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("link_url", "/Pages/agreement.aspx");
                agreementIntent.putExtra("title", "用户协议");
                startActivity(agreementIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK, so the previous code stays.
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
            // Clickability is switched off on every tick. The text shows whole seconds left, so
            // for example 59999 ms becomes 59999 / 1000 = 59 and displays "59s".
            tvGetCode.setClickable(false);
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
        HttpClient.getInstance(this).doRequestGet("/Account/RegistSendSms", basePost, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(RegisterActivity.this, "发送失败，请重新发送");
                // cancel only stops further ticks and does not call onFinish, so onFinish is
                // called by hand to restore the text and clickability.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(RegisterActivity.this, "发送成功");
            }
        });
    }

    private void registerRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("password", etLoginPassword.getText().toString());
        basePost.putParam("mobile", etPhone.getText().toString());
        basePost.putParam("sms_code", etGetCode.getText().toString());
        basePost.putParam("areacode", regionCode);
        // Registration is sent by POST, while the code request above uses GET.
        HttpClient.getInstance(this).doRequestPost("/Account/Register", basePost, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(RegisterActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(RegisterActivity.this, "注册成功,请登录！");
                // Closes the screen only; no login happens here, hence the prompt to log in.
                finish();
            }
        });
    }
}
