/*
 * Launches the app the way the launcher does, checks that it reaches the main screen with the home
 * tab filled from the server, and saves a screenshot. The main screen is built from the very
 * intent the splash screen fired. The decor view is then drawn into a bitmap and written as a PNG
 * file. @GraphicsMode NATIVE makes Robolectric draw real pixels, and the screenshot depends on it.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.SplashActivity;
import com.dravelor.jiesi.ui.fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, against the stand-in server, and writes a screenshot of
 * the screen it reaches to target/screenshots/launcher.png (the README's start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends ServerTestBase {

    @Test
    public void launcherReachesMainWithHomeTabFromServer() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen finishes itself after starting the main screen, so Back cannot return
        // to it.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home tab's fragment is tagged "0".
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home.isVisible());
        RecyclerView news = main.findViewById(R.id.news_recyclerview);
        waitFor("home news", () -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0);
        RecyclerView products = main.findViewById(R.id.product_recyclerview);
        // Products are checked with no wait of their own, so they must already be filled by the
        // time news is.
        assertTrue(products.getAdapter().getItemCount() > 0);

        View decor = main.getWindow().getDecorView();
        // The bitmap is the size of the laid-out decor view. createBitmap throws if either size is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/launcher.png");
        // Creates target/screenshots relative to the working directory if it does not already
        // exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect. compress returns false if
            // encoding fails, which fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
    }
}
