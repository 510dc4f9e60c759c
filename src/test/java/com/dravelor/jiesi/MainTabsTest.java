/*
 * Tests the main screen's five tabs, its Back key handling, and the home tab's server lists. The
 * static helpers here are also used by other tests: tapRow by FavouritesTest, and back and
 * fullscreen around video players. Tab fragments are found by their tag, which is the tab index as
 * a string. The Back tests rely on the main looper being idled after each key, and on real
 * wall-clock time for the player's fullscreen guard.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends ServerTestBase {

    static Fragment tab(MainActivity main, int i) {
        // Tags are "0" to "4". The result is null until that tab has first been shown.
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
    }

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles the main looper so work posted while handling Back runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row i of a list and returns the screen it asked for. */
    static Intent tapRow(Activity a, RecyclerView rv, int i) {
        // Scrolling first makes sure row i is laid out. Otherwise findViewHolderForAdapterPosition
        // would return null for an off-screen row.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Returns null if the click started nothing, and consumes the recorded intent when there
        // is one.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts a player as a user would (start, then the mobile-network prompt's continue) and taps fullscreen. */
    static void fullscreen(JZVideoPlayer player) {
        // Resetting this static flag makes the mobile-network prompt appear again, so
        // getLatestAlertDialog returns this player's prompt and not an older one.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        player.startButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player.fullscreenButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, JZVideoPlayerManager.getCurrentJzvd().currentScreen);
        // the player ignores a Back within 300 ms (wall clock) of entering fullscreen
        long shown = System.currentTimeMillis();
        // Polls the wall clock, because idling the looper does not advance
        // System.currentTimeMillis.
        waitFor("300 ms", () -> System.currentTimeMillis() - shown > 300);
    }

    @Test
    public void tabsSwitchKeepStateAndBackReturnsHomeThenLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5};
        // Clicks the tabs from the last to the first. After each click, exactly one fragment is
        // visible and one tab button is selected, and index 0 ends up current.
        for (int i = 4; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < 5; j++) {
                Fragment f = tab(main, j);
                assertEquals("tab " + j + " shown with " + i, j == i, f != null && f.isVisible());
                assertEquals(j == i, main.findViewById(tabs[j]).isSelected());
            }
        }
        // College keeps its chosen sub-page across tab switches
        main.findViewById(R.id.tab_4).performClick();
        // College is tab 3, and its sub-page 2 must still be selected after switching away and
        // back.
        ViewPager college = tab(main, 3).getView().findViewById(R.id.viewPager);
        college.setCurrentItem(2);
        main.findViewById(R.id.tab_2).performClick();
        main.findViewById(R.id.tab_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, college.getCurrentItem());

        // From a tab other than home, Back returns to home instead of leaving.
        back(main);
        assertTrue(tab(main, 0).isVisible());
        assertTrue(main.findViewById(R.id.tab_1).isSelected());
        assertFalse(main.isFinishing());

        back(main);
        // On home, the first Back only warns with a toast.
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 1600 ms lets the 1.5 s window lapse, so the third Back counts as a first press
        // again and the fourth, which comes within the window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        back(main);
        assertFalse("a second Back after 1.5 s only warns again", main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTabLeavesFullscreenVideoFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for College's video list, in sub-page 2, to hold 2 rows.
        RecyclerView videos = DiscoveryCollegeTest.list(tab(main, 3), 2, R.id.video_recyclerview, 2);
        fullscreen((JZVideoPlayer) videos.findViewHolderForAdapterPosition(0).itemView);
        // Clears earlier toasts so the null check below is about this Back alone.
        ShadowToast.reset();
        back(main);
        // A null second floor means fullscreen was closed. The tab and activity stay as they were,
        // and no exit warning is shown.
        assertEquals(null, JZVideoPlayerManager.getSecondFloor());
        assertTrue("College stays", tab(main, 3).isVisible());
        assertEquals(null, ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsServerContentAndOpensDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView banner = main.findViewById(R.id.ad_view_pager);
        RecyclerView videos = main.findViewById(R.id.video_recyclerview);
        RecyclerView news = main.findViewById(R.id.news_recyclerview);
        RecyclerView products = main.findViewById(R.id.product_recyclerview);
        waitFor("home", () -> products.getAdapter() != null);
        // The server supplies 3 banner items and 4 rows for each of the other lists.
        assertEquals(3, banner.getAdapter().getItemCount());
        assertEquals(4, videos.getAdapter().getItemCount());
        assertEquals(4, news.getAdapter().getItemCount());
        assertEquals(4, products.getAdapter().getItemCount());

        Intent i = tapRow(main, banner, 0);
        assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
        // Banner 0 opens info detail with id 5, and product row 0 opens product detail with id 32.
        assertEquals(5, i.getIntExtra("id", 0));
        i = tapRow(main, news, 0);
        assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
        i = tapRow(main, products, 0);
        assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(32, i.getIntExtra("id", 0));
        videos.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A video row opens its detail through the thumb view, so the thumb is clicked rather than
        // the whole row.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb).performClick();
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());

        // "More" under videos switches to College (tab 3), and "more" under products switches to
        // tab 1.
        main.findViewById(R.id.tv_video_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main, 3).isVisible());
        // Goes back to home first so the product "more" link is on the shown tab.
        main.findViewById(R.id.tab_1).performClick();
        main.findViewById(R.id.tv_product_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main, 1).isVisible());
    }
}
