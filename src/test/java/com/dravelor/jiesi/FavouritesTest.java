/*
 * Robolectric tests for favouriting items from the three detail screens and managing them on the
 * collection screen. Each test runs against the server set up by ServerTestBase and uses its logIn
 * and waitFor helpers. The detail, star and icon helpers open a detail screen by id, find its star
 * view and read which drawable resource that star shows. The tab and list helpers find a
 * collection tab by its "position" argument and wait until that tab's list holds an exact number
 * of rows. The tests cover the logged-out redirect to login, toggling favourites on and off, edit
 * mode with multi-delete, and edit mode after a failed load.
 */
package com.dravelor.jiesi;

import static com.dravelor.jiesi.DiscoveryCollegeTest.clickTitle;
import static com.dravelor.jiesi.DiscoveryCollegeTest.idAt;
import static com.dravelor.jiesi.MainTabsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.LoginActivity;
import com.dravelor.jiesi.ui.activity.MyCollectActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesTest extends ServerTestBase {

    /**
     * Builds the screen with the id in the "id" extra, then waits until its list has an adapter,
     * which the test takes as the sign that the detail reply has arrived. The product screen is
     * checked through recyclerview_others instead.
     */
    static <T extends Activity> T detail(Class<T> screen, int id) {
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
        waitFor("detail " + id, () -> {
            RecyclerView rv = a.findViewById(screen == ProductDetailActivity.class ? R.id.recyclerview_others : R.id.recyclerview);
            return rv.getAdapter() != null;
        });
        return a;
    }

    static ImageView star(Activity a) {
        // The video screen keeps its star in iv_collect, and the other two keep it in
        // iv_right_icon_2.
        return a.findViewById(a instanceof VideoDetailActivity ? R.id.iv_collect : R.id.iv_right_icon_2);
    }

    static int icon(ImageView v) {
        // Gives the resource id the drawable was inflated from, so assertions compare against
        // R.drawable constants rather than pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteFromEachDetailScreenAndLoggedOutOpensLogin() {
        // These screens are built while logged out, and the same ids 2, 33 and 24 are reused after
        // login.
        Activity[] screens = {detail(InfoDetailActivity.class, 2), detail(ProductDetailActivity.class, 33),
                detail(VideoDetailActivity.class, 24)};
        for (Activity a : screens) {
            star(a).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass checks only the
            // start caused by its own click.
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        logIn();
        // Both arrays are index-aligned with screens, and the video screen (index 2) uses the gray
        // variants.
        int[] off = {R.drawable.collect, R.drawable.collect, R.drawable.collect_gray};
        int[] on = {R.drawable.collected, R.drawable.collected, R.drawable.collected_gray};
        for (int k = 0; k < 3; k++) {
            // A fresh activity is built after logIn so the star's first state comes from a
            // logged-in load.
            Activity a = detail(screens[k].getClass(), new int[]{2, 33, 24}[k]);
            ImageView star = star(a);
            assertEquals(off[k], icon(star));
            star.performClick();
            // on[k] cannot go in the lambda because k changes, so it is copied into an effectively
            // final local.
            int want = on[k];
            waitFor("favourited", () -> icon(star) == want);
        }
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // list already polls until these counts appear, so the assertions only restate the
        // expected row counts for tabs 1 and 2.
        assertEquals(3, list(mine, 1, 3).getAdapter().getItemCount());
        assertEquals(2, list(mine, 2, 2).getAdapter().getItemCount());
        // a detail opened again shows the favourite, and cancelling it removes it
        Activity a = detail(VideoDetailActivity.class, 24);
        // Reopening the video shows collected_gray, so the favourite state is read back on load
        // and not kept from the earlier activity.
        assertEquals(R.drawable.collected_gray, icon(star(a)));
        star(a).performClick();
        waitFor("cancelled", () -> icon(star(a)) == R.drawable.collect_gray);
        // A new collection screen is built so the list reloads, and tab 3 is then expected to hold
        // one item whose id is 21.
        assertEquals(21, idAt(list(Robolectric.buildActivity(MyCollectActivity.class).setup().get(), 3, 1), 0, a));
    }

    static Fragment tab(MyCollectActivity mine, int type) {
        // Returns the first fragment whose "position" argument equals type. It returns null while
        // no such fragment is attached.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position") == type) return f;
        }
        return null;
    }

    static RecyclerView list(MyCollectActivity mine, int type, int count) {
        // First waits for the tab fragment and its view to exist, because the RecyclerView can
        // only be looked up once the view is inflated.
        waitFor("tab " + type, () -> tab(mine, type) != null && tab(mine, type).getView() != null);
        RecyclerView rv = tab(mine, type).getView().findViewById(R.id.recyclerview);
        // Then waits for an exact row count, not just a non-empty list, so the caller sees the
        // list after the expected reply.
        waitFor("favourites " + type, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void myCollectionTabsTitlesEditAndMultiDelete() {
        logIn();
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView info = list(mine, 1, 2);
        RecyclerView products = list(mine, 2, 1);
        list(mine, 3, 1);
        // Position 0 is on screen right after loading, so its view holder is not null here.
        View row = info.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("智能家居市场持续升温", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        Intent i = tapRow(mine, info, 0);
        assertEquals(InfoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertTrue(clickTitle(mine.findViewById(R.id.indicator), "产品"));
        assertEquals(ProductDetailActivity.class.getName(), tapRow(mine, products, 0).getComponent().getClassName());

        TextView edit = mine.findViewById(R.id.tv_right_title);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        // Lets the work posted by the click run before the title and the delete button are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_cancel_collect).getVisibility());
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_choose).performClick();
        info.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_choose).performClick();
        // Row 1 of info was not clicked, yet its chooser shows, so edit mode reveals the chooser
        // on every row.
        assertEquals(View.VISIBLE, info.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_choose).getVisibility());
        mine.findViewById(R.id.tv_cancel_collect).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除选中的收藏列表？", shadowOf(confirm).getTitle().toString());
        // Confirming deletes both selected items: info drops from 2 rows to 1 and the single
        // product row goes, leaving that tab's no-content view.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(mine, 1, 1);
        waitFor("products emptied", () -> tab(mine, 2).getView().findViewById(R.id.lr_no_content).getVisibility() == View.VISIBLE);
        // The info item left after the delete has id 3.
        assertEquals(3, idAt(list(mine, 1, 1), 0, mine));
        // A second click on the same title leaves edit mode and hides the delete button again.
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_cancel_collect).getVisibility());
    }

    @Test
    public void editAndDeleteAfterFailedFirstLoad() {
        logIn();
        // The server is stopped before the screen is built, so the first load of every tab fails.
        server.stop();
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        waitFor("tabs", () -> tab(mine, 1) != null && tab(mine, 1).getView() != null);
        // The no-content view stands for the failed load, so edit mode is entered on a list that
        // has no rows.
        waitFor("load failed", () -> tab(mine, 1).getView().findViewById(R.id.lr_no_content).getVisibility() == View.VISIBLE);
        TextView edit = mine.findViewById(R.id.tv_right_title);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        mine.findViewById(R.id.tv_cancel_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertNull("nothing is selected, so nothing is asked", ShadowAlertDialog.getLatestAlertDialog());
    }
}
