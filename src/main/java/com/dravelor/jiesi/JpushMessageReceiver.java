/*
 * Handles the broadcast sent when the user taps a push notification and opens a screen based on
 * the notification's extras. The extras must be JSON with both "type" and "txt" keys. The handler
 * checks the class of the activity on top of the foreground task. If that class name contains a
 * fixed string, it starts only the target activity. Otherwise it starts MainActivity and the
 * target together, so that the target sits above the main screen. Any other broadcast action is
 * ignored.
 */
package com.dravelor.jiesi;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //只处理用户点击打开通知的广播
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            String extra = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject extraJson = new JSONObject(extra);
                // getString throws JSONException when a key is missing, so "txt" is required even
                // for "studio_home", which does not use it; the catch below then opens nothing.
                String type = extraJson.getString("type");
                String txt = extraJson.getString("txt");


                // getRunningTasks(1) returns at most the foreground task, and topActivity is the
                // screen currently shown in it.
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

                String topClassName = cn.getClassName();

                if(topClassName.contains("com.aaa.aaaa")){
                    Intent targetIntent = new Intent();
                    // A receiver has no activity context, so starting an activity from it needs
                    // NEW_TASK.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Every known type opens SplashActivity: "http" passes txt as "url", "studio"
                    // passes it as "id", and "studio_home" passes no extra; an unknown type starts
                    // nothing.
                    switch (type){
                        case "http":
                            targetIntent.setClass(context,SplashActivity.class);
                            targetIntent.putExtra("url",txt);
                            context.startActivity(targetIntent);
                            break;
                        case "studio_home"://首页
                            targetIntent.setClass(context,SplashActivity.class);
                            context.startActivity(targetIntent);
                            break;
                        case "studio":
                            targetIntent.setClass(context,SplashActivity.class);
                            targetIntent.putExtra("id",txt);
                            context.startActivity(targetIntent);
                            break;

                        default:
                            break;
                    }
                }else {//否则先启动主界面，再打开相应的activity

                    Intent mainIntent = new Intent(context,MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



                    Intent targetIntent = new Intent();
                    // startActivities stacks the intents in array order with the last on top, so
                    // SplashActivity is shown with MainActivity beneath it; the NEW_TASK flag on
                    // the first intent lets the stack start from a receiver.
                    Intent[] array = {mainIntent,targetIntent};
                    switch (type) {
                        case "http":
                            targetIntent.setClass(context, SplashActivity.class);
                            targetIntent.putExtra("url", txt);
                            context.startActivities(array);
                            break;
                        case "studio_home"://首页
                            targetIntent.setClass(context, SplashActivity.class);
                            context.startActivities(array);
                            break;
                        case "studio":
                            targetIntent.setClass(context, SplashActivity.class);
                            targetIntent.putExtra("id", txt);
                            context.startActivities(array);
                            break;

                        // For an unknown type not even MainActivity is started.
                        default:
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
