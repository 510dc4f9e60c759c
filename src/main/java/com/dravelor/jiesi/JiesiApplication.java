/*
 * Sets up the process-wide services when the app starts: push, the Mob SDK, Bugly crash reporting,
 * the preferences helper and the image loader, then restores the saved user. The order in onCreate
 * matters because User.loadUserData reads through SharedPreferencesUtil, so the helper must be
 * initialised first. The image loader is configured once with shared display defaults and a
 * listener that evicts images that fail to load. initJPush is a separate static entry point that
 * initialises push and, given a non-empty user id, binds it as the push alias.
 */
package com.dravelor.jiesi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dravelor.jiesi.model.User;
import com.dravelor.jiesi.utils.SharedPreferencesUtil;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Set;

import org.litepal.LitePalApplication;

public class JiesiApplication extends LitePalApplication{

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static JiesiApplication self;
    /**
     * Derived from the package name, giving "com.dravelor.jiesi"; used as the log tag in
     * initJPush.
     */
    public static String TAG = JiesiApplication.class.getPackage().getName();

    private static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

    public static JiesiApplication getInstance() {
        return self;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any SDK is initialised, so code that runs during the calls below can
        // already reach getInstance.
        self = this;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        MobSDK.init(this);
        CrashReport.initCrashReport(getApplicationContext(), BUGLY_APPID, true);
        // Must run before loadUserData on the last line, which reads the token, phone and region
        // code through this helper.
        SharedPreferencesUtil.init(this);
        initImageLoader(getApplicationContext());

        // Reads the saved login data only when no token is held yet; otherwise the in-memory
        // values are kept.
        User.getInstance().loadUserData();
    }

    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // The memory cache gets 15 percent of the memory available to the app.
        config.memoryCacheSizePercentage(15);

        // getExternalCacheDir can return null when external storage is unavailable; then no disk
        // cache is set here and the library's own default is used.
        if(context.getExternalCacheDir() != null){
            // Resolves to something like <external cache>/ImageLoader/Cache, with no size limit on
            // the cache.
            File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath() + File.separator + "ImageLoader/Cache");
            config.diskCache(new UnlimitedDiskCache(cacheDir));
        }

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(true);
        // EXACTLY decodes images scaled to the target view size, and RGB_565 uses two bytes per
        // pixel instead of four, roughly halving bitmap memory at the cost of alpha.
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = optionsBuilder.build();

        config.defaultDisplayImageOptions(options);
        config.writeDebugLogs();

        // Registered as the default, so it applies to display calls that pass no listener of their
        // own.
        ImageLoader.getInstance().setDefaultLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // Drop cached entries for a failed image so the next attempt reloads it
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // An empty URI has no cache entry to drop, so removal is skipped.
                if (!TextUtils.isEmpty(imageUri)){
                    ImageLoader.getInstance().getDiskCache().remove(imageUri);
                    ImageLoader.getInstance().getMemoryCache().remove(imageUri);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    //初始化极光推送并绑定别名
    public static void initJPush(Context context, String userId){
        // Initialises push again with the given context; when userId is null or empty the alias is
        // left as it was.
        JPushInterface.init(context);
        if ( !TextUtils.isEmpty(userId)) {
            JPushInterface.setAlias(context, userId, new TagAliasCallback() {

                @Override
                public void gotResult(int resultCode, String alias, Set<String> tags) {
                    String logs ;
                    switch (resultCode) {
                        // Result 0 and 6002 are logged at info level; any other code is logged as
                        // an error together with its number.
                        case 0:
                            logs = "用户绑定成功";
                            Log.i(TAG, logs);
                            break;
                        case 6002:
                            logs = "用户绑定失败，60s之后再次绑定";
                            Log.i(TAG, logs);
                            break;
                        default:
                            logs = "Failed with errorCode = " + resultCode;
                            Log.e(TAG, logs);
                    }
                }
            });


        }
    }

}
