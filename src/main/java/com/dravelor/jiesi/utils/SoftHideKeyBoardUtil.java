package com.dravelor.jiesi.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a screen's inputs above the soft keyboard where adjustResize has no effect (content
 * drawn under a transparent status bar): while the keyboard is up, the content view is cut to
 * the part of the window the keyboard leaves visible.
 */
public class SoftHideKeyBoardUtil {

    private final View content;
    private int previousBottom;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == previousBottom)
            return;
        previousBottom = visible.bottom;
        int rootHeight = content.getRootView().getHeight();
        // More than a quarter of the screen hidden means the keyboard is showing.
        if (rootHeight - visible.bottom > rootHeight / 4) {
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            content.getLayoutParams().height = visible.bottom - location[1];
        } else {
            content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        content.requestLayout();
    }
}
