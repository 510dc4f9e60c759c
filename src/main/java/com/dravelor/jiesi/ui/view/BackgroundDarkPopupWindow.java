package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow that can dim the screen behind itself while it shows. The dim belongs to the
 * popup's window, so it goes away on dismiss.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private boolean darkFillScreen;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Clears the dimmed area, so nothing is dimmed.
     */
    public void resetDarkPosition() {
        darkFillScreen = false;
    }

    /**
     * Dims the whole screen behind the popup.
     */
    public void darkFillScreen() {
        darkFillScreen = true;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (darkFillScreen) {
            // The content sits in the popup's root view, whose params are those of the window.
            View root = getContentView().getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            ((WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }
}
