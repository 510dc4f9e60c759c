/*
 * Auto-advance runs as one Runnable that re-posts itself on the view's message queue.
 * setSlideAuto, a finger lift and attaching to a window all go through restartSlide. That method
 * drops any pending run before it posts a new one, so turns never pile up. A touch down and
 * detaching from the window remove the pending run.
 */
package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * Horizontal banner pager. With slide-auto on it turns to the next page every few seconds and
 * goes back to the first page after the last; a touch holds it until the finger lifts.
 */
public class AdViewPager extends RecyclerViewPager {

    private static final long SLIDE_INTERVAL = 4000;

    private boolean slideAuto;

    private final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            // A null adapter counts as zero pages. With fewer than two pages nothing scrolls, but
            // the task still re-posts itself, so sliding starts once more pages arrive.
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            if (count > 1) {
                // The modulo wraps the last page back to the first. For example, with 3 pages,
                // position 2 goes to (2 + 1) % 3 = 0.
                smoothScrollToPosition((getCurrentPosition() + 1) % count);
            }
            postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public AdViewPager(Context context) {
        this(context, null);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setSinglePageFling(true);
    }

    public void setSlideAuto(boolean slideAuto) {
        this.slideAuto = slideAuto;
        restartSlide();
    }

    private void restartSlide() {
        // Removing first stops repeated calls from queueing a second copy of the task, which would
        // turn pages twice as often.
        removeCallbacks(slideTask);
        if (slideAuto) {
            postDelayed(slideTask, SLIDE_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(slideTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting restarts the full interval, so the pager waits 4 seconds after the finger
            // leaves.
            restartSlide();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-posting task would keep running after the view leaves the window.
        removeCallbacks(slideTask);
        super.onDetachedFromWindow();
    }
}
