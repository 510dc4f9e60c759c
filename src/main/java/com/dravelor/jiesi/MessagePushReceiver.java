/*
 * Receives push broadcasts, logs their extras and parses the extras JSON with Gson into a
 * BannerImgDto. For a custom message it posts its own notification. For a tapped notification it
 * opens the target screen directly. Registration-id and notification-received broadcasts are only
 * logged. getPushIntent maps the push type to a screen, and both paths use it. setNotification
 * keeps a persisted counter that serves as both the PendingIntent request code and the
 * notification id, so successive pushes stay separate.
 */
package com.dravelor.jiesi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.SplashActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.ui.activity.WebViewActivity;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;

public class MessagePushReceiver extends BroadcastReceiver {
    private static final String TAG = "Jpush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MessagePushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Gson gson = new Gson();
        // Parsed for every action, including registration broadcasts that never use it.
        BannerImgDto pushData = gson.fromJson(extras,BannerImgDto.class);
        // A push without extras opens the app with the default title, like an unknown type.
        if (pushData == null)
            pushData = new BannerImgDto();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MessagePushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了自定义消息。extra是："
                    + extras);
            // The title may be null; setNotification then shows "新消息" in its place.
            setNotification(context,getPushIntent(context,pushData),pushData.getTitle());

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.e(TAG, "用户点击打开了通知");
            Intent it = getPushIntent(context,pushData);
            // The intent already carries NEW_TASK from getPushIntent, which a receiver context
            // requires.
            context.startActivity(it);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Picks the screen from the push type. For example, type 2 opens ProductDetailActivity with
     * the push id as "id", and type 4 opens WebViewActivity with a fixed title and the push's
     * link_url. Types 1 to 3 pass only "id", and any other type opens SplashActivity with no
     * extras.
     */
    private Intent getPushIntent(Context context,BannerImgDto pushData){
        Intent it = new Intent();
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(pushData.getType() == 1){
            it.setClass(context, InfoDetailActivity.class);
            it.putExtra("id",pushData.getId());
        }else if(pushData.getType() == 2){
            it.setClass(context, ProductDetailActivity.class);
            it.putExtra("id",pushData.getId());
        }else if(pushData.getType() == 3){
            it.setClass(context, VideoDetailActivity.class);
            it.putExtra("id",pushData.getId());
        }else if(pushData.getType() == 4){
            it.setClass(context, WebViewActivity.class);
            it.putExtra("title","消息详情");
            it.putExtra("link_url",pushData.getLink_url());
        }else{
            it.setClass(context, SplashActivity.class);
        }
        return it;
    }

    private void setNotification(Context context, Intent intent, String title) {
        // The counter lives in preferences, so ids keep growing across restarts; a stored 4 gives
        // this push request code and id 5, and the very first push gets 1.
        int pushCount = SharedPreferencesUtil.getInt("pushCount", 0);
        pushCount++;
        SharedPreferencesUtil.saveInt("pushCount",pushCount);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A distinct request code per push yields a separate PendingIntent, so tapping an older
        // notification still carries its own extras instead of the latest ones.
        PendingIntent pi = PendingIntent.getActivity(context,pushCount, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        // From Android 8 on a notification without a channel is dropped. Pushes get a channel of
        // their own, of default importance, so they still sound (the download progress is quiet).
        Notification.Builder builder = new Notification.Builder(context);
        // Runs on every push; re-creating a channel that already exists keeps the importance it
        // has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("push", "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights. The same title fills the
        // ticker, title and text, and a tap opens the push intent and dismisses the notification.
        Notification n = builder.setSmallIcon(R.mipmap.ic_launcher).setDefaults(Notification.DEFAULT_ALL)
                .setTicker(title == null ? "新消息" : title).
                        setContentTitle(title == null ? "新消息" : title).
                        setContentText(title == null ? "新消息" : title).
                        setAutoCancel(true).
                        setContentIntent(pi).
                        getNotification();

        // Using the counter as the id adds a new notification instead of replacing the previous
        // one.
        nm.notify(pushCount,n);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each key is read with a type-specific getter: the notification id as an int, the
        // connection-change flag as a boolean, and any other key as a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
