/*
 * Second step of changing the login phone number: the user enters a new number, can pick an area
 * code from RegionSelectActivity, asks for a code to be sent to the new number and then saves.
 * Both requests carry the number and the current regionCode. The save request also carries the
 * code. A successful save stores the new number and area code, reloads the user data and returns
 * RESULT_OK, which also makes PhoneChange1Activity finish. A TimeCount countdown, cancelled in
 * onDestroy, locks the send button for about 59 seconds after each send.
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
import com.dravelor.jiesi.utils.SharedPreferencesUtil;
import com.dravelor.jiesi.utils.Utils;

/**
 * 内容摘要：输入新手机号界面
 */
public class PhoneChange2Activity extends BaseTitleFragmentActivity {
    @BindView(R.id.tv_choose_region)
    TextView tvChooseRegion;
    @BindView(R.id.et_input_new_phone)
    EditText etInputNewPhone;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_message_code)
    EditText etMessageCode;

    /**
     * Starts as the user's stored area code and is replaced by each region picker result; it is
     * sent with both requests and saved on success.
     */
    private String regionCode;

    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_phone_2);
        ButterKnife.bind(this);
        setTitle("更换手机号");
        regionCode = User.getInstance().getRegionCode(); //设置区号
        // Shown with a leading plus sign, e.g. code 44 reads +44.
        tvChooseRegion.setText("+" + regionCode);
        time = new TimeCount(59 * 1000, 1000);
    }

    @OnClick({R.id.tv_choose_region, R.id.tv_send_code, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_region:
                Intent reginIntent = new Intent(this, RegionSelectActivity.class);
                // The region picker's result carries "region_code".
                startActivityForResult(reginIntent, RegionSelectActivity.REQ_SELECT_REGION);
                break;
            case R.id.tv_send_code:
                if (TextUtils.isEmpty(etInputNewPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                }
                // Only the empty check comes before the countdown; the number's format is not
                // checked here.
                time.start();   // 开始计时
                getCodeTask();
                break;
            case R.id.tv_save:
                if (TextUtils.isEmpty(etInputNewPhone.getText().toString())) {
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(etMessageCode.getText().toString())) {
                    Utils.showOwerToast(this, "验证码不能为空");
                    return;
                }
                changeMobileRequest();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any other request code, or a cancelled picker, leaves regionCode as it was.
            if (requestCode == RegionSelectActivity.REQ_SELECT_REGION) {
                regionCode = data.getStringExtra("region_code");
                tvChooseRegion.setText("+" + regionCode);
            }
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
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Called either by the timer at the end of the countdown or directly from a failed
            // send, and both paths unlock the button.
            tvSendCode.setText("重新获取验证码");
            tvSendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvSendCode.setClickable(false);
            // Integer division truncates, so 30,700 ms left shows as 30s.
            tvSendCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    //向新手机号发送验证码
    private void getCodeTask() {
        BasePost post = new BasePost();
        post.putParam("mobile", etInputNewPhone.getText().toString());
        // The area code goes with the number, so the code is sent using whichever region is picked
        // at the moment of the tap.
        post.putParam("areacode", regionCode);

        HttpClient.getInstance(this).doRequestGet("/Account/ChangeMobileSendNew", post, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(PhoneChange2Activity.this, "发送失败，请重新发送");
                // cancel does not run onFinish, so onFinish is called by hand to unlock the button
                // at once after a failed send.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(PhoneChange2Activity.this, "发送成功");
            }
        });
    }

    //修改手机号码
    private void changeMobileRequest() {
        BasePost post = new BasePost();
        post.putParam("mobile", etInputNewPhone.getText().toString());
        post.putParam("code", etMessageCode.getText().toString());
        // The number and area code are read again here, so they may differ from the ones used when
        // the code was sent.
        post.putParam("areacode", regionCode);

        HttpClient.getInstance(this).doRequestGet("/Account/ChangeMobile", post, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // The server's message is not shown here; every failure gives the same text.
                Utils.showOwerToast(PhoneChange2Activity.this, "更换失败，请重试！");
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                Utils.showOwerToast(PhoneChange2Activity.this, "更换成功！");

                //存储登录信息
                SharedPreferencesUtil.saveString("phone", etInputNewPhone.getText().toString());
                // Stored under "phone" and "region_code" before the shared User data is reloaded.
                SharedPreferencesUtil.saveString("region_code", regionCode);

                User.getInstance().reloadUserData();
                // This RESULT_OK is what PhoneChange1Activity waits for to close itself, so both
                // steps leave together.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
