/*
 * Adds nothing to NestedScrollView. Both constructors pass straight to the base class, so it
 * behaves exactly like it.
 */
package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The video detail page's scroll container.
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
