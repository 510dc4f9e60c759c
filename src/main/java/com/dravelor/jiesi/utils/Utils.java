package com.dravelor.jiesi.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravelor.jiesi.JiesiApplication;
import com.dravelor.jiesi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, dialogs, notifications, URLs, dates and numbers.
 */
public class Utils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String CHANNEL_ID = "jiesi";
    private static String serverUrl;

    public interface DialogClickInterface {
        void onClick();
    }

    /**
     * A null context (e.g. from a detached fragment) shows nothing.
     */
    public static void showOwerToast(Context context, String msg) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showOwerToast(Context context, int resId) {
        if (context != null)
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a two-button dialog. Null button texts become 确定 and 取消; a null listener only closes
     * the dialog.
     */
    public static void showChoiceDialog(Context context, String title, String msg, String positive, String negative,
                                        final DialogClickInterface onPositive, final DialogClickInterface onNegative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive == null ? "确定" : positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositive != null)
                            onPositive.onClick();
                    }
                })
                .setNegativeButton(negative == null ? "取消" : negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null)
                            onNegative.onClick();
                    }
                })
                .show();
    }

    /**
     * A builder with the given small icon. From Android 8 on it posts to the app's own low
     * importance channel, so progress updates make no sound.
     */
    public static Notification.Builder createNotificationBuilder(Context context, int smallIcon) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(smallIcon);
    }

    /**
     * Decodes the image scaled down by a power of two so that it is still at least width x height.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Formats as yyyy-MM-dd, the form the server uses for dates.
     */
    public static String formatCalendar(Calendar calendar) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Reads a yyyy-MM-dd date; text that cannot be read gives today.
     */
    public static Calendar getCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
    }

    /**
     * Full years from birthday until today.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH))
            age--;
        return age;
    }

    /**
     * Counts from 10000 on are shown in 万 with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String getUnitStr(int count) {
        if (count < 10000)
            return String.valueOf(count);
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when the text is an int; null and empty text are not.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Puts the server address before a relative path ("/Pages/About.aspx"). Full http(s) URLs,
     * null and empty text come back unchanged.
     */
    public static String getAbsoulteUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://"))
            return url;
        if (serverUrl == null)
            serverUrl = JiesiApplication.getInstance().getString(R.string.server_url);
        return serverUrl + (url.startsWith("/") ? "" : "/") + url;
    }
}
