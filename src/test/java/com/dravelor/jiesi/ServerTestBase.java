package com.dravelor.jiesi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.server.StubServer;
import com.dravelor.jiesi.ui.activity.LoginActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: each test gets a fresh stand-in server on the port of the app's
 * server_url setting, and starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = StubServer.start(port);
        // Process-wide singletons outlive a test's Application: drop what an earlier test left.
        User.getInstance().clear();
        User.getInstance().reloadUserData();
        Field client = HttpClient.class.getDeclaredField("self");
        client.setAccessible(true);
        client.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the login screen with the stand-in server's ready account. */
    public static LoginActivity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login", () -> !User.getInstance().isTokenEmpty());
        return login;
    }

    /** Runs the main looper until every request the app has sent is answered and handled. */
    public static void waitForAnswers() {
        try {
            Field self = HttpClient.class.getDeclaredField("self");
            Field client = HttpClient.class.getDeclaredField("client");
            self.setAccessible(true);
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(self.get(null));
            waitFor("answers", () -> http.dispatcher().runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper (where HttpClient calls back) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
