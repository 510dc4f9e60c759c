/*
 * Drives the settings screens end to end against the test server after logging in with the ready
 * account: cache clearing, logout and re-login from the me tab, the two-step phone change, and
 * password change with its input checks. A screen that another screen starts is built from the
 * intent that was started, and its result is handed back with receiveResult, because Robolectric
 * does not carry a result from one built activity to another. SMS codes come from server.smsCode,
 * so typing that code, or that code with an extra digit, gives an accepted or a refused check. The
 * User singleton's token shows whether the app is logged in.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.ui.activity.LoginActivity;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.PasswordModifyActivity;
import com.dravelor.jiesi.ui.activity.PhoneChange1Activity;
import com.dravelor.jiesi.ui.activity.PhoneChange2Activity;
import com.dravelor.jiesi.ui.activity.SystemSettings;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AccountTestBase {

    /** Answers the dialog shown last with its positive button. */
    static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click. Waiting until the dialog no longer shows lets the
        // click's work run on the main looper before the caller checks anything.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
        return message;
    }

    @Test
    public void cacheLogoutPhoneAndPasswordChange() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = launchMeTab();
        MainActivity main = controller.get();
        waitFor("me header", () -> "小捷".equals(text(main, R.id.tv_nickname)));
        // Writes 2048 bytes into the cache directory so there is something to clear. That amount
        // is expected to show in KB, as the assert below checks.
        Files.write(new File(main.getCacheDir(), "cached").toPath(), new byte[2048]);
        click(main, R.id.tv_settings);
        // Paused as it would be while settings covers it, so it can be resumed once the login
        // below is done.
        controller.pause();
        // Settings is built from the very intent MainActivity started, so that intent can be
        // handed back with the result later.
        Intent settingsIntent = started(SystemSettings.class);
        SystemSettings settings = Robolectric.buildActivity(SystemSettings.class, settingsIntent).setup().get();
        String size = text(settings, R.id.tv_cache);
        assertTrue(size.endsWith("KB"));
        click(settings, R.id.ll_clear_cache);
        // The confirmation message embeds the exact size text read from tv_cache before clearing.
        assertEquals("确定要清除" + size + "缓存吗？", confirm());
        // Confirming clears the cache: the label drops to 0.0B and the directory holds no files.
        assertEquals("0.0B", text(settings, R.id.tv_cache));
        assertEquals(0, main.getCacheDir().list().length);
        // Forgets the last dialog so that the assert below can only see a dialog shown by the
        // second click. With the cache at 0.0B, that click must show none.
        ShadowAlertDialog.reset();
        click(settings, R.id.ll_clear_cache);
        assertNull("nothing to clear, no dialog", ShadowAlertDialog.getLatestAlertDialog());

        click(settings, R.id.tv_exit);
        confirm();
        // Confirming the exit logs out and finishes settings. The empty token shows that the
        // logout reached User.
        waitFor("logout", settings::isFinishing);
        assertTrue(User.getInstance().isTokenEmpty());
        // Hands the settings result code to MainActivity by hand. This is what makes the me header
        // fall back to its logged-out texts.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertEquals("未登录", text(main, R.id.tv_nickname));
        assertEquals("--岁", text(main, R.id.tv_age));
        // The logout leads to the login screen, and logging in again with the ready account
        // finishes it.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phone, "13800138000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        waitFor("login", login::isFinishing);
        // Resuming MainActivity after the re-login is what makes it show the logged-in header
        // again.
        controller.resume();
        waitFor("me header", () -> "小捷".equals(text(main, R.id.tv_nickname)));

        click(main, R.id.tv_settings);
        settings = next(SystemSettings.class);
        click(settings, R.id.tv_modify_phone);
        PhoneChange1Activity step1 = next(PhoneChange1Activity.class);
        // The current phone is shown with its middle four digits masked: 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", text(step1, R.id.tv_phone));
        clickForToast(step1, R.id.tv_send_code, "发送成功");
        type(step1, R.id.et_input_code, server.smsCode("13800138000"));
        click(step1, R.id.tv_next_step);
        // Step 1 opens step 2 for a result. Step 2 is built from that request's intent so its
        // result can be handed back to step 1 below.
        ShadowActivity.IntentForResult request = forResult(step1, PhoneChange2Activity.class);
        PhoneChange2Activity step2 = Robolectric.buildActivity(PhoneChange2Activity.class, request.intent).setup().get();
        click(step2, R.id.tv_choose_region);
        // The region picked here gives the +852 code that the login screen shows after the
        // password change.
        pickRegion(step2, "X", "香港");
        type(step2, R.id.et_input_new_phone, "61234567");
        clickForToast(step2, R.id.tv_send_code, "发送成功");
        type(step2, R.id.et_message_code, server.smsCode("61234567"));
        clickForToast(step2, R.id.tv_save, "更换成功！");
        assertTrue(step2.isFinishing());
        // Once step 2 has saved, its result makes step 1 finish too, which leaves settings on top.
        shadowOf(step1).receiveResult(request.intent, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());

        click(settings, R.id.tv_modify_password);
        PasswordModifyActivity password = next(PasswordModifyActivity.class);
        type(password, R.id.et_input_old_code, "123456");
        type(password, R.id.et_input_new_code, "abcdef");
        type(password, R.id.et_input_sure_code, "abcdef");
        // A successful password change clears the token and sends the user to log in again.
        clickForToast(password, R.id.tv_save, "密码修改成功！请重新登录");
        assertTrue(User.getInstance().isTokenEmpty());
        login = next(LoginActivity.class);
        // The login screen comes prefilled with the region and phone set by the change above, so
        // only the new password needs typing.
        assertEquals("+852", text(login, R.id.tv_region_select));
        assertEquals("61234567", text(login, R.id.et_phone));
        type(login, R.id.et_password, "abcdef");
        click(login, R.id.tv_login);
        waitFor("login with new phone and password", login::isFinishing);
    }

    @Test
    public void passwordChangeRulesAndWrongOldPassword() {
        logIn();
        PasswordModifyActivity password = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        // Each click made while a field is still wrong shows the first failing check, in this
        // order: old password, new password, confirmation, then confirmation matching the new
        // password.
        clickForToast(password, R.id.tv_save, "请输入原密码");
        type(password, R.id.et_input_old_code, "000000");
        clickForToast(password, R.id.tv_save, "请输入新密码");
        type(password, R.id.et_input_new_code, "abcdef");
        clickForToast(password, R.id.tv_save, "请输入确认密码");
        type(password, R.id.et_input_sure_code, "abcdeg");
        clickForToast(password, R.id.tv_save, "输入的确认密码与新密码不一致");
        type(password, R.id.et_input_sure_code, "abcdef");
        // Every input now passes the local checks, so the server decides. 000000 is not the ready
        // account's password 123456, so the screen stays open and the login is kept.
        clickForToast(password, R.id.tv_save, "原密码错误");
        assertFalse(password.isFinishing());
        assertFalse(User.getInstance().isTokenEmpty());
    }

    @Test
    public void phoneChangeRefusesWrongCodes() {
        logIn();
        PhoneChange1Activity step1 = Robolectric.buildActivity(PhoneChange1Activity.class).setup().get();
        // Next with no code typed is refused on the screen itself.
        clickForToast(step1, R.id.tv_next_step, "验证码不能为空");
        clickForToast(step1, R.id.tv_send_code, "发送成功");
        // Appending a digit makes the code one longer than the issued one, so it cannot match.
        type(step1, R.id.et_input_code, server.smsCode("13800138000") + "0");
        clickForToast(step1, R.id.tv_next_step, "验证码错误");
        type(step1, R.id.et_input_code, server.smsCode("13800138000"));
        click(step1, R.id.tv_next_step);
        ShadowActivity.IntentForResult request = forResult(step1, PhoneChange2Activity.class);
        PhoneChange2Activity step2 = Robolectric.buildActivity(PhoneChange2Activity.class, request.intent).setup().get();
        clickForToast(step2, R.id.tv_send_code, "请输入手机号");
        type(step2, R.id.et_input_new_phone, "13900139000");
        // The server refuses to send a code to 13900139000, while 13700137000 is accepted.
        clickForToast(step2, R.id.tv_send_code, "发送失败，请重新发送");
        type(step2, R.id.et_input_new_phone, "13700137000");
        clickForToast(step2, R.id.tv_send_code, "发送成功");
        clickForToast(step2, R.id.tv_save, "验证码不能为空");
        // A wrong code on save leaves the screen open and the stored phone unchanged.
        type(step2, R.id.et_message_code, server.smsCode("13700137000") + "0");
        clickForToast(step2, R.id.tv_save, "更换失败，请重试！");
        assertFalse(step2.isFinishing());
        assertEquals("13800138000", SharedPreferencesUtil.getString("phone", ""));
    }
}
