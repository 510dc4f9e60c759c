/*
 * Gates MainActivity.downLoadNewApk behind the two external storage permissions. If both are
 * already held the download starts at once; otherwise the arguments are kept in a static pending
 * request and the system permission dialog is shown with request code 0. MainActivity forwards the
 * result to onRequestPermissionsResult, which starts the pending download only when every result
 * is granted and clears the pending request in every case, so a later result cannot replay it.
 */
package com.dravelor.jiesi.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_DOWNLOADNEWAPK = 0;
    /**
     * Holds at most one waiting request; a new check overwrites an earlier one.
     */
    private static GrantableRequest PENDING_DOWNLOADNEWAPK;

    private static final String[] PERMISSION_DOWNLOADNEWAPK = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};


    private MainActivityPermissionsDispatcher() {
    }

    static void downLoadNewApkWithCheck(MainActivity target, String apkUri, int version) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADNEWAPK)) {
            target.downLoadNewApk(apkUri, version);
        } else {
            PENDING_DOWNLOADNEWAPK = new DownLoadNewApkPermissionRequest(target, apkUri, version);
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADNEWAPK, REQUEST_DOWNLOADNEWAPK);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOWNLOADNEWAPK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_DOWNLOADNEWAPK != null) {
                        PENDING_DOWNLOADNEWAPK.grant();
                    }
                }
                PENDING_DOWNLOADNEWAPK = null;
                break;
            default:
                break;
        }
    }


    private static final class DownLoadNewApkPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps this static pending request from holding the activity alive; once
         * the activity is gone, proceed and grant do nothing.
         */
        private final WeakReference<MainActivity> weakTarget;

        private final String apkUri;
        private final int version;

        private DownLoadNewApkPermissionRequest(MainActivity target, String apkUri, int version) {
            this.weakTarget = new WeakReference<MainActivity>(target);
            this.apkUri = apkUri;
            this.version = version;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADNEWAPK, REQUEST_DOWNLOADNEWAPK);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target == null)
                return;
            target.downLoadNewApk(apkUri, version);
        }
    }

}
