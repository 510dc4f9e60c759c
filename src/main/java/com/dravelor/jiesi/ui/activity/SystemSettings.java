/*
 * Settings screen that shows the app's cache size and offers four actions: change the password,
 * change the phone number, clear the cache, and log out. Clearing and logging out each ask for
 * confirmation in a choice dialog first. A successful logout request clears the stored token,
 * phone and user data, then opens the login screen and closes this one.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BaseReturn;
import com.dravelor.jiesi.utils.DataCleanManager;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;
import com.dravelor.jiesi.utils.Utils;

public class SystemSettings extends BaseTitleFragmentActivity {
    @BindView(R.id.tv_cache)
    TextView tvCache;

    /**
     * "0.0B" doubles as the no-cache marker: the clear-cache click does nothing while cacheSize
     * holds it.
     */
    private String cacheSize = "0.0B";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_system_setting);
        ButterKnife.bind(this);
        setTitle("系统设置");
        // If computing the size throws, cacheSize keeps "0.0B", so the label shows zero and
        // clearing is disabled.
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvCache.setText(cacheSize);
    }

    @OnClick({R.id.tv_modify_password, R.id.tv_modify_phone, R.id.tv_exit, R.id.ll_clear_cache})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_modify_password:
                Intent intentPwd = new Intent(this, PasswordModifyActivity.class);
                startActivity(intentPwd);
                break;
            case R.id.tv_modify_phone:
                Intent intent = new Intent(this, PhoneChange1Activity.class);
                startActivity(intent);
                break;
            case R.id.ll_clear_cache:
                if(!"0.0B".equals(cacheSize)){
                    // The clear_cache string resource is a format string that takes the current
                    // size text as its argument.
                    String desc = String.format(getResources().getString(R.string.clear_cache), cacheSize);
                    Utils.showChoiceDialog(this, "清除缓存", desc, null, null, new Utils.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            DataCleanManager.clearAllCache(SystemSettings.this);
                            // Resetting to the marker stops a second clear from opening the dialog
                            // again.
                            cacheSize = "0.0B";
                            tvCache.setText("0.0B");
                        }
                    }, null);
                }
                break;
            case R.id.tv_exit:
                Utils.showChoiceDialog(this, "安全退出", "确定要退出婕斯？再次登录需要重新验证身份信息。", null, null, new Utils.DialogClickInterface() {
                    @Override
                    public void onClick() {
                        logoutRequest();
                    }
                }, null);
                break;
        }
    }

    private void logoutRequest() {
        // The logout request is sent with no parameters.
        HttpClient.getInstance(this).doRequestGet("/Account/Logout", null, BaseReturn.class, new HttpClient.OnRequestListener<BaseReturn>() {

            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(SystemSettings.this, msg);
            }

            @Override
            public void onRequestSuccess(BaseReturn entity) {
                // Tells any caller that started this screen for a result that the user logged out.
                setResult(RESULT_OK);
                Utils.showOwerToast(SystemSettings.this, "退出成功");
                Intent intent = new Intent(SystemSettings.this, LoginActivity.class);
                startActivity(intent);
                // The token and phone are blanked only after the server accepts the logout; a
                // failed request just shows its message and keeps the session.
                SharedPreferencesUtil.saveString("token", "");
                SharedPreferencesUtil.saveString("phone", "");
                // Resets the shared User instance so no screen keeps the logged-out user's data.
                User.getInstance().clear();
                finish();
            }
        });
    }
}
