/*
 * Walks the product catalogue against the test server: category grid on the second main tab,
 * series list, product detail and related products, checking the id and title each tap puts into
 * the next intent. Every next screen is built by hand from the intent the tap recorded, and the
 * test waits until its RecyclerView gets an adapter before reading rows. Another test checks that
 * a category reply arriving after the main screen is destroyed does no harm. The last one checks
 * that a series header shows either a video player or an image, hides an empty summary, and keeps
 * a single spacing decoration after a pull to refresh.
 */
package com.dravelor.jiesi;

import static com.dravelor.jiesi.MainTabsTest.tab;
import static com.dravelor.jiesi.MainTabsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.ProductSeriesActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductsTest extends ServerTestBase {

    /** Pulls the list down as a user does to refresh it. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and its onRefresh is called directly, skipping the gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /**
     * Builds a series screen for a category id with a placeholder title, and returns once its list
     * has an adapter.
     */
    static ProductSeriesActivity series(int id) {
        Intent i = new Intent().putExtra("title", "t").putExtra("id", id);
        ProductSeriesActivity a = Robolectric.buildActivity(ProductSeriesActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor("series", () -> rv.getAdapter() != null);
        return a;
    }

    @Test
    public void categoryGridToSeriesToProductDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_2).performClick();
        // Idling the main looper lets the tab switch attach its fragment before the fragment's
        // view is looked up; tab_2 is fragment index 1.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = tab(main, 1).getView().findViewById(R.id.recyclerview);
        waitFor("categories", () -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        // the grid is fetched again each time the tab is shown; a tap still opens the series
        RecyclerView.Adapter first = grid.getAdapter();
        main.findViewById(R.id.tab_1).performClick();
        main.findViewById(R.id.tab_2).performClick();
        waitFor("refetched", () -> grid.getAdapter() != first);
        // The second grid row carries category 102 and its title, which the series intent must
        // pass on.
        Intent i = tapRow(main, grid, 1);
        assertEquals(ProductSeriesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(102, i.getIntExtra("id", 0));
        assertEquals("智能照明", i.getStringExtra("title"));

        ProductSeriesActivity series = Robolectric.buildActivity(ProductSeriesActivity.class, i).setup().get();
        RecyclerView rv = series.findViewById(R.id.recyclerview);
        waitFor("series", () -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Position 0 is the series header, and position 1 is the first product row.
        View header = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_video).getVisibility());
        assertEquals("节能护眼的照明系列", ((TextView) header.findViewById(R.id.tv_series_recommend)).getText().toString());
        // The header's WebView loads the series page for the same id the intent carried.
        assertTrue(shadowOf((WebView) header.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Pages/Series.aspx?id=102"));
        TextView row = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_desc);
        assertEquals("L2 护眼台灯", row.getText().toString());
        i = tapRow(series, rv, 1);
        assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(35, i.getIntExtra("id", 0));

        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        RecyclerView others = detail.findViewById(R.id.recyclerview_others);
        // Only the others list is waited on; the related list is read right after without its own
        // wait, so it must be filled no later than the others list.
        waitFor("detail", () -> others.getAdapter() != null);
        RecyclerView related = detail.findViewById(R.id.recyclerview_recommend);
        assertEquals(1, related.getAdapter().getItemCount());
        assertEquals(4, others.getAdapter().getItemCount());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Pages/Product.aspx?id=35"));
        i = tapRow(detail, related, 0);
        assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(34, i.getIntExtra("id", 0));
    }

    @Test
    public void categoryReplyAfterTheAppClosedIsDropped() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the start-up requests finish before the server is held.
        waitForAnswers();
        // Holding the server's monitor blocks its replies while the tab click sends the category
        // request and the activity is destroyed; the reply goes out only after the block exits.
        synchronized (server) { // the server answers only once the screen is gone
            main.get().findViewById(R.id.tab_2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.pause().stop().destroy();
        }
        // There is no assertion: the test passes if delivering the late reply to the destroyed
        // screen throws nothing.
        waitForAnswers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seriesHeaderVideoOrImageAndSummaryRuleAndSpacingOnRefresh() throws Exception {
        // Series 101 has a video, so the header shows the player and hides the still image.
        ProductSeriesActivity video = series(101);
        RecyclerView list = video.findViewById(R.id.recyclerview);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, header.findViewById(R.id.video_player).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.iv_video).getVisibility());
        assertEquals(1, list.getItemDecorationCount());
        SwipeRefreshLayout refresh = video.findViewById(R.id.refresh_layout);
        // Refreshing is switched on first, so the wait below can see the screen switch it off when
        // the reload ends.
        refresh.setRefreshing(true);
        pull(refresh);
        waitFor("refresh", () -> !refresh.isRefreshing());
        assertEquals("spacing stays single after a refresh", 1, list.getItemDecorationCount());

        // Series 103 has no summary, so the summary text is hidden.
        RecyclerView noSummary = series(103).findViewById(R.id.recyclerview);
        header = noSummary.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, header.findViewById(R.id.tv_series_recommend).getVisibility());
    }
}
