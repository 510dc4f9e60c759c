/*
 * onDraw and onTouchEvent both split the padded height into 26 equal cells, one per letter, and
 * share the choose field. A touch maps its y to a cell and reports the letter only when the cell
 * changes. onDraw paints that cell's letter bold in the selected colour and the others gray.
 * Lifting or cancelling sets choose back to -1, so no letter stays highlighted.
 */
package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dravelor.jiesi.R;

/**
 * Vertical A-Z index bar. Touching or sliding over it reports each newly touched letter; the
 * letters are the titles of the region list's section headers.
 */
public class WaveSideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private OnTouchLetterChangeListener listener;
    /**
     * Index of the letter under the finger, -1 when not touched.
     */
    private int choose = -1;

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = context.getResources().getColor(R.color.base_blue);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Subtracting half of ascent plus descent centres each letter vertically in its cell. For
        // example, ascent -11 and descent 3 put the baseline 4 px below the cell's centre.
        float baseline = cell / 2 - (paint.ascent() + paint.descent()) / 2 + getPaddingTop();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? selectedColor : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline + i * cell, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else {
            float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
            // Clamping sends touches above or below the letters to A or Z. For example, with 520
            // px of content each cell is 20 px, so y = 45 below the top padding falls in cell 2,
            // which is C.
            int index = Math.max(0, Math.min(LETTERS.length - 1, (int) ((event.getY() - getPaddingTop()) / cell)));
            // Reporting only changes keeps a slide inside one cell from calling the listener again
            // and again.
            if (index != choose) {
                choose = index;
                if (listener != null) {
                    listener.onLetterChange(LETTERS[index]);
                }
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so the moves and the final lift keep arriving
        // here.
        return true;
    }
}
