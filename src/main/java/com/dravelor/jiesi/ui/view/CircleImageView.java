/*
 * The circle path is rebuilt on each size change and reused in every draw. Each draw erases the
 * image outside that circle inside an offscreen layer.
 */
package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT clears the layer's pixels wherever the mask is painted.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The inverse fill makes the path cover everything outside the circle, which is the area
        // that gets cleared.
        mask.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask.reset();
        // The radius is half the shorter side. For example, a 100x60 view gets a circle of radius
        // 30 centred at (50, 30).
        mask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the image into a layer, then clears everything outside the circle.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Without the layer, DST_OUT would also clear whatever was already drawn beneath the
        // view's image.
        canvas.drawPath(mask, maskPaint);
        canvas.restoreToCount(layer);
    }
}
