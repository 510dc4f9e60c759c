// Stand-in for MobSDK (the ShareSDK core is not served): holds the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    /** Keeps context's application context. */
    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /** The context passed to init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
