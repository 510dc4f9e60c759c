/*
 * Lets the user change their password, checking the three fields on the device before sending the
 * old and new passwords to the server. Save runs the checks in order and shows a message for the
 * first one that fails. A request is sent only when all checks pass. On success the user is sent
 * to a fresh login task, and the stored token and user data are cleared.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
 * Description  :. 修改密码
 */
public class PasswordModifyActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.et_input_old_code)
    EditText etInputOldCode;
    @BindView(R.id.et_input_new_code)
    EditText etInputNewCode;
    @BindView(R.id.et_input_sure_code)
    EditText etInputSureCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_modify_password);
        ButterKnife.bind(this);
        setTitle("修改密码");
    }

    /**
     * 密码修改接口
     */
    private void modifyPasswordRequest() {
        BasePost basePost = new BasePost();
        // Only the old and new passwords are sent. The confirmation field is checked on the device
        // in onViewClicked and is not part of the request.
        basePost.putParam("oldPswd", etInputOldCode.getText().toString());
        basePost.putParam("newPswd", etInputNewCode.getText().toString());
        HttpClient.getInstance(this).doRequestPost("/Account/ChangePassword", basePost, BaseReturn.class,
                new HttpClient.OnRequestListener<BaseReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PasswordModifyActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(BaseReturn entity) {
                        Utils.showOwerToast(PasswordModifyActivity.this, "密码修改成功！请重新登录");
                        // The activity finishes first, then the login screen starts. NEW_TASK
                        // together with CLEAR_TASK removes every other activity in the task, so
                        // Back cannot return to logged-in screens.
                        finish();
                        Intent intent = new Intent(PasswordModifyActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // The stored token is blanked, then User reloads, so later requests no
                        // longer carry the old token.
                        SharedPreferencesUtil.saveString("token", "");
                        User.getInstance().reloadUserData();
                    }
                });
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        String newPwd = etInputNewCode.getText().toString();
        String surePwd = etInputSureCode.getText().toString();
        // The old password is only checked for being empty. Whether it is correct is decided by
        // the server.
        if (TextUtils.isEmpty(etInputOldCode.getText().toString())) {
            Utils.showOwerToast(PasswordModifyActivity.this, "请输入原密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            Utils.showOwerToast(PasswordModifyActivity.this, "请输入新密码");
        } else if (TextUtils.isEmpty(surePwd)) {
            Utils.showOwerToast(PasswordModifyActivity.this, "请输入确认密码");
        } else if (!newPwd.equals(surePwd)) {
            Utils.showOwerToast(PasswordModifyActivity.this, "输入的确认密码与新密码不一致");
        } else {
            modifyPasswordRequest();
        }
    }
}
