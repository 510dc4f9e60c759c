/*
 * Sends push broadcasts the way the push library would and checks what the app does with them. A
 * custom message posts one notification per push on an existing channel, and tapping it opens the
 * article. Opening a notification starts a screen chosen by the type field of the extra JSON,
 * falling back to the splash screen. push() is the only way in: it targets the app's package and
 * idles the main looper so the receiver has run before any check. The last test checks the alias
 * set by logging in.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.SplashActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.ui.activity.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push messages through the manifest's MessagePushReceiver, and the alias bound at login. */
public class PushTest extends ServerTestBase {

    private static void push(String action, String extra) {
        Intent intent = new Intent(action);
        // The app's package name goes in as a category, so only this app's receivers match the
        // broadcast.
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        // A null extra still stores the key with a null value, which the no-extras case below
        // relies on.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the receiver on the main looper before the caller looks at notifications or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customMessageNotifiesAndTapOpensInfoDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":1,\"id\":3,\"title\":\"新品上市\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("新品上市", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The posted notification's channel must exist, as Android O and later require.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));

        // Sending the content intent only records the started activity on the shadow application;
        // the detail screen is then built by hand from it.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), open.getComponent().getClassName());
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
        WebView web = detail.findViewById(R.id.webview);
        waitFor("article page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("id=3"));

        // A second push gets a notification of its own; without a title it reads 新消息.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":2,\"id\":31}");
        posted = shadowOf(nm).getAllNotifications();
        // A count of two shows that the second push did not replace the first notification.
        assertEquals(2, posted.size());
        assertTrue(posted.stream().anyMatch(p -> "新消息".equals(String.valueOf(p.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }

    @Test
    public void openedNotificationStartsScreenByType() {
        Application app = RuntimeEnvironment.getApplication();
        // Only MessagePushReceiver takes the open broadcast (JpushMessageReceiver stays unregistered).
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals(MessagePushReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // Indexed by type minus 2: type 2 opens product detail and type 3 video detail, each
        // carrying the pushed id 31.
        Class<?>[] screens = {ProductDetailActivity.class, VideoDetailActivity.class};
        for (int type = 2; type <= 3; type++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":" + type + ",\"id\":31}");
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[type - 2].getName(), open.getComponent().getClassName());
            assertEquals(31, open.getIntExtra("id", 0));
        }
        // Type 4 carries a link_url instead of an id and opens the web screen titled 消息详情 with
        // that link unchanged.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":4,\"link_url\":\"/Pages/Message.aspx?id=1\"}");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("消息详情", web.getStringExtra("title"));
        assertEquals("/Pages/Message.aspx?id=1", web.getStringExtra("link_url"));
        // An unknown type, and a broadcast whose extra is null, both fall back to the splash
        // screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":9}");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null); // no extras at all
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginBindsPushAlias() {
        // The alias is cleared first, so the check below passes only if logging in set it.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), null, (code, alias, tags) -> { });
        logIn();
        assertEquals("8613800138000", JPushInterface.getAlias());
    }
}
