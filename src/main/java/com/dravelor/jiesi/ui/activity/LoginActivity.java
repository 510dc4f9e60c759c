/*
 * Logs the user in by phone number, password and region code. Saved phone and region values from
 * User pre-fill the form, and the region can be replaced through RegionSelectActivity, whose
 * result comes back in onActivityResult. A login tap is rejected with a toast if the phone or
 * password is empty; otherwise the fields are posted to "/Account/Login". On success the push
 * alias is registered, then the token, phone and region are saved, User reloads, MainActivity
 * opens and this screen closes.
 */
package com.dravelor.jiesi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.JiesiApplication;
import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;
import com.dravelor.jiesi.utils.Utils;

public class LoginActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_forgetpassword)
    TextView tvForgetpassword;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_region_select)
    TextView tvRegionSelect;

    /**
     * Starts from the saved value in User and is replaced by the picker result; it is sent as
     * "areacode" and also prefixed to the phone number for the push alias.
     */
    private String regionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login);

        ButterKnife.bind(this);

        setHasViewTitle(true, ivBack);
        if (!User.getInstance().isPhoneEmpty()) {
            etPhone.setText(User.getInstance().getLoginPhone());
        }
        regionCode = User.getInstance().getRegionCode();
        // Only the label carries the "+"; regionCode itself is kept and sent without it.
        tvRegionSelect.setText("+" + regionCode);
    }


    @OnClick({R.id.iv_back, R.id.tv_login, R.id.tv_register, R.id.tv_forgetpassword, R.id.tv_region_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:     //登录
                // Only emptiness is checked; returning here shows the toast and skips the request.
                if(TextUtils.isEmpty(etPhone.getText().toString())){
                    Utils.showOwerToast(this, "请输入手机号");
                    return;
                }
                if(TextUtils.isEmpty(etPassword.getText().toString())){
                    Utils.showOwerToast(this, "请输入密码");
                    return;
                }
                loginRequest();
                break;
            case R.id.tv_register:      // 注册
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpassword:
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);     //忘记密码
                startActivity(intent1);
                break;
            case R.id.tv_region_select:     //区号
                Intent intent2 = new Intent(this, RegionSelectActivity.class);
                // The picked code arrives in onActivityResult under the same request code.
                startActivityForResult(intent2, RegionSelectActivity.REQ_SELECT_REGION);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no OK result, so regionCode and its label stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RegionSelectActivity.REQ_SELECT_REGION:       // 选择的区号
                    // The picker must return the code in the "region_code" extra.
                    regionCode = data.getStringExtra("region_code");
                    tvRegionSelect.setText("+" + regionCode);
                    break;
            }
        }
    }


    private void loginRequest(){
        BasePost basePost = new BasePost();
        basePost.putParam("mobile", etPhone.getText().toString());
        basePost.putParam("password", etPassword.getText().toString());
        basePost.putParam("areacode", regionCode);
        basePost.putParam("sourceId", "4");

        HttpClient.getInstance(this).doRequestPost("/Account/Login", basePost, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(LoginActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(StringDataReturn entity) {
                // 登录极光推送别名
                JiesiApplication.getInstance().initJPush(LoginActivity.this, regionCode + etPhone.getText().toString());
                // 缓存用户 token、电话、区号
                SharedPreferencesUtil.saveString("token", entity.getData());
                SharedPreferencesUtil.saveString("phone", etPhone.getText().toString());
                SharedPreferencesUtil.saveString("region_code", regionCode);
                // 加载用户数据
                User.getInstance().reloadUserData();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes login from the back stack, so Back from MainActivity does not
                // return here.
                finish();
            }
        });
    }

}
