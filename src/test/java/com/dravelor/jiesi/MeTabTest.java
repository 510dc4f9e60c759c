/*
 * Tests the Me tab for logged-in and logged-out users against the server, using AccountTestBase
 * helpers such as launchMeTab, waitForAnswers and waitForRow. They cover the header, daily
 * sign-in, points, draws, messages and the web pages each link opens. They also cover what happens
 * when the saved token is refused, and what happens when the server is down before user info has
 * loaded. Web pages are checked only by the URL their WebView last loaded, and icons by the
 * drawable resource they were created from.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.ui.activity.CouponDialogActivity;
import com.dravelor.jiesi.server.StubServer;
import com.dravelor.jiesi.ui.activity.DrawActivity;
import com.dravelor.jiesi.ui.activity.LoginActivity;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.MessageListActivity;
import com.dravelor.jiesi.ui.activity.MyDrawActivity;
import com.dravelor.jiesi.ui.activity.MyIntegralActivity;
import com.dravelor.jiesi.ui.activity.SignInDialogActivity;
import com.dravelor.jiesi.ui.activity.WebViewActivity;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MeTabTest extends AccountTestBase {

    static String loadedUrl(WebViewActivity page) {
        // The URL is the one last handed to this page's WebView.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static int drawableRes(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void meTabHeaderSignInLinksAndPages() {
        logIn();
        MainActivity main = launchMeTab().get();
        waitFor("me header", () -> "小捷".equals(text(main, R.id.tv_nickname)));
        assertNotNull(((TextView) main.findViewById(R.id.tv_nickname)).getCompoundDrawables()[0]);
        // Period.between counts only completed years, so the expected age goes up on the birthday
        // itself.
        assertEquals(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears() + "岁", text(main, R.id.tv_age));
        // The message icon changes to its new-message variant once the server reports unread
        // messages.
        waitFor("new messages", () -> drawableRes(main.findViewById(R.id.iv_msg)) == R.drawable.msg_new_gray);
        waitForAnswers(); // a user info reply still on its way would reset the sign-in label

        assertEquals("签到领积分", text(main, R.id.tv_qiandao));
        click(main, R.id.tv_qiandao);
        // After signing in, the label changes and a dialog opens showing the points gained and the
        // streak.
        waitFor("signed", () -> "今日已签到".equals(text(main, R.id.tv_qiandao)));
        SignInDialogActivity sign = next(SignInDialogActivity.class);
        assertEquals("+5", text(sign, R.id.tv_integral));
        assertEquals("已连续签到4天", text(sign, R.id.tv_sign_desc));
        // A second sign-in the same day is refused with a toast.
        clickForToast(main, R.id.tv_qiandao, "一天只能签到一次");
        click(main, R.id.tv_my_integral);
        waitForRow(next(MyIntegralActivity.class).findViewById(R.id.recyclerview), R.id.tv_integral, "125");

        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Registers a browser activity that accepts http VIEW intents, so the friends link
        // resolves to an activity.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        click(main, R.id.tv_friend_url);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link goes out wrapped in a chooser, and the chooser's EXTRA_INTENT holds the VIEW
        // intent with the page URL.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getDataString().endsWith("/Pages/Friends.aspx"));

        click(main, R.id.tv_about_us);
        WebViewActivity about = next(WebViewActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title_text));
        assertTrue(loadedUrl(about).endsWith("/Pages/About.aspx"));
        click(main, R.id.tv_instruction);
        WebViewActivity guide = next(WebViewActivity.class);
        assertEquals("操作指南", text(guide, R.id.tv_title_text));
        assertTrue(loadedUrl(guide).endsWith("/Pages/Operation.aspx"));
    }

    @Test
    public void pointsDrawsAndMessages() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = launchMeTab();
        MainActivity main = controller.get();
        waitFor("me header", () -> "小捷".equals(text(main, R.id.tv_nickname)));

        click(main, R.id.tv_my_integral);
        MyIntegralActivity points = next(MyIntegralActivity.class);
        RecyclerView records = points.findViewById(R.id.recyclerview);
        waitForRow(records, R.id.tv_desc, "注册赠送");
        assertNotNull(row(records, R.id.tv_integral, "120"));
        // The right title opens the points rules page.
        click(points, R.id.tv_right_title);
        WebViewActivity rules = next(WebViewActivity.class);
        assertEquals("积分规则", text(rules, R.id.tv_title_text));
        assertTrue(loadedUrl(rules).endsWith("/Pages/pointrule.aspx"));

        click(main, R.id.tv_my_draw);
        MyDrawActivity draws = next(MyDrawActivity.class);
        RecyclerView[] lists = new RecyclerView[2];
        for (Fragment f : draws.getSupportFragmentManager().getFragments()) {
            // Each fragment's "position" argument (0 or 1) chooses its slot in lists.
            lists[f.getArguments().getInt("position")] = f.getView().findViewById(R.id.recyclerview);
        }
        // In list 0, the 50-yuan coupon's detail button opens a dialog with the coupon's terms.
        waitForRow(lists[0], R.id.tv_coupon_title, "50元优惠券").findViewById(R.id.tv_check_detail).performClick();
        assertEquals("下单时输入券码即可抵扣50元。", text(next(CouponDialogActivity.class), R.id.tv_coupon_detail));
        // The 10-yuan coupon in list 1 shows the expired icon.
        ImageView expired = waitForRow(lists[1], R.id.tv_coupon_title, "10元优惠券").findViewById(R.id.iv_coupon_state);
        assertEquals(R.drawable.expiration_icon, drawableRes(expired));
        click(draws, R.id.ll_draw_hall);
        DrawActivity draw = next(DrawActivity.class);
        assertEquals("抽奖大厅", text(draw, R.id.tv_title_text));
        // The draw page URL carries the current token as a query parameter.
        assertTrue(loadedUrl(draw).endsWith("/Pages/Draw.aspx?token=" + User.getInstance().getToken()));

        click(main, R.id.iv_msg);
        // The main screen is paused while the message screens are open and resumed afterwards, as
        // it would be when returning to it.
        controller.pause();
        MessageListActivity messages = next(MessageListActivity.class);
        waitForRow(messages.findViewById(R.id.recyclerview), R.id.tv_message_title, "系统维护通知").performClick();
        WebViewActivity message = next(WebViewActivity.class);
        assertEquals("消息详情", text(message, R.id.tv_title_text));
        assertTrue(loadedUrl(message).endsWith("/Pages/Message.aspx?id=4"));
        controller.resume();
        // After a message has been read and the tab has resumed, the icon goes back to the plain
        // variant.
        waitFor("messages read", () -> drawableRes(main.findViewById(R.id.iv_msg)) == R.drawable.msg_icon_gray);
    }

    @Test
    public void loggedOutGatesOpenLogin() {
        MainActivity main = launchMeTab().get();
        assertEquals("未登录", text(main, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.tv_my_draw).getVisibility());
        // Each gated control opens login when nobody is logged in. started consumes each intent,
        // so every pass checks its own click.
        for (int id : new int[]{R.id.iv_msg, R.id.tv_qiandao, R.id.tv_personal_info, R.id.tv_my_integral,
                R.id.tv_my_draw, R.id.tv_my_collect, R.id.tv_settings}) {
            click(main, id);
            started(LoginActivity.class);
        }
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() throws Exception {
        logIn();
        int port = server.port();
        server.stop();
        // A new server is started on the same port, so the saved token is sent to a server that
        // answers as it does for an expired login.
        server = StubServer.start(port);
        ShadowToast.reset();
        launchMeTab();
        waitFor("logged out", () -> User.getInstance().isTokenEmpty());
        // The token preference is set to "" rather than removed, otherwise the null default would
        // be returned.
        assertEquals("", SharedPreferencesUtil.getString("token", null));
        started(LoginActivity.class);
        waitFor("toast", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pointsBeforeUserInfoHasLoadedStayPut() {
        logIn();
        server.stop();
        MainActivity main = launchMeTab().get();
        // With the server down, waitForAnswers lets the failed user-info request finish first.
        waitForAnswers();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        click(main, R.id.tv_my_integral);
        // Points clicked before user info has loaded start no screen at all, neither login nor
        // points.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
