// Stand-in for JPush's JPushInterface (the push SDK is not served): no push service; init and alias binding are recorded locally.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Push entry point. Broadcast actions and extras keep the SDK's names so the manifest's receiver
 * registrations match; no messages arrive since there is no push service.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The push's custom JSON data (String). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** int */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** boolean */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static boolean debug;
    private static String alias;

    /** Turns on logging of the calls below. */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    /** Binds the alias to this device and reports success (code 0) to callback. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (debug) {
            Log.d(TAG, "setAlias " + alias);
        }
        callback.gotResult(0, alias, null);
    }

    /** The alias last bound with setAlias, or null. */
    public static String getAlias() {
        return alias;
    }
}
