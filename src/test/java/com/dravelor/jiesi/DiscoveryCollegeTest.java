/*
 * Robolectric tests that drive the discovery and college tabs of MainActivity, and the list and
 * detail screens they open, against the per-test server from ServerTestBase. The helpers click a
 * tab-strip title found by its text, find the pager page whose fragment has a matching "position"
 * argument, wait for that page's list to reach an exact row count, and read the "id" extra of the
 * intent that a row tap starts. Answers arrive asynchronously on the main looper, so each test
 * waits with waitFor before it asserts.
 */
package com.dravelor.jiesi;

import static com.dravelor.jiesi.MainTabsTest.tab;
import static com.dravelor.jiesi.MainTabsTest.tapRow;
import static com.dravelor.jiesi.ProductsTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravelor.jiesi.ui.activity.ColleageInfoListActivity;
import com.dravelor.jiesi.ui.activity.CollegeVideoListActivity;
import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoveryCollegeTest extends ServerTestBase {

    /** Taps the tab title with this text in a tab strip. */
    static boolean clickTitle(View v, String text) {
        // Searches the tree depth-first in child order and clicks the first TextView whose whole
        // text equals text exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            // Idling runs any work the click posted to the main looper, so the new page is
            // selected before the caller goes on.
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search stops at the first hit. It returns false when no view in the tree
                // matches, which callers check with assertTrue.
                if (clickTitle(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The page of a tab's pager whose fragment was made for this category id. */
    static View page(Fragment tab, int cateId) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Fragments without arguments are skipped. Bundle.getInt returns 0 for a missing key,
            // so a fragment whose arguments lack "position" matches cateId 0. The page is null
            // until its fragment exists and has a view.
            if (f.getArguments() != null && f.getArguments().getInt("position") == cateId) return f.getView();
        }
        return null;
    }

    /**
     * The count must match exactly: a page that holds more or fewer rows fails once waitFor's
     * 15-second deadline passes.
     */
    static RecyclerView list(Fragment tab, int cateId, int id, int count) {
        // The pager creates page fragments later, so findViewById would hit a null page without
        // this wait.
        waitFor("page " + cateId, () -> page(tab, cateId) != null);
        RecyclerView rv = page(tab, cateId).findViewById(id);
        waitFor("list " + cateId, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    static int idAt(RecyclerView rv, int i, Activity a) {
        // Returns 0 when the started intent has no "id" extra.
        return tapRow(a, rv, i).getIntExtra("id", 0);
    }

    @Test
    public void discoveryTabsListsAndArticleDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking tab_3 shows the fragment that tab() reaches at index 2.
        main.findViewById(R.id.tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment discovery = tab(main, 2);
        // Waits for category 0 to fill before switching, so the tab strip is built when clickTitle
        // searches it.
        list(discovery, 0, R.id.recyclerview, 10);
        assertTrue(clickTitle(discovery.getView().findViewById(R.id.indicator), "产品知识"));
        RecyclerView rv = list(discovery, 5, R.id.recyclerview, 4);
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_desc);
        assertEquals("智能灯具的联动玩法", title.getText().toString());
        Intent i = tapRow(main, rv, 0);
        assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(10, i.getIntExtra("id", 0));

        // Building the detail screen from the tapped intent makes it load article id 10.
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, i).setup().get();
        RecyclerView related = detail.findViewById(R.id.recyclerview);
        waitFor("detail", () -> related.getAdapter() != null);
        assertEquals(3, related.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_next).getVisibility());
        // The WebView shows the article page for the same id that the intent carried.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Pages/Article.aspx?id=10"));
        assertEquals(7, idAt(related, 0, detail));
    }

    @Test
    public void articleListPagesToItsEndAndRefreshStartsOver() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment discovery = tab(main, 2);
        RecyclerView rv = list(discovery, 0, R.id.recyclerview, 10);
        // Scrolling far past the end asks for the next page. The list grows from 10 to 12 rows, so
        // the second page appends 2 items (ids 2 and 1).
        rv.scrollBy(0, 100000);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals(2, idAt(rv, 10, main));
        assertEquals(1, idAt(rv, 11, main));
        SwipeRefreshLayout refresh = page(discovery, 0).findViewById(R.id.refresh_layout);
        // A refresh replaces the list rather than appending to it: the count drops back to 10 and
        // the first row is id 12 again.
        pull(refresh);
        waitFor("refreshed", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals(12, idAt(rv, 0, main));
    }

    @Test
    public void collegeSubPagesAndMoreLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment college = tab(main, 3);
        // All three lists sit on the page of category 2. The banner is also a RecyclerView, so it
        // is tapped like a row.
        RecyclerView videos = list(college, 2, R.id.video_recyclerview, 2);
        RecyclerView news = list(college, 2, R.id.news_recyclerview, 2);
        RecyclerView banner = list(college, 2, R.id.ad_view_pager, 1);
        Intent i = tapRow(main, banner, 0);
        assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(21, i.getIntExtra("id", 0));
        // Video rows open from their thumb view, not from a row tap, so the started intent is read
        // directly.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb).performClick();
        // getNextStartedActivity consumes the intent, so each later read sees only the activity
        // started after it.
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(22, i.getIntExtra("id", 0));
        i = tapRow(main, news, 0);
        assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(14, i.getIntExtra("id", 0));

        // Switching the title shows the category 3 page with its own banner and news lists.
        assertTrue(clickTitle(college.getView().findViewById(R.id.indicator), "进阶课程"));
        assertEquals(15, idAt(list(college, 3, R.id.ad_view_pager, 1), 0, main));
        assertEquals(16, idAt(list(college, 3, R.id.news_recyclerview, 2), 0, main));
        // Keeping the current adapter lets the next wait notice when returning to category 2 sets
        // a new one.
        RecyclerView.Adapter shown = news.getAdapter();
        assertTrue(clickTitle(college.getView().findViewById(R.id.indicator), "入门课程"));
        waitFor("reloaded", () -> news.getAdapter() != shown);
        // After the reload each list still has one decoration, so reloading did not add its
        // spacing a second time.
        assertEquals("spacing stays single on reload", 1, videos.getItemDecorationCount());
        assertEquals("spacing stays single on reload", 1, news.getItemDecorationCount());

        // The category 2 page still holds the "more" buttons after the tab switches.
        page(college, 2).findViewById(R.id.iv_news_more).performClick();
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(ColleageInfoListActivity.class.getName(), i.getComponent().getClassName());
        // The list screen is built from the started intent, so it receives whatever extras the
        // button put in it.
        ColleageInfoListActivity more = Robolectric.buildActivity(ColleageInfoListActivity.class, i).setup().get();
        RecyclerView rv = more.findViewById(R.id.recyclerview);
        waitFor("more news", () -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(14, idAt(rv, 0, more));

        page(college, 2).findViewById(R.id.iv_video_more).performClick();
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(CollegeVideoListActivity.class.getName(), i.getComponent().getClassName());
        CollegeVideoListActivity moreVideos = Robolectric.buildActivity(CollegeVideoListActivity.class, i).setup().get();
        RecyclerView vl = moreVideos.findViewById(R.id.recyclerview);
        waitFor("more videos", () -> vl.getAdapter() != null);
        assertEquals(2, vl.getAdapter().getItemCount());
        i = tapRow(moreVideos, vl, 1);
        assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(21, i.getIntExtra("id", 0));
    }

    @Test
    public void videoDetailSetsUpPlayerCountsAndRelated() {
        // Built directly with id 21, without going through a tab.
        Intent i = new Intent().putExtra("id", 21);
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, i).setup().get();
        RecyclerView related = video.findViewById(R.id.recyclerview);
        waitFor("video", () -> related.getAdapter() != null);
        JZVideoPlayer player = video.findViewById(R.id.video_player);
        // The player's source is a media file on the stub server's port for this test.
        assertTrue(JZUtils.dataSourceObjectsContainsUri(player.dataSourceObjects, "http://127.0.0.1:" + server.port() + "/media/clip.wav"));
        assertEquals("视频：门锁开箱", ((TextView) video.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("视频简介:开箱与配件介绍。", ((TextView) video.findViewById(R.id.tv_video_brief)).getText().toString());
        assertEquals("4101", ((TextView) video.findViewById(R.id.tv_scan_count)).getText().toString());
        assertEquals("2024-05-03", ((TextView) video.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(1, related.getAdapter().getItemCount());
        assertEquals(22, idAt(related, 0, video));

        // Back while fullscreen returns the player to normal size and clears the second floor, and
        // the activity does not finish.
        MainTabsTest.fullscreen(player);
        video.onBackPressed();
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_NORMAL, player.currentScreen);
        assertEquals(null, JZVideoPlayerManager.getSecondFloor());
        assertFalse(video.isFinishing());
    }
}
