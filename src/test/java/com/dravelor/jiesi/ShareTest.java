/*
 * Checks the share popup of the three detail screens against the test server. Each detail is built
 * with an id extra. Once its content has loaded, the share icon is tapped. The popup lives in its
 * own window, so sheet finds it among the window manager's root views. The grid holds five
 * targets: position 2 copies the page link to the clipboard, and the other positions tested start
 * a chooser around an ACTION_SEND intent carrying the title, the summary and the link. After any
 * target, a backdrop tap or cancel, the popup must be gone.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.ui.view.SharePopup;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The share sheet of info, product and video detail. */
public class ShareTest extends ServerTestBase {
    /**
     * Links start with the loopback host. The port that follows comes from the app's server_url
     * and is not checked.
     */
    private static final String BASE = "http://127.0.0.1:";

    /** The share sheet's root (ll_root) in the windows the activity shows, or null. */
    private static View sheet(Activity activity) {
        // The popup is a separate window, so every root view held by the activity's window manager
        // is searched.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View found = root.findViewById(R.id.ll_root);
            // A root counts only if it holds both ll_root and the cancel button, so another layout
            // that has an ll_root is not taken for the sheet.
            if (found != null && root.findViewById(R.id.tv_cancel_share) != null)
                return found;
        }
        // Null means no sheet window is showing, and the tests use this to check that it closed.
        return null;
    }

    private static <T extends Activity> T detail(Class<T> screen, int id) {
        // Each detail screen reads the item to load from the int extra named id.
        return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
    }

    /** Taps the share icon once the detail has loaded; returns the sheet's grid of targets. */
    private static RecyclerView openSheet(Activity activity, int shareIcon, BooleanSupplier loaded) {
        waitFor("detail", loaded);
        activity.findViewById(shareIcon).performClick();
        // Idling the main looper lets the popup's window be added before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet(activity).findViewById(R.id.recyclerview);
    }

    @Test
    public void copyLinkFromInfoDetail() {
        InfoDetailActivity info = detail(InfoDetailActivity.class, 3);
        // The info detail counts as loaded once its WebView has been given a URL.
        RecyclerView grid = openSheet(info, R.id.iv_right_icon_1, () -> shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertEquals(5, grid.getChildCount());
        String[] names = info.getResources().getStringArray(R.array.share_terminal_name);
        // Target titles follow the share_terminal_name array, in order.
        for (int i = 0; i < 5; i++)
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_share_title)).getText().toString());

        // Position 2 copies the link. The clipboard then holds a loopback URL ending in the
        // article page for id 3, a toast confirms the copy, and the sheet closes.
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(BASE) && link.endsWith("/Pages/Article.aspx?id=3"));
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        assertNull(sheet(info));
    }
    /** Taps the target at each position on a fresh sheet; each hands title, text and link to the system share sheet. */
    private static void shareTo(Activity activity, int shareIcon, BooleanSupplier loaded, String title, String text, String page, int... positions) {
        for (int position : positions) {
            // The sheet closes after each target, so it is opened afresh for every position.
            RecyclerView grid = openSheet(activity, shareIcon, loaded);
            grid.getChildAt(position).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
            String body = send.getStringExtra(Intent.EXTRA_TEXT);
            // The text is the title, the summary and the link on three lines. For product 31 it
            // starts with its title, a newline, its summary, a newline and BASE, and it ends with
            // /Pages/Product.aspx?id=31.
            assertTrue(body, body.startsWith(title + "\n" + text + "\n" + BASE) && body.endsWith(page));
            assertNull(sheet(activity));
        }
    }

    @Test
    public void otherTargetsOpenSystemShareSheet() {
        ProductDetailActivity product = detail(ProductDetailActivity.class, 31);
        shareTo(product, R.id.iv_right_icon_1, () -> shadowOf((WebView) product.findViewById(R.id.webview)).getLastLoadedUrl() != null,
                "X1 指纹门锁", "半导体指纹，一握即开。", "/Pages/Product.aspx?id=31", 0, 1);
        VideoDetailActivity video = detail(VideoDetailActivity.class, 21);
        // The video detail counts as loaded once its title text is set.
        TextView title = video.findViewById(R.id.tv_video_title);
        shareTo(video, R.id.iv_share, () -> title.getText().length() > 0,
                "视频：门锁开箱", "开箱与配件介绍。", "/Pages/Video.aspx?id=21", 3, 4);
    }

    @Test
    public void outsideTapOrCancelCloses() {
        VideoDetailActivity video = detail(VideoDetailActivity.class, 21);
        // Both ways of closing are tried on the same activity, each on a freshly opened sheet.
        for (int close : new int[]{R.id.ll_root, R.id.tv_cancel_share}) {
            // Opening the sheet needs no loaded content here, so the wait is met at once.
            openSheet(video, R.id.iv_share, () -> true);
            // ll_root is the sheet's backdrop, so clicking it acts as a tap outside. Neither way
            // of closing may leave a sheet or start an activity.
            sheet(video).getRootView().findViewById(close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(sheet(video));
            assertNull(shadowOf(video).getNextStartedActivity());
        }
    }

    @Test
    public void sheetShowsAgainAfterDismiss() {
        VideoDetailActivity video = detail(VideoDetailActivity.class, 21);
        // Built directly with the share icon as its anchor, the popup must show again after it has
        // been dismissed once.
        SharePopup popup = new SharePopup(video, video.findViewById(R.id.iv_share));
        popup.show();
        popup.dismiss();
        popup.show();
        assertTrue(popup.isShowing());
    }
}
