/*
 * Makes three PersonalActivity actions run only once camera and both storage permissions are held.
 * Each WithCheck method runs its action directly when the permissions are present, and otherwise
 * requests them under its own code. PersonalActivity.onRequestPermissionsResult forwards every
 * result here, and the action runs only if all permissions were granted. The crop action needs its
 * Uri, so it waits in the static PENDING_DOCROPPHOTO until the answer arrives. The other two take
 * no arguments and are called on the target directly.
 */
package com.dravelor.jiesi.ui.activity;

import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalActivityPermissionsDispatcher {
    /**
     * These codes only need to differ from each other; they come back through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_DOCROPPHOTO = 1;

    private static final String[] PERMISSION_DOCROPPHOTO = new String[]{"android.permission.CAMERA", "android" +
            ".permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * A single static slot: only one crop can wait at a time, and a second call before the answer
     * replaces the first Uri.
     */
    private static GrantableRequest PENDING_DOCROPPHOTO;

    private static final int REQUEST_SELECTPIC = 2;

    private static final String[] PERMISSION_SELECTPIC = new String[]{"android.permission.CAMERA", "android" +
            ".permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_TOTAKEPHOTO = 3;

    private static final String[] PERMISSION_TOTAKEPHOTO = new String[]{"android.permission.CAMERA", "android" +
            ".permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private PersonalActivityPermissionsDispatcher() {
    }

    static void doCropPhotoWithCheck(PersonalActivity target, Uri photoUri) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCROPPHOTO)) {
            target.doCropPhoto(photoUri);
        } else {
            PENDING_DOCROPPHOTO = new DoCropPhotoPermissionRequest(target, photoUri);
            ActivityCompat.requestPermissions(target, PERMISSION_DOCROPPHOTO, REQUEST_DOCROPPHOTO);
        }
    }

    static void selectPicWithCheck(PersonalActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPIC)) {
            target.selectPic();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELECTPIC, REQUEST_SELECTPIC);
        }
    }

    static void toTakePhotoWithCheck(PersonalActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TOTAKEPHOTO)) {
            target.toTakePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TOTAKEPHOTO, REQUEST_TOTAKEPHOTO);
        }
    }

    static void onRequestPermissionsResult(PersonalActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOCROPPHOTO:
                // verifyPermissions requires every entry to be granted. The slot is cleared
                // afterwards whether or not it was granted, so an old Uri is never reused.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_DOCROPPHOTO != null) {
                    PENDING_DOCROPPHOTO.grant();
                }
                PENDING_DOCROPPHOTO = null;
                break;
            case REQUEST_SELECTPIC:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectPic();
                }
                break;
            case REQUEST_TOTAKEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.toTakePhoto();
                }
                break;
            default:
                break;
        }
    }

    private static final class DoCropPhotoPermissionRequest implements GrantableRequest {
        /**
         * A weak reference, so the static pending request does not keep the activity alive; grant
         * and proceed return silently once it is gone.
         */
        private final WeakReference<PersonalActivity> weakTarget;

        private final Uri photoUri;

        private DoCropPhotoPermissionRequest(PersonalActivity target, Uri photoUri) {
            this.weakTarget = new WeakReference<>(target);
            this.photoUri = photoUri;
        }

        @Override
        public void proceed() {
            PersonalActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Asks again under the same code, so the answer returns to the REQUEST_DOCROPPHOTO
            // case.
            ActivityCompat.requestPermissions(target, PERMISSION_DOCROPPHOTO, REQUEST_DOCROPPHOTO);
        }

        /**
         * Does nothing; the slot is only cleared in onRequestPermissionsResult.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            PersonalActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.doCropPhoto(photoUri);
        }
    }
}
