package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.RegionSelectActivity;
import com.dravelor.jiesi.ui.activity.SplashActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Steps of the account jobs as a user takes them, shared by the account tests. */
public abstract class AccountTestBase extends ServerTestBase {

    /**
     * Statics outlive a test: FileProvider's cache of the first test's folders, and ButterKnife's
     * click debounce, which a test that failed mid-click would leave shut.
     */
    @Before
    public void resetStatics() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Starts the app from the launcher and opens the Me tab. */
    static ActivityController<MainActivity> launchMeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main.get().findViewById(R.id.tab_5).performClick();
        waitFor("me tab", () -> true);
        return main;
    }

    /** The screen the app started last, built and shown; it must be of class cls. */
    static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The intent of the screen the app started last; it must be of class cls. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until from has started a screen of class cls for a result, and takes that request. */
    static ShadowActivity.IntentForResult forResult(Activity from, Class<? extends Activity> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null
                && cls.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        return shadowOf(from).getNextStartedActivityForResult();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until list shows a row whose view id has this text, and returns that row. */
    static View waitForRow(RecyclerView list, int id, String text) {
        waitFor("row " + text, () -> row(list, id, text) != null);
        return row(list, id, text);
    }

    /** Clicks like a finger: ButterKnife takes the next click only after the main looper ran. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the toast the app shows in answer. */
    static void clickForToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        waitFor("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * On the region screen opened by from (for a result), jumps with the A–Z bar to letter and
     * picks the country, handing the result back to from.
     */
    static void pickRegion(Activity from, String letter, String country) {
        Intent request = forResult(from, RegionSelectActivity.class).intent;
        RegionSelectActivity region = Robolectric.buildActivity(RegionSelectActivity.class, request).setup().get();
        RecyclerView list = region.findViewById(R.id.recycler_view);
        waitFor("regions", () -> list.getAdapter() != null);
        View bar = region.findViewById(R.id.side_view);
        float y = bar.getPaddingTop() + (letter.charAt(0) - 'A' + 0.5f) * (bar.getHeight() - bar.getPaddingTop()) / 26f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        waitFor("scrolled to " + letter, () -> row(list, R.id.city_tip, letter) != null);
        assertTrue("A-Z bar scrolled", list.getChildAdapterPosition(list.getChildAt(0)) > 0);
        row(list, R.id.country_name, country).performClick();
        shadowOf(from).receiveResult(request, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    /** The shown row of list whose view id has this text, or null; lays the list out first. */
    static View row(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null && text.equals(v.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
