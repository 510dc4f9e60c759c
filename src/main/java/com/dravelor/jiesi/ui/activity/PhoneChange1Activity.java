/*
 * First step of changing the login phone number: it shows the current number masked, asks the
 * server to send a code to it, and checks the code the user types. A passing check opens
 * PhoneChange2Activity for a result. When that step returns RESULT_OK this screen finishes too, so
 * both screens close together. One TimeCount countdown, shared by the send button and the request
 * callbacks, locks the button for about 59 seconds and is cancelled in onDestroy.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
 * 内容摘要： 验证原手机号界面
 */
public class PhoneChange1Activity extends BaseTitleFragmentActivity {
    /**
     * Request code that links the step-two result back to onActivityResult.
     */
    private static final int STEP_2_REQUEST = 0x22;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    private String phone;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_phone_1);
        ButterKnife.bind(this);
        setTitle("更换手机号");
        // 59 seconds in total with one-second ticks, so the button counts down in whole seconds.
        time = new TimeCount(59 * 1000, 1000);
        phone = User.getInstance().getLoginPhone();    //设置手机号
        // Keeps the first three characters and everything from index 7 on, e.g. 12345678901
        // becomes 123****8901.
        tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
    }

    @OnClick({R.id.tv_send_code, R.id.tv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                // The timer starts before the request so that repeat taps are blocked at once; a
                // failed send undoes this in getCodeTask.
                time.start();   // 开始计时
                getCodeTask();
                break;
            case R.id.tv_next_step:
                if (TextUtils.isEmpty(etInputCode.getText().toString())) {
                    Utils.showOwerToast(this, "验证码不能为空");
                    return;
                }
                validateCodeRequest();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful step two closes this screen; leaving step two any other way keeps the
        // user here to try again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case STEP_2_REQUEST:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would go on ticking on this finished screen's views.
        time.cancel();
        super.onDestroy();
    }

    /**
     * onTick disables the send button on every tick and onFinish enables it again with the retry
     * text.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tvSendCode.setText("重新获取验证码");
            tvSendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvSendCode.setClickable(false);
            // Integer division truncates, so 58,400 ms left shows as 58s.
            tvSendCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    //向原手机发送验证码
    private void getCodeTask() {

        HttpClient.getInstance(this).doRequestGet("/Account/ChangeMobileSendOld", null, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(PhoneChange1Activity.this, "发送失败，请重新发送");
                // cancel stops the ticks without calling onFinish, so onFinish is called directly
                // to bring back the clickable retry button at once.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(PhoneChange1Activity.this, "发送成功");
            }
        });
    }

    //验证原手机验证码是否正确
    private void validateCodeRequest() {
        BasePost post = new BasePost();
        post.putParam("code", etInputCode.getText().toString());
        // Only the typed code is sent; no number goes with it, unlike the step-two requests.
        HttpClient.getInstance(this).doRequestGet("/Account/ChangeMobileCheckOld", post, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(PhoneChange1Activity.this, msg);
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Intent intent = new Intent(PhoneChange1Activity.this, PhoneChange2Activity.class);
                startActivityForResult(intent, STEP_2_REQUEST);
            }
        });
    }
}
