/*
 * Tests for login, registration and password reset, run against the server through AccountTestBase
 * helpers that click, type, pick a region, expect a toast, or fetch the next started screen. SMS
 * codes are read from the server with server.smsCode, so no test depends on a fixed code.
 * Successful logins are checked through the stored preferences and the nickname shown on the Me
 * tab. The rule tests press the submit button repeatedly, filling one field at a time, which pins
 * down the order in which the screens check their inputs.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.ui.activity.ForgetPasswordActivity;
import com.dravelor.jiesi.ui.activity.LoginActivity;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.RegisterActivity;
import com.dravelor.jiesi.ui.activity.WebViewActivity;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginRegisterTest extends AccountTestBase {

    /** A login screen filled in, with the region picked on the A-Z bar. */
    static LoginActivity loginWith(String letter, String country, String phone, String password) {
        // Opens the region picker before picking by letter and country name, so pickRegion finds
        // the list open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_region_select);
        pickRegion(login, letter, country);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        return login;
    }

    @Test
    public void logInFromMeTabWithRegionShowsUser() {
        ActivityController<MainActivity> main = launchMeTab();
        click(main.get(), R.id.tv_settings);
        // The main screen is paused and stopped, as it would be while login sits on top, so it can
        // be restarted with a new intent later.
        main.pause().stop();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_region_select);
        pickRegion(login, "Z", "中国");
        // The label shows "+86", while the stored region_code at the end of the login check is
        // "86" without the plus.
        assertEquals("+86", text(login, R.id.tv_region_select));
        type(login, R.id.et_phone, "13800138000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        // The login screen finishes on success, and waitFor polls until the reply has been
        // handled.
        waitFor("login", login::isFinishing);
        assertEquals("13800138000", SharedPreferencesUtil.getString("phone", ""));
        assertEquals("86", SharedPreferencesUtil.getString("region_code", ""));
        // The saved token must equal the token held in memory by User.
        assertEquals(User.getInstance().getToken(), SharedPreferencesUtil.getString("token", ""));

        // started consumes the MainActivity intent fired by login, and that intent is delivered to
        // the paused main screen before it resumes.
        main.newIntent(started(MainActivity.class)).restart().resume();
        waitFor("me header", () -> "小捷".equals(text(main.get(), R.id.tv_nickname)));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        click(register, R.id.tv_choose_region);
        pickRegion(register, "X", "香港");
        type(register, R.id.et_phone, "51234567");
        clickForToast(register, R.id.tv_get_code, "发送成功");
        // The code is read from the server for this number, so the test does not rely on a fixed
        // value.
        type(register, R.id.et_get_code, server.smsCode("51234567"));
        type(register, R.id.et_login_password, "abc123");
        click(register, R.id.tv_protocol);
        WebViewActivity agreement = next(WebViewActivity.class);
        assertEquals("用户协议", text(agreement, R.id.tv_title_text));
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Pages/agreement.aspx"));
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        // A successful registration shows this toast and closes the register screen.
        clickForToast(register, R.id.tv_register, "注册成功,请登录！");
        assertTrue(register.isFinishing());

        LoginActivity again = loginWith("X", "香港", "51234567", "abc123");
        click(again, R.id.tv_login);
        waitFor("login", again::isFinishing);
        // Hong Kong is stored as region code "852".
        assertEquals("852", SharedPreferencesUtil.getString("region_code", ""));
        MainActivity main = next(MainActivity.class);
        click(main, R.id.tab_5);
        // The expected nickname ends in 4567, the last four digits of the registered phone.
        waitFor("me header", () -> "用户4567".equals(text(main, R.id.tv_nickname)));
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgetpassword);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, "13900139000");
        clickForToast(forget, R.id.tv_get_code, "发送成功");
        type(forget, R.id.et_get_code, server.smsCode("13900139000"));
        type(forget, R.id.et_new_password, "newpass");
        click(forget, R.id.tv_submit);
        waitFor("reset", forget::isFinishing);

        // After the reset, the old password 654321 is refused with the same toast as any wrong
        // password.
        clickForToast(loginWith("Z", "中国", "13900139000", "654321"), R.id.tv_login, "密码错误");
        LoginActivity again = loginWith("Z", "中国", "13900139000", "newpass");
        click(again, R.id.tv_login);
        waitFor("login", again::isFinishing);
    }

    @Test
    public void loginNeedsPhoneAndPasswordAndTakesServerRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each press checks one rule in order: phone first, then password, and only then the
        // server's answer.
        clickForToast(login, R.id.tv_login, "请输入手机号");
        type(login, R.id.et_phone, "13800138000");
        clickForToast(login, R.id.tv_login, "请输入密码");
        type(login, R.id.et_password, "000000");
        clickForToast(login, R.id.tv_login, "密码错误");
        // A refused login leaves the token empty and the screen open.
        assertTrue(User.getInstance().isTokenEmpty());
        assertFalse(login.isFinishing());
        click(login, R.id.iv_back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRulesAndWrongSmsCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        clickForToast(register, R.id.tv_get_code, "请输入手机号");
        assertEquals("获取验证码", text(register, R.id.tv_get_code));
        type(register, R.id.et_phone, "13800138000");
        // This number passes the empty check but the send fails, and the button text changes to
        // offer a retry.
        clickForToast(register, R.id.tv_get_code, "发送失败，请重新发送");
        assertEquals("重新获取验证码", text(register, R.id.tv_get_code));
        type(register, R.id.et_phone, "13700137000");
        clickForToast(register, R.id.tv_get_code, "发送成功");
        // The order on submit is: password, then code present, then agreement ticked, and only
        // then is the code checked by the server.
        clickForToast(register, R.id.tv_register, "请输入密码");
        type(register, R.id.et_login_password, "abc123");
        clickForToast(register, R.id.tv_register, "请输入验证码");
        // Appending "0" gives a code that is filled in but wrong.
        type(register, R.id.et_get_code, server.smsCode("13700137000") + "0");
        clickForToast(register, R.id.tv_register, "请勾选用户协议");
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        clickForToast(register, R.id.tv_register, "验证码错误");
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordRulesAndWrongSmsCode() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phone, "13700137000");
        // The reset screen refuses a code for 13700137000, the same number that registration
        // accepted.
        clickForToast(forget, R.id.tv_get_code, "发送失败，请重新发送");
        type(forget, R.id.et_phone, "13900139000");
        clickForToast(forget, R.id.tv_get_code, "发送成功");
        clickForToast(forget, R.id.tv_submit, "请输入验证码");
        type(forget, R.id.et_get_code, server.smsCode("13900139000") + "0");
        // The reset order is: code present, then new password, then the server's code check.
        clickForToast(forget, R.id.tv_submit, "请输入新密码");
        type(forget, R.id.et_new_password, "newpass");
        clickForToast(forget, R.id.tv_submit, "验证码错误");
        assertFalse(forget.isFinishing());
    }
}
