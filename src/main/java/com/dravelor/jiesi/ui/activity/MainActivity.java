/*
 * Hosts five tab fragments under a bottom bar and, at startup, asks the server for a newer app
 * version and offers to download and install it. Tab clicks and the back key both go through
 * setCurrentFragment, which hides the shown fragment and adds or shows the chosen one, while
 * setTabSelected keeps one tab marked. The update path runs from getVersionInfoRequest through
 * MainActivityPermissionsDispatcher into downLoadNewApk. That method either installs a cached APK
 * or starts a background download whose progress arrives as Message codes in completeHandler. The
 * handler reads the manager, notify, fileInstall and tmpFile fields that downLoadNewApk sets, so a
 * download must be started there before any message arrives.
 */
package com.dravelor.jiesi.ui.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.VersionReturn;
import com.dravelor.jiesi.ui.fragment.CollegeFragment;
import com.dravelor.jiesi.ui.fragment.DiscoveryPageFragment;
import com.dravelor.jiesi.ui.fragment.HomeFragment;
import com.dravelor.jiesi.ui.fragment.MeFragment;
import com.dravelor.jiesi.ui.fragment.ProductsSeriesFragment;
import com.dravelor.jiesi.utils.FileUtil;
import com.dravelor.jiesi.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTab1;
    private TextView mTab2;
    private TextView mTab3;
    private TextView mTab4;
    private TextView mTab5;

    private HomeFragment mHomeFragment;

    private ProductsSeriesFragment mProductsFragment;
    private DiscoveryPageFragment mDiscoveryFragment;

    private CollegeFragment mCollegeFragment;

    private MeFragment meFragment;

    /**
     * The fragment now on screen; it is hidden before another is shown, so only one tab page is
     * visible at a time.
     */
    private Fragment mCurrentFragment;

    /**
     * True for 1500 ms after the first back press on the home tab; a second press inside that
     * window finishes the activity.
     */
    private boolean isExit;

    //下载文件
    NotificationManager manager;
    /**
     * manager and notify are set by downLoadNewApk before a download starts, then updated from
     * completeHandler on each progress message.
     */
    Notification notify;
    private static final int NOTIFICATION_ID = 100;
    /**
     * fileInstall is the final APK path for the server version; tmpFile receives the downloaded
     * bytes and is renamed to fileInstall once the download reports 100.
     */
    private File fileInstall;
    private File tmpFile;

    private String savePath = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";

    /**
     * Starts at -1 so the first setCurrentFragment(0) from onCreate is not skipped by the
     * same-index check.
     */
    private int mCurrentFragmentPostion = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        // The version request is asynchronous, so its callback may show the upgrade dialog after
        // the tabs below are already built.
        getVersionInfoRequest();
        initBottomLayout();
        initFragment();
        setCurrentFragment(0);
        setDarkSetNeeded(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // JZVideoPlayer.backPress() returns true when a player consumed the press, so the activity
        // only goes back when no player took it.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player when the activity leaves the foreground, so video does not keep
        // playing behind another screen.
        JZVideoPlayer.releaseAllVideos();
    }

    private void initBottomLayout() {
        mTab1 = (TextView) findViewById(R.id.tab_1);
        mTab2 = (TextView) findViewById(R.id.tab_2);
        mTab3 = (TextView) findViewById(R.id.tab_3);
        mTab4 = (TextView) findViewById(R.id.tab_4);
        mTab5 = (TextView) findViewById(R.id.tab_5);

        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTab4.setOnClickListener(this);
        mTab5.setOnClickListener(this);
    }

    private void initFragment() {
        mHomeFragment = new HomeFragment();
        mProductsFragment = new ProductsSeriesFragment();
        mDiscoveryFragment = new DiscoveryPageFragment();
        mCollegeFragment = new CollegeFragment();
        meFragment = new MeFragment();
    }

    /**
     * Valid indices are 0 to 4, one per tab. Each fragment is added once with its index as tag and
     * later only hidden or shown, so its views and state survive tab switches.
     * commitAllowingStateLoss lets the switch run even after the activity state has been saved, at
     * the cost of that change not being restored.
     */
    public void setCurrentFragment(int index) {
        // Reselecting the shown tab would only hide and re-show the same fragment, so it returns
        // early.
        if (index == mCurrentFragmentPostion)
            return;
        setTabSelected(index);
        FragmentTransaction fgtTransaction = getSupportFragmentManager().beginTransaction();
        // Null only on the first call, before any fragment has been shown.
        if (null != mCurrentFragment) {
            fgtTransaction.hide(mCurrentFragment);
        }
        switch (index) {
            case 0:
                mCurrentFragment = mHomeFragment;
                if (mHomeFragment.isAdded()) {
                    fgtTransaction.show(mHomeFragment).commitAllowingStateLoss();
                } else {
                    fgtTransaction.add(R.id.dialtacts_container, mHomeFragment, String.valueOf(0)).commitAllowingStateLoss();
                }

                break;
            case 1:
                mCurrentFragment = mProductsFragment;
                if (mProductsFragment.isAdded()) {
                    fgtTransaction.show(mProductsFragment).commitAllowingStateLoss();
                } else {
                    fgtTransaction.add(R.id.dialtacts_container, mProductsFragment, String.valueOf(1)).commitAllowingStateLoss();
                }
                break;
            case 2:
                mCurrentFragment = mDiscoveryFragment;
                if (mDiscoveryFragment.isAdded()) {
                    fgtTransaction.show(mDiscoveryFragment).commitAllowingStateLoss();
                } else {
                    fgtTransaction.add(R.id.dialtacts_container, mDiscoveryFragment, String.valueOf(2)).commitAllowingStateLoss();
                }
                break;
            case 3:
                mCurrentFragment = mCollegeFragment;
                if (mCollegeFragment.isAdded()) {
                    fgtTransaction.show(mCollegeFragment).commitAllowingStateLoss();
                } else {
                    fgtTransaction.add(R.id.dialtacts_container, mCollegeFragment, String.valueOf(3)).commitAllowingStateLoss();
                }
                break;
            case 4:
                mCurrentFragment = meFragment;
                if (meFragment.isAdded()) {
                    fgtTransaction.show(meFragment).commitAllowingStateLoss();
                } else {
                    fgtTransaction.add(R.id.dialtacts_container, meFragment, String.valueOf(4)).commitAllowingStateLoss();
                }
                break;
        }
        // Recorded so that onKeyDown can tell whether the home tab (index 0) is the one shown.
        mCurrentFragmentPostion = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_1:
                // isSelected reflects the state set by setTabSelected, so tapping the active tab
                // does nothing.
                if (!mTab1.isSelected()) {
                    setCurrentFragment(0);
                }
                break;
            case R.id.tab_2:
                if (!mTab2.isSelected()) {
                    setCurrentFragment(1);
                }
                break;
            case R.id.tab_3:
                if (!mTab3.isSelected()) {
                    setCurrentFragment(2);
                }
                break;
            case R.id.tab_4:
                if (!mTab4.isSelected()) {
                    setCurrentFragment(3);
                }
                break;
            case R.id.tab_5:
                if (!mTab5.isSelected()) {
                    setCurrentFragment(4);
                }
                break;
        }
    }

    /**
     * Marks one of the five tabs selected and clears the other four for index 0 to 4; any other
     * index leaves the tabs unchanged.
     */
    private void setTabSelected(int index) {
        switch (index) {
            case 0:
                mTab1.setSelected(true);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
                mTab5.setSelected(false);
                break;
            case 1:
                mTab1.setSelected(false);
                mTab2.setSelected(true);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
                mTab5.setSelected(false);
                break;
            case 2:
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(true);
                mTab4.setSelected(false);
                mTab5.setSelected(false);
                break;
            case 3:
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(true);
                mTab5.setSelected(false);
                break;
            case 4:
                mTab1.setSelected(false);
                mTab2.setSelected(false);
                mTab3.setSelected(false);
                mTab4.setSelected(false);
                mTab5.setSelected(true);
                break;
        }
    }

    /**
     * Shows the tab at index 3, then passes fragmentIndex to that fragment's setFragmentPage.
     */
    public void setCollegeFragment(int fragmentIndex) {
        setCurrentFragment(3);
        mCollegeFragment.setFragmentPage(fragmentIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: a video player consumes it first, then any non-home tab returns to the
        // home tab, and only on the home tab does exit() run the press-twice check.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//双击退出程序
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            if (mCurrentFragmentPostion != 0) {
                setCurrentFragment(0);
            } else {
                exit();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Utils.showOwerToast(getApplicationContext(), R.string.press_back_again);
            // The Handler is created on the main thread, so the reset runs there 1500 ms later;
            // until then a second press reaches finish().
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1500);
        } else {
            finish();
        }
    }


    /**
     * Built as an activity field, so it is bound to the main thread's looper and progress sent
     * from the download thread is applied on the UI thread. msg.what carries the state: below 0 is
     * a failure, 0 to 99 is the percentage, and 100 or more means all bytes are in tmpFile.
     */
    private final Handler completeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what < 0) {
                Utils.showOwerToast(MainActivity.this, "下载链接存在异常");
                manager.cancel(NOTIFICATION_ID);
            } else if (msg.what < 100) {
                //文字改变（提醒）
                notify.contentView.setTextViewText(R.id.notify_updata_values_tv, "下载" + msg.what + "%");
                //进度条：进度
                notify.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);
                // Reusing NOTIFICATION_ID replaces the same notification instead of stacking a new
                // one per update.
                manager.notify(NOTIFICATION_ID, notify);
            } else {
                // The temp file takes the versioned name only once the download is complete, so an
                // interrupted download leaves only the temp file, not a file under the versioned
                // name.
                if (tmpFile.renameTo(fileInstall)) {
                    FileUtil.clearFile(fileInstall);
                }
                notify.contentView.setTextViewText(R.id.notify_updata_values_tv, "下载完成");
                //进度条：进度
                notify.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);

                manager.cancel(NOTIFICATION_ID);
                // Installs only when the downloaded package has this app's package name and
                // signing certificates; otherwise the file is deleted and the same toast as for a
                // bad link is shown.
                if (hasMatchingSignature(fileInstall)) {
                    FileUtil.installApk(MainActivity.this, fileInstall); //下载完成后自动安装
                } else {
                    fileInstall.delete();
                    Utils.showOwerToast(MainActivity.this, "下载链接存在异常");
                }
            }
        }
    };

    /**
     * Reads the APK's package info without installing it and returns false when it cannot be
     * parsed, carries no signatures or names another package. Otherwise it compares the installed
     * app's signature array with the archive's, element by element and in order, via
     * Arrays.equals.
     */
    private boolean hasMatchingSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reached through MainActivityPermissionsDispatcher.downLoadNewApkWithCheck, which runs it
     * only once both storage permissions are held.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void downLoadNewApk(String apkUri, int version) {
        // For example, version 12 gives "com.dravelor.jiesi_12.apk", so each server version has its
        // own cached file.
        String apkName = "com.dravelor.jiesi_" + version + ".apk";
        // Paths are set only when external storage is mounted; the target directory is Update/
        // under the external cache dir, created if missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//SD卡存在
            savePath = getExternalCacheDir().getAbsolutePath() + "/Update/";
            File dir = new File(savePath);
            if (!dir.exists()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            apkFilePath = savePath + apkName;
        }

        if (null != apkFilePath && "" != apkFilePath) {
            //文件存在 安装更新
            fileInstall = new File(apkFilePath);
            // A cached APK for this version is reused only if its signature still matches;
            // otherwise a fresh download replaces it.
            if (fileInstall.exists() && hasMatchingSignature(fileInstall)) {
                FileUtil.installApk(this, fileInstall);
            } else {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = Utils.createNotificationBuilder(this, R.mipmap.ic_launcher);
                // The notification uses the view_version_update layout, whose text and progress
                // bar completeHandler later updates; setOngoing keeps it from being swiped away
                // during the download.
                builder.setContent(new RemoteViews(getPackageName(), R.layout.view_version_update))
                        .setOngoing(true)
                        .setTicker("开始下载")
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(new long[]{0});
//               设置通知栏文件下载的状态，获取Notification（实现了从Builder构建的Notification的方式）
                notify = builder.getNotification();
                //2.通过通知管理器来发起通知。如果id不同，则每click，在status哪里增加一个提示
                manager.notify(NOTIFICATION_ID, notify);

                // One fixed temp name is used for every version, so a new download overwrites
                // whatever an earlier one left there.
                String tmpApk = "com.dravelor.jiesi.tmp";
                tmpFilePath = savePath + tmpApk;
                tmpFile = new File(tmpFilePath);
                // The download runs on its own thread and reports back only through
                // completeHandler.
                downLoadSchedule(apkUri, completeHandler, MainActivity.this, tmpFile);
            }

        } else {
            Toast.makeText(this, "内存卡未加载", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 下载执行线程
     *
     * @param uri     下载地址
     * @param handler 更新 UI 的handler
     */
    public void downLoadSchedule(final String uri, final Handler handler, final Context context, final File file) {
        // Starts a new thread per call; it writes into file through a 4 KiB buffer and posts
        // progress percentages, then 100 or -1, to handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(uri);
                    HttpURLConnection conn    = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream in     = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length, which the
                    // percent calculation below checks for.
                    long        length = conn.getContentLength();
                    byte[]      buffer = new byte[1024 * 4];
                    FileOutputStream out  = new FileOutputStream(file);
                    int              lastSentSchedule = 0;
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1)
                            break;
                        out.write(buffer, 0, len);
                        // Percent is the bytes already on disk times 100, divided by the content
                        // length. The math is in long so it cannot overflow for large files. For
                        // example, 2,500,000 of 10,000,000 bytes gives 25. Without a length
                        // (chunked, -1) it stays 0 until the end.
                        int schedule = length > 0 ? (int) ((file.length() * 100) / length) : 0;
                        // Sends a value only when the percent changes and is a multiple of 10, 4
                        // or 7, to limit notification updates. For example 20 and 21 are sent but
                        // 22 and 23 are not, and 100 is sent as a multiple of 10, which triggers
                        // the install step.
                        if (lastSentSchedule != schedule && (schedule % 10 == 0 || schedule % 4 == 0 || schedule % 7 == 0)) {
                            lastSentSchedule = schedule;
                            //获得当前下载进度，通过 handler 更新 UI
                            handler.sendEmptyMessage(schedule);
                        }
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // With a known length, 100 was already sent inside the loop; without one every
                    // percent stayed 0 and nothing was sent, so completion is reported here.
                    if (length <= 0)
                        handler.sendEmptyMessage(100);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed download reports failure, which drops the ongoing notification.
                    handler.sendEmptyMessage(-1);
                }
            }

            ;
        }.start();
    }

    /**
     * Event事件
     * 获取版本信息
     */
    private void getVersionInfoRequest() {
        // Sends type=1 to /Home/NewVersion; the returned version number is compared with the local
        // version code.
        BasePost basePost = new BasePost();
        basePost.putParam("type", "1");
        HttpClient.getInstance(this).doRequestGet(
                "/Home/NewVersion",
                basePost,
                VersionReturn.class,
                new HttpClient.OnRequestListener<VersionReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(MainActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(VersionReturn entity) {
                        int serviceVersion = entity.getData().getVersion();

                        // Only a strictly higher server version shows the dialog; an equal or
                        // lower one does nothing.
                        if (Utils.getVersionCode(MainActivity.this) < serviceVersion) {
                            Utils.showChoiceDialog(MainActivity.this, "版本升级", entity.getData().getSummary(), "立即升级", "取消", new Utils.DialogClickInterface() {
                                @Override
                                public void onClick() {
//                        本地版本为 老版本 运行apk下载安装升级
                                    MainActivityPermissionsDispatcher.downLoadNewApkWithCheck(MainActivity.this, entity.getData().getLink_url(), serviceVersion);
                                }
                            }, null);
                        }

                    }
                }
        );
    }


    private void openBrowse(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if(intent.resolveActivity(getPackageManager())!=null){
            intent.resolveActivity(getPackageManager());
            MainActivity.this.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }else{
            Toast.makeText(getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher starts the pending download only when every requested permission was
        // granted; it handles only the grant, so the loop below shows the denial toast when write
        // access was refused.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(MainActivity.this, requestCode, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                MainActivity.this.noExternalStoragePermission();
            }
        }

    }

    /**
     * Shows a toast asking the user to enable storage access; called from
     * onRequestPermissionsResult when write access was refused.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void noExternalStoragePermission() {
        //被用户拒绝时，调用
        Utils.showOwerToast(this, com.dravelor.jiesi.R.string.open_sd_permission);
    }

}
