/*
 * Shows the user profile passed in the launching intent and lets the user edit each field. The
 * nickname, name, email and ID card rows open PersonalInfoModifiedActivity for a result, and
 * onActivityResult writes the returned value into userInfo and the label. Sex and birthday are
 * picked in a popup wheel and a date dialog and sent to the server with updateUserInfoRequest. For
 * the avatar, a popup leads through a permission check in PersonalActivityPermissionsDispatcher to
 * the gallery or camera, then to a crop app writing a fixed cache file, which is uploaded.
 * Successful changes call setResult(RESULT_OK) so the caller can tell the profile changed.
 */
package com.dravelor.jiesi.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.StringDataReturn;
import com.dravelor.jiesi.okhttp.model.UserInfoReturn;
import com.dravelor.jiesi.ui.view.BackgroundDarkPopupWindow;
import com.dravelor.jiesi.ui.view.CircleImageView;
import com.dravelor.jiesi.ui.view.wheelview.SinglePickerWheel;
import com.dravelor.jiesi.utils.FileUtil;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.UriUtils;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 个人资料
 */

@RuntimePermissions
public class PersonalActivity extends BaseTitleFragmentActivity {

    /**
     * View fields are filled by ButterKnife.bind in onCreate, so they are null until that call.
     */
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_auth)
    TextView tvAuth;

    /**
     * Both popups are created on first tap in onViewClicked and reused on later taps.
     */
    private BackgroundDarkPopupWindow sexPopupWindow;
    private BackgroundDarkPopupWindow headerPopupWindow;
    /**
     * These request codes tell results apart in onActivityResult. The dispatcher's permission
     * codes also use 1 to 3, but those arrive through onRequestPermissionsResult, a separate
     * callback, so they do not clash.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int SELECT_CAMERA = 2; // 拍照选择 头像
    private static final int PHOTO_CROP_REQUEST = 3; // 剪切 头像
    private static final int NICK_NAME_REQUEST = 4;
    private static final int NAME_REQUEST = 5;
    private static final int EMAIL_REQUEST = 6;
    private static final int AUTH_REQUEST = 7;

    /**
     * Appended to the external cache directory. The camera capture and the crop output both live
     * in this folder.
     */
    private final static String PHOTO_PATH = "/jiesi/temp";

    /**
     * The profile being edited; the result handlers update it in place.
     */
    private UserInfoReturn.UserInfo userInfo;
    /**
     * Holds the wheel's current pick, which is only sent when the sure button is tapped.
     */
    private String sexName;
    /**
     * Shared by the date dialog's creation and its confirm handler, which overwrites it with the
     * chosen date.
     */
    private Calendar calendar;
    private DatePickerDialog mDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_personal);
        ButterKnife.bind(this);

        setTitle("个人资料");

        // The launching intent must carry a "userInfo" parcelable; every handler below
        // dereferences it.
        userInfo = getIntent().getParcelableExtra("userInfo");
        updatePersonal();

    }

    private void updatePersonal() {
        // The avatar is always requested, with options built around the header_default drawable.
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(userInfo.getAvatar()), ivAvatar, ImageLoadOptions.getOptions(R.drawable.header_default));
        // Each label is only overwritten when the value is non-empty, so the layout's default text
        // stays for missing fields.
        if (!TextUtils.isEmpty(userInfo.getNumber()))
            tvCode.setText(userInfo.getNumber());
        if (!TextUtils.isEmpty(userInfo.getNick_name()))
            tvNickname.setText(userInfo.getNick_name());
        if (!TextUtils.isEmpty(userInfo.getUser_name()))
            tvName.setText(userInfo.getUser_name());
        if (!TextUtils.isEmpty(userInfo.getSex()))
            tvSex.setText(userInfo.getSex());
        // Birthday is also treated as missing when it holds the literal text "null".
        if (!TextUtils.isEmpty(userInfo.getBirthday()) && !"null".equals(userInfo.getBirthday()))
            tvBirthday.setText(userInfo.getBirthday());
        if (!TextUtils.isEmpty(userInfo.getEmail()))
            tvEmail.setText(userInfo.getEmail());
        if (!TextUtils.isEmpty(userInfo.getID_card()))
            tvAuth.setText(userInfo.getID_card());
    }

    /**
     * 初始化 头像 弹窗
     */
    private void initHeaderPicPopWin() {
        // Inflated with no parent because the popup window supplies its own container.
        View popView = LayoutInflater.from(this).inflate(R.layout.popwin_camera, null);
        headerPopupWindow = new BackgroundDarkPopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerPopupWindow.resetDarkPosition();
        headerPopupWindow.darkFillScreen();
        headerPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        initHeaderPopViewClickListener(popView);
    }

    /**
     * 初始化 头像 弹窗 按钮
     */
    private void initHeaderPopViewClickListener(View popView) {

        TextView btnCancle = (TextView) popView.findViewById(R.id.tv_cancel);
        TextView tvTakePhoto = (TextView) popView.findViewById(R.id.tv_take_photo);
        TextView tvSelectPhoto = (TextView) popView.findViewById(R.id.tv_photograph);
        // ll_camera is the popup's full-screen root, so a tap on the dimmed area outside the
        // buttons reaches it.
        LinearLayout llRoot = (LinearLayout) popView.findViewById(R.id.ll_camera);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed before anything else, so it is not left over the screen the
                // action opens.
                headerPopupWindow.dismiss();
            }
        };

        // Tapping the dimmed background closes the popup in the same way as cancel.
        llRoot.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerPopupWindow.dismiss();

                // Goes through the dispatcher, so toTakePhoto runs at once if camera and both
                // storage permissions are held, and otherwise only after they are granted.
                PersonalActivityPermissionsDispatcher.toTakePhotoWithCheck(PersonalActivity.this);
            }
        });

        tvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headerPopupWindow.dismiss();

                PersonalActivityPermissionsDispatcher.selectPicWithCheck(PersonalActivity.this);
            }
        });
    }

    /**
     * 初始化 性别 弹窗
     */
    private void initSexPopWin() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_choose_sex, null);
        sexPopupWindow = new BackgroundDarkPopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sexPopupWindow.resetDarkPosition();
        sexPopupWindow.darkFillScreen();
        sexPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        initSexClickListener(popView);
    }

    /**
     * 初始化 性别 弹窗 按钮
     */
    private void initSexClickListener(View popView) {

        TextView btnCancle = (TextView) popView.findViewById(R.id.tv_cancel);
        TextView btnSure = (TextView) popView.findViewById(R.id.tv_sure);
        LinearLayout llChooseSex = (LinearLayout) popView.findViewById(R.id.ll_choose_sex);
        SinglePickerWheel singlePickerWheel = (SinglePickerWheel) popView.findViewById(R.id.wheel_view);
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");

        // Preselects the user's current sex, or "男" when unknown, so tapping sure without
        // scrolling still sends a value.
        if (TextUtils.isEmpty(userInfo.getSex())) {
            sexName = "男";
        } else {
            sexName = userInfo.getSex();
        }
        singlePickerWheel.setTime(sexList, sexName);

        // Fires on each scroll and only records the pick; nothing is sent until sure is tapped.
        singlePickerWheel.setOnSinglePickerListener(new SinglePickerWheel.OnSinglePickerListener() {
            @Override
            public void onSinglePick(String sex) {
                sexName = sex;
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexPopupWindow.dismiss();
            }
        };

        llChooseSex.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexPopupWindow.dismiss();
                // The label changes at once, before the request answers.
                tvSex.setText(sexName);

                // Sent as parameter "sex" to /Account/ChangeSex.
                updateUserInfoRequest("sex", sexName, "/Account/ChangeSex");

            }
        });
    }

    @OnClick({R.id.lr_avatar, R.id.ll_nickname, R.id.ll_name, R.id.ll_sex, R.id.ll_birthday,
            R.id.ll_email, R.id.ll_auth})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lr_avatar:

                if (headerPopupWindow == null) {
                    initHeaderPicPopWin();
                }
                // Because the popup is MATCH_PARENT in both directions, it covers the whole screen
                // from the bottom of flContentLayout.
                headerPopupWindow.showAtLocation(flContentLayout, Gravity.BOTTOM, 0, 0);

                break;

            case R.id.ll_nickname:
                // modify_type tells the editor which field to edit: 0 nickname, 1 name, 2 email, 3
                // ID card. The current value goes in "info", and the edited value comes back under
                // the same key.
                Intent intent = new Intent(this, PersonalInfoModifiedActivity.class);
                intent.putExtra("modify_type", 0);
                intent.putExtra("info", userInfo.getNick_name());
                startActivityForResult(intent, NICK_NAME_REQUEST);
                break;

            case R.id.ll_name:
                Intent intent1 = new Intent(this, PersonalInfoModifiedActivity.class);
                intent1.putExtra("modify_type", 1);
                intent1.putExtra("info", userInfo.getUser_name());
                startActivityForResult(intent1, NAME_REQUEST);
                break;

            case R.id.ll_sex:

                if (sexPopupWindow == null) {
                    initSexPopWin();
                }

                sexPopupWindow.showAtLocation(flContentLayout, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.ll_birthday:
                // The dialog is built once and reused, so later opens show the last confirmed date
                // rather than re-reading userInfo.
                if (mDatePickerDialog == null) {
                    // Same missing-value rule as in updatePersonal: empty or the text "null" falls
                    // back to today.
                    if ("null".equals(userInfo.getBirthday()) || TextUtils.isEmpty(userInfo.getBirthday())) {
                        calendar = Calendar.getInstance();//获取日历对象
                    } else {
                        calendar = Utils.getCalendar(userInfo.getBirthday());
                    }
                    // The date-set listener is null because the positive button below reads the
                    // picker directly. Calendar.MONTH and DatePicker both count months from 0, so
                    // 15 March 1990 is passed as month 2 with no offset.
                    mDatePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DatePicker datePicker = mDatePickerDialog.getDatePicker();
                                    int year = datePicker.getYear();
                                    int month = datePicker.getMonth();
                                    int day = datePicker.getDayOfMonth();


                                    // Writes into the shared calendar before formatting, so the
                                    // stored date and the label text agree.
                                    calendar.set(year, month, day);
                                    String birthday = Utils.formatCalendar(calendar);
                                    tvBirthday.setText(birthday);

                                    // Sent as parameter "birthday" to /Account/ChangeBirthday.
                                    updateUserInfoRequest("birthday", birthday, "/Account/ChangeBirthday");

                                }
                            });
                    mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {
                                // Empty listener; the button only closes the dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }

                // Set on every show, not just at creation, so the upper limit tracks the current
                // day and future dates stay unselectable.
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePickerDialog.show();
                break;

            case R.id.ll_email:
                Intent intent2 = new Intent(this, PersonalInfoModifiedActivity.class);
                intent2.putExtra("modify_type", 2);
                intent2.putExtra("info", userInfo.getEmail());
                startActivityForResult(intent2, EMAIL_REQUEST);
                break;

            case R.id.ll_auth:
                Intent intent3 = new Intent(this, PersonalInfoModifiedActivity.class);
                intent3.putExtra("modify_type", 3);
                intent3.putExtra("info", userInfo.getID_card());
                startActivityForResult(intent3, AUTH_REQUEST);
                break;

            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {// 从相册选择

                // The gallery returns a content URI. It is turned into a file path, then wrapped
                // again by FileUtil.getUriForFile for the crop app to read.
                Uri uri = data.getData();
                String srcPath = UriUtils.getPath(this, uri);
                PersonalActivityPermissionsDispatcher.doCropPhotoWithCheck(this, FileUtil.getUriForFile(this, new File(
                        srcPath)));

            } else if (requestCode == SELECT_CAMERA) {// 拍照选择

                // The camera wrote to getCameraFile, because toTakePhoto passed that file as
                // EXTRA_OUTPUT, so no data from the intent is needed.
                PersonalActivityPermissionsDispatcher.doCropPhotoWithCheck(this, FileUtil.getUriForFile
                        (this, getCameraFile
                                ()));

            } else if (requestCode == PHOTO_CROP_REQUEST) {// 剪切 头像

                // The crop app wrote to getAvatarFile, because doCropPhoto passed it as
                // EXTRA_OUTPUT. That file is decoded at 200×200 for the preview, then uploaded as
                // is.
                Bitmap mBitmap = Utils.decodeFile(getAvatarFile().getPath(), 200, 200);
                ivAvatar.setImageBitmap(mBitmap);
                Log.e("devtag", getAvatarFile().getPath());
                uploadAvatarRequest(getAvatarFile().getPath());
            } else if (requestCode == NICK_NAME_REQUEST) {
                // Each editor result updates both userInfo and the label, then marks the profile
                // as changed for the caller.
                userInfo.setNick_name(data.getStringExtra("info"));
                tvNickname.setText(data.getStringExtra("info"));
                setResult(RESULT_OK);
            } else if (requestCode == NAME_REQUEST) {
                userInfo.setUser_name(data.getStringExtra("info"));
                tvName.setText(data.getStringExtra("info"));
                setResult(RESULT_OK);
            } else if (requestCode == EMAIL_REQUEST) {
                userInfo.setEmail(data.getStringExtra("info"));
                tvEmail.setText(data.getStringExtra("info"));
                setResult(RESULT_OK);
            } else if (requestCode == AUTH_REQUEST) {
                userInfo.setID_card(data.getStringExtra("info"));
                tvAuth.setText(data.getStringExtra("info"));
                setResult(RESULT_OK);
            }

        }
    }

    /**
     * 照相的File
     *
     * @return
     */
    private File getCameraFile() {
        // The name is fixed, so each capture overwrites the previous one.
        File photoDir = new File(getExternalCacheDir().getAbsolutePath() + PHOTO_PATH);
        if (!photoDir.exists())
            photoDir.mkdirs();

        File takePhotoFile = new File(photoDir, "avatar.jpg");
        return takePhotoFile;
    }

    /**
     * 头像File
     *
     * @return
     */
    private File getAvatarFile() {
        // Kept apart from the camera file so the crop output does not overwrite the source image
        // it reads from.
        File tempFile = new File(getExternalCacheDir().getAbsolutePath() + PHOTO_PATH, "avatar_crop.jpg");
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        return tempFile;
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE})
    void doCropPhoto(Uri photoUri) {
        // If no app handles the crop action, startActivityForResult throws. The exception is
        // caught here, so the tap then does nothing.
        try {
            //打开裁剪页面
            Intent intent = new Intent("com.android.camera.action.CROP", null);
            // Lets the crop app open the content URI made by FileUtil.getUriForFile.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            // An aspect ratio of 1:1 forces a square crop. With return-data false, the result is
            // written to the EXTRA_OUTPUT file as JPEG instead of coming back as a bitmap in the
            // intent.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("nofacedetection", true);// 去除人脸识别
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getAvatarFile()));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            startActivityForResult(intent, PHOTO_CROP_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE})
    void selectPic() {
        // Picks from the shared external image store, shown through a chooser titled "选择图片".
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_PICTURE);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE})
    void toTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to getCameraFile; the SELECT_CAMERA branch reads
        // it from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, getCameraFile()));
        startActivityForResult(intent, SELECT_CAMERA);
    }

    /**
     * Sends one parameter to the given API as a GET. Failure toasts the server message; success
     * only sets RESULT_OK.
     */
    private void updateUserInfoRequest(String param, String paramValue, String api) {
        BasePost basePost = new BasePost();
        basePost.putParam(param, paramValue);

        HttpClient.getInstance(this).doRequestGet(api, basePost,
                StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {

                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PersonalActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(StringDataReturn entity) {
                        setResult(RESULT_OK);
                    }
                });
    }

    /**
     * Uploads the cropped file to /Account/ChangeAvatar.
     */
    private void uploadAvatarRequest(String filePath) {

        HttpClient.getInstance(this).uploadFileRequest("/Account/ChangeAvatar", filePath,
                StringDataReturn.class, new HttpClient.OnRequestListener<StringDataReturn>() {

                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(PersonalActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(StringDataReturn entity) {
                        // On success, the new avatar URL from entity.getData() is broadcast as
                        // "header_url", so other screens listening for the update action can
                        // refresh.
                        setResult(RESULT_OK);
                        Intent intent = new Intent("com.dravelor.jiesi.update_header_action");
                        intent.putExtra("header_url", entity.getData());
                        sendBroadcast(intent);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher runs any pending action first. The loop then toasts once per denied
        // permission, but only for CAMERA and WRITE_EXTERNAL_STORAGE; a denied read permission
        // shows nothing.
        PersonalActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    noCameraPermission();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    noExternalStoragePermission();
                }
            }
        }
    }

    /**
     * The annotations attach this to the permission library. In the shown code it is only called
     * from the loop in onRequestPermissionsResult.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void noCameraPermission() {
        Utils.showOwerToast(this, R.string.open_camera_permission);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void noExternalStoragePermission() {
        Utils.showOwerToast(this, R.string.open_sd_permission);
    }

}
