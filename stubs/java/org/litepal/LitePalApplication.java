// Stand-in for LitePal's LitePalApplication (the library is not served): keeps the application context for DataSupport.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Application base class that makes the application context available to the database code.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /**
     * Returns the application context, or null before onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
