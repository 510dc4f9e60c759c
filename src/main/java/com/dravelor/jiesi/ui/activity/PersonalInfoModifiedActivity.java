/*
 * Edits one profile field chosen by the "modify_type" extra, with types 0 to 3 selecting the
 * nickname, name, email and ID-card endpoints. onCreate reads the type and the current value, then
 * setTitleContent fills the api and param fields with the endpoint path and the key of the single
 * parameter. Tapping finish validates the text and sends it through HttpClient. On success the new
 * text goes back to the caller under the "info" extra with RESULT_OK, and the screen closes.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.utils.Utils;
import com.dravelor.jiesi.utils.Validator;

public class PersonalInfoModifiedActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    private String info;
    private int modifyType;
    /*请求地址*/
    private String api;
    /*参数*/
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_info_modify);
        ButterKnife.bind(this);
        // A missing extra defaults to 0, the nickname case, and only types 0 and 1 show the tips
        // view.
        modifyType = getIntent().getIntExtra("modify_type", 0);

        tvTips.setVisibility(modifyType == 0 || modifyType == 1 ? View.VISIBLE : View.GONE);
        info = getIntent().getStringExtra("info");
        // The current value may arrive as the literal text "null"; it is treated like an empty
        // value, so the field is not prefilled with it.
        if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
            etResult.setText(info);
        }
        // Must run after info is read, because the add-or-modify title depends on it, and before
        // any request, because api and param are only set there.
        setTitleContent();
    }

    private void setTitleContent() {
        // Each case sets a modify title when a value exists, or else an add title plus an input
        // hint, then fixes the endpoint and parameter key used by updateUserInfoRequest.
        switch (modifyType) {
            case 0:
                if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
                    setTitle("修改昵称");
                } else {
                    setTitle("添加昵称");
                    etResult.setHint("请输入昵称");
                }
                api = "/Account/ChangeNickName";
                param = "nickName";
                break;
            case 1:
                if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
                    setTitle("修改姓名");
                } else {
                    setTitle("添加姓名");
                    etResult.setHint("请输入姓名");
                }
                api = "/Account/ChangeName";
                param = "name";
                break;
            case 2:
                if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
                    setTitle("修改邮箱");
                } else {
                    setTitle("添加邮箱");
                    etResult.setHint("请输入邮箱");
                }
                api = "/Account/ChangeEmail";
                param = "email";
                break;
            case 3:
                if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
                    setTitle("修改身份证");
                } else {
                    setTitle("添加身份证");
                    etResult.setHint("请输入身份证号");
                }
                api = "/Account/ChangeIDCard";
                param = "idcard";
                break;
        }
    }

    @OnClick(R.id.tv_finish)
    public void onViewClicked() {
        //验证
        if (TextUtils.isEmpty(etResult.getText().toString())) {
            Utils.showOwerToast(this, "请输入您要修改的内容");
            return;
        }

        //验证姓名或昵称格式
        if ((0 == modifyType || 1 == modifyType) && !Validator.isName(etResult.getText().toString())) {
            Utils.showOwerToast(this, "您输入的姓名或昵称格式不正确");
            return;
        }

        //验证邮箱格式
        if (2 == modifyType && !Validator.isEmail(etResult.getText().toString())) {
            Utils.showOwerToast(this, "您输入的邮箱格式不正确");
            return;
        }

        updateUserInfoRequest(); //请求接口
    }

    /**
     * 请求接口，更新用户信息
     */
    private void updateUserInfoRequest() {
        BasePost post = new BasePost();
        // The key depends on the type, e.g. type 2 sends email=<text> to /Account/ChangeEmail.
        post.putParam(param, etResult.getText().toString());

        HttpClient.getInstance(this).doRequestGet(api, post, StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(PersonalInfoModifiedActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(StringDataReturn entity) {
                Intent intent = new Intent();
                // The text is read again when the reply arrives and is returned under the same
                // "info" key that onCreate reads.
                intent.putExtra("info", etResult.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
