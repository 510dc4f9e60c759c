package com.dravelor.jiesi.utils;

import android.graphics.Bitmap;

import com.dravelor.jiesi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader options: cached in memory and on disk, with a placeholder image shown
 * while loading and when the URL is empty or the load fails.
 */
public class ImageLoadOptions {

    public static DisplayImageOptions getOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Options with the default rectangular placeholder.
     */
    public static DisplayImageOptions getOptionsDefault() {
        return getOptions(R.drawable.default_rectangle);
    }
}
