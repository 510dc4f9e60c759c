/*
 * Drives the update check that MainActivity makes on start, against the test server. setVersion(2)
 * makes the server report a newer version, so an update dialog appears. acceptUpdate confirms the
 * dialog and answers the storage permission request by hand, and the download then shows ongoing
 * notification 100 until it ends. The served file is not this app's APK, so a finished download
 * ends with the toast the tests wait for and an empty Update folder in the external cache. A
 * refused permission, an unchanged version and a stopped server are checked as well.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.ui.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The version check MainActivity makes on start, and the update download it offers. */
public class UpdateCheckTest extends ServerTestBase {
    /**
     * Both storage permissions are granted and answered together.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void sdCard() {
        // Runs after ServerTestBase's setup, since JUnit runs a superclass's @Before methods
        // first. A mounted card lets the download use the external cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts MainActivity with the server at this version, accepts the offered update and answers the permission request. */
    private static MainActivity acceptUpdate(int result) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the version answer has been handled on the main looper.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("修复已知问题"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The request code is taken from the request MainActivity made, so the answer below
        // matches it.
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(main.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer permission requests, so the callback is made by hand, with
        // the same result for both permissions.
        main.onRequestPermissionsResult(requestCode, STORAGE, new int[]{result, result});
        return main;
    }

    @Test
    public void newerVersionDownloadsAndDeletesForeignApk() {
        server.setVersion(2);
        MainActivity main = acceptUpdate(PackageManager.PERMISSION_GRANTED);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // While downloading, notification 100 uses the update layout and is flagged ongoing.
        Notification progress = shadowOf(nm).getNotification(100);
        assertEquals(R.layout.view_version_update, progress.contentView.getLayoutId());
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        waitFor("download checked", () -> "下载链接存在异常".equals(ShadowToast.getTextOfLatestToast()));
        // The toast marks the end of the check, and by then the progress notification is gone.
        assertNull(shadowOf(nm).getNotification(100));
        // The whole file came (the temp file got the versioned name) and was deleted as not this app's.
        assertEquals(0, new File(main.getExternalCacheDir(), "Update").list().length);
    }

    @Test
    public void downloadWithoutContentLengthCompletes() {
        server.setVersion(2);
        // Chunked answers carry no Content-Length, so the download cannot rely on a known size to
        // tell when it has finished.
        server.setChunked(true);
        MainActivity main = acceptUpdate(PackageManager.PERMISSION_GRANTED);
        waitFor("download checked", () -> "下载链接存在异常".equals(ShadowToast.getTextOfLatestToast()));
        // The completion came: no temp file is left behind, the whole file was checked and deleted.
        assertEquals(0, new File(main.getExternalCacheDir(), "Update").list().length);
    }

    @Test
    public void deniedPermissionShowsHintAndDownloadsNothing() {
        server.setVersion(2);
        MainActivity main = acceptUpdate(PackageManager.PERMISSION_DENIED);
        // A refusal shows the open_sd_permission text and posts no notification at all.
        assertEquals(main.getString(R.string.open_sd_permission), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // With the server's version left unchanged, MainActivity's start-up requests run, but no
        // dialog may follow them.
        Robolectric.buildActivity(MainActivity.class).setup();
        Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(HttpClient.getInstance(RuntimeEnvironment.getApplication()))).dispatcher();
        // Queued calls count too, because a call still waiting in the dispatcher is not yet
        // running and would otherwise end the wait early.
        waitFor("requests done", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
    @Test
    public void failedDownloadDropsProgressNotification() {
        server.setVersion(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Stopping the server after the dialog shows makes the download request fail once the
        // update is accepted.
        server.stop();
        // The grant is recorded before the click, so accepting can go on to the download.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("download failed", () -> "下载链接存在异常".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download shows the same toast and also drops the progress notification.
        assertNull(shadowOf(nm).getNotification(100));
    }
}
