/*
 * Covers search: the search icon on the discovery and college tabs opens the record screen with
 * search types 1 and 2, a search there opens the results list, and result rows open info or video
 * detail. Every search also stores its keywords in a LitePal-backed history kept per type, which
 * the record screen lists newest first. The tests check the ten-entry limit, that a repeated
 * keyword moves to the front, and that clearing affects one type only. search() and record() are
 * the shared steps, and history() reads the rows straight from the list's adapter.
 */
package com.dravelor.jiesi;

import static com.dravelor.jiesi.MainTabsTest.tab;
import static com.dravelor.jiesi.MainTabsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelor.jiesi.model.HistoryRecord;
import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.SearchListActivity;
import com.dravelor.jiesi.ui.activity.SearchRecordActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends ServerTestBase {

    @Before
    public void noHistory() {
        // the stored history outlives a test's application
        for (HistoryRecord r : DataSupport.where("type>=?", "0").find(HistoryRecord.class)) r.delete();
    }

    /** Types the keywords and taps the search icon; returns the screen asked for, if any. */
    static Intent search(android.app.Activity a, String keywords) {
        ((EditText) a.findViewById(R.id.et_search_key)).setText(keywords);
        a.findViewById(R.id.iv_search).performClick();
        // Idling the main looper for a second runs posted and delayed work before the started
        // activity is read; the result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(a).getNextStartedActivity();
    }

    static RecyclerView results(Intent i, int count) {
        SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Waits for the exact row count, not just an adapter, so a list with 0 results can also be
        // waited on.
        waitFor("results", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    static SearchRecordActivity record(int type) {
        return Robolectric.buildActivity(SearchRecordActivity.class, new Intent().putExtra("search_type", type)).setup().get();
    }

    static List<String> history(SearchRecordActivity a) {
        ListView lv = a.findViewById(R.id.history_listview);
        List<String> out = new ArrayList<>();
        // The list has header views, so the history rows are read from the wrapped adapter;
        // getView with no recycled view builds each row fresh.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(((TextView) rows.getView(i, null, lv).findViewById(R.id.tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void searchFromDiscoveryAndCollegeToResultsAndDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_3, R.id.tab_4};
        String[] words = {"门锁", "视频"};
        Intent[] found = new Intent[2];
        for (int k = 0; k < 2; k++) {
            main.findViewById(tabs[k]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Fragment index 2 + k belongs to tab_3 or tab_4, and its right icon must open the
            // record screen with search type k + 1.
            tab(main, 2 + k).getView().findViewById(R.id.iv_right_icon_1).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(k + 1, i.getIntExtra("search_type", 0));
            SearchRecordActivity rec = Robolectric.buildActivity(SearchRecordActivity.class, i).setup().get();
            found[k] = search(rec, words[k]);
            // The record screen finishes itself once it has started the results list.
            assertTrue(rec.isFinishing());
            assertEquals(SearchListActivity.class.getName(), found[k].getComponent().getClassName());
            assertEquals(words[k], found[k].getStringExtra("keywords"));
        }
        RecyclerView rv = results(found[0], 3);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("智能门锁安全白皮书", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("2024-06-23", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The list's context is the SearchListActivity that results() built, which tapRow needs.
        Intent i = tapRow((android.app.Activity) rv.getContext(), rv, 0);
        assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getIntExtra("id", 0));
        rv = results(found[1], 8);
        i = tapRow((android.app.Activity) rv.getContext(), rv, 0);
        assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(28, i.getIntExtra("id", 0));

        // Each type keeps its own history: 门锁 appears only under type 1 and 视频 only under type 2.
        assertEquals(List.of("门锁"), history(record(1)));
        SearchRecordActivity rec = record(2);
        assertEquals(List.of("视频"), history(rec));
        ListView lv = rec.findViewById(R.id.history_listview);
        // Position 1, not 0, because a header row comes before the only history entry.
        lv.performItemClick(null, 1, 0);
        i = shadowOf(rec).getNextStartedActivity();
        assertEquals("视频", i.getStringExtra("keywords"));
        assertEquals(2, i.getIntExtra("search_type", 0));
    }

    @Test
    public void historyKeepsTenNewestPerTypeAndClears() {
        // A type-2 search comes first, so the clear of type 1 can later be shown to leave it.
        search(record(2), "入门");
        // k0 finds nothing, so the results screen shows its no-content view; the later searches
        // are typed on that results screen itself.
        SearchListActivity list = (SearchListActivity) results(search(record(1), "k0"), 0).getContext();
        assertEquals(View.VISIBLE, list.findViewById(R.id.lr_no_content).getVisibility());
        for (int k = 1; k <= 10; k++) search(list, "k" + k);
        search(list, "k3");
        SearchRecordActivity rec = record(1);
        // k0 to k10 are eleven distinct keywords, and k3 is repeated; only the newest ten are
        // kept, with k3 moved to the front, so k0 drops out and k3 appears once.
        assertEquals(List.of("k3", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k2", "k1"), history(rec));

        rec.findViewById(R.id.tv_clear_history).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清空历史记录？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the clear run before the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), history(rec));
        assertEquals(View.VISIBLE, rec.findViewById(R.id.lr_no_content).getVisibility());
        // A fresh type-1 screen shows the clear reached storage, while type 2 still holds 入门.
        assertEquals(List.of(), history(record(1)));
        assertEquals(List.of("入门"), history(record(2)));
    }
}
