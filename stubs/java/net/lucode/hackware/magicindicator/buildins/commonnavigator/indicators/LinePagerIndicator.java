// Stand-in for MagicIndicator's LinePagerIndicator (the library is not served): a line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * Draws a line at the bottom under the selected title, sliding and changing colour with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineHeight;
    private List<Integer> colors;
    private float left;
    private float right;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Line height in pixels. */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** Line colours per page, repeating; the line blends between them while scrolling. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPageScrolled(ViewGroup titles, int position, float offset) {
        int count = titles.getChildCount();
        if (position >= count) {
            return;
        }
        float[] a = edges(titles.getChildAt(position));
        float[] b = edges(titles.getChildAt(Math.min(position + 1, count - 1)));
        left = a[0] + (b[0] - a[0]) * offset;
        right = a[1] + (b[1] - a[1]) * offset;
        if (colors != null) {
            int n = colors.size();
            paint.setColor((Integer) EVALUATOR.evaluate(offset, colors.get(position % n), colors.get((position + 1) % n)));
        }
        invalidate();
    }

    private float[] edges(View title) {
        float l = title.getLeft();
        float r = title.getRight();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            float half = Math.min(text.getPaint().measureText(text.getText().toString()), r - l) / 2;
            float center = (l + r) / 2;
            return new float[]{center - half, center + half};
        }
        return new float[]{l, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
