package com.dravelor.jiesi.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Wheel picker showing five rows of arrayList with the selected one in the middle, in the larger
 * black text. Drag, fling (LoopTimerTask) or tap a row (MyTimerTask); when the wheel stops it
 * settles on the nearest row and reports its index to the LoopListener.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /**
     * 1000 redraws, 2000 means scrolling ended (onScrollEnd), 3000 runs one settle step
     * (settleStep).
     */
    final Handler handler = new MessageHandler(this);
    /**
     * Scroll offset in px from the row at initPosition; it grows as later rows move up.
     */
    int totalScrollY;
    boolean isLoop = true;
    /**
     * Index of the row in the middle when totalScrollY is 0.
     */
    int initPosition;
    /**
     * Row height as a multiple of the text height.
     */
    final float lineSpacingMultiplier = 1.5F;
    /**
     * Height of the black text in px, kept even so that a row (lineSpacingMultiplier * textHeight)
     * is a whole number of px.
     */
    int textHeight;
    ArrayList<String> arrayList = new ArrayList<>();

    private final Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;
    private LoopListener listener;
    private Timer timer;
    private float lastY;

    public LoopView(Context context) {
        super(context);
        blackPaint.setColor(0xFF333333);
        grayPaint.setColor(0xFFAFAFAF);
        linePaint.setColor(0xFFDDDDDD);
        blackPaint.setTextAlign(Paint.Align.CENTER);
        grayPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize_Black(18);
        setTextSize_gray(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                timer = new Timer();
                timer.schedule(new LoopTimerTask(LoopView.this, Math.max(-2000F, Math.min(2000F, velocityY)), timer), 0, 10);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on another row scrolls that row to the middle.
                int target = selectedIndex(LoopView.this) + Math.round((e.getY() - getHeight() / 2f) / (lineSpacingMultiplier * textHeight));
                if (!isLoop) {
                    target = Math.max(0, Math.min(arrayList.size() - 1, target));
                }
                if (target == selectedIndex(LoopView.this)) {
                    return false;
                }
                timer = new Timer();
                timer.schedule(new MyTimerTask(LoopView.this, target, timer), 0, 10);
                return true;
            }
        });
    }

    /**
     * Index of the row nearest the middle.
     */
    static int selectedIndex(LoopView loopView) {
        int index = loopView.initPosition + Math.round(loopView.totalScrollY / (loopView.lineSpacingMultiplier * loopView.textHeight));
        int size = loopView.arrayList.size();
        return loopView.isLoop ? (index % size + size) % size : Math.max(0, Math.min(size - 1, index));
    }

    /**
     * Called when scrolling ends: settles onto the nearest row, or reports it once settled.
     */
    static void onScrollEnd(LoopView loopView) {
        if (loopView.totalScrollY % (int) (loopView.lineSpacingMultiplier * loopView.textHeight) != 0) {
            loopView.settleStep();
        } else if (loopView.listener != null) {
            loopView.listener.onItemSelect(selectedIndex(loopView));
        }
    }

    /**
     * One step of settling onto the nearest row; repeats through the handler until aligned.
     */
    void settleStep() {
        int pitch = (int) (lineSpacingMultiplier * textHeight);
        int rest = totalScrollY % pitch;
        if (rest > pitch / 2) {
            rest -= pitch;
        } else if (rest < -pitch / 2) {
            rest += pitch;
        }
        if (rest == 0) {
            onScrollEnd(this);
            return;
        }
        totalScrollY -= rest / 3 != 0 ? rest / 3 : Integer.signum(rest);
        invalidate();
        handler.sendEmptyMessageDelayed(3000, 10);
    }

    public void setNotLoop() {
        isLoop = false;
    }

    /**
     * Shows the row at position in the middle, without animation.
     */
    public void setPosition(int position) {
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * Text size in sp of the selected row; it also sets the row height.
     */
    public void setTextSize_Black(int size) {
        blackPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        int height = (int) Math.ceil(blackPaint.descent() - blackPaint.ascent());
        textHeight = height + (height & 1);
        requestLayout();
        invalidate();
    }

    /**
     * Text size in sp of the other rows.
     */
    public void setTextSize_gray(int size) {
        grayPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (lineSpacingMultiplier * textHeight) * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        int pitch = (int) (lineSpacingMultiplier * textHeight);
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - pitch / 2f, getWidth(), middle - pitch / 2f, linePaint);
        canvas.drawLine(0, middle + pitch / 2f, getWidth(), middle + pitch / 2f, linePaint);
        if (size == 0) {
            return;
        }
        // Rows are laid out from index 0 downwards; scrolled px of them lie above the middle.
        int scrolled = initPosition * pitch + totalScrollY;
        int selected = Math.round(scrolled / (float) pitch);
        for (int i = selected - VISIBLE_ITEMS / 2 - 1; i <= selected + VISIBLE_ITEMS / 2 + 1; i++) {
            int index = isLoop ? (i % size + size) % size : i;
            if (index < 0 || index >= size) {
                continue;
            }
            Paint paint = i == selected ? blackPaint : grayPaint;
            float y = middle + i * pitch - scrolled;
            canvas.drawText(arrayList.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any scrolling still running.
                if (timer != null) {
                    timer.cancel();
                }
                handler.removeMessages(2000);
                handler.removeMessages(3000);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                lastY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    int pitch = (int) (lineSpacingMultiplier * textHeight);
                    totalScrollY = Math.max(-initPosition * pitch, Math.min((arrayList.size() - 1 - initPosition) * pitch, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handled) {
                    onScrollEnd(this);
                }
                break;
        }
        return true;
    }
}
