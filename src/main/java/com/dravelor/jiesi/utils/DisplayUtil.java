package com.dravelor.jiesi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Unit conversion, screen sizes and bitmap rounding.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Height of the system status bar in pixels, 0 if the system does not tell.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * screenWidth / designWidth rounded to scale decimals, the factor that maps sizes from the
     * design width to this screen.
     */
    public static double divideWidth(int screenWidth, int designWidth, int scale) {
        return new BigDecimal(screenWidth).divide(new BigDecimal(designWidth), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The bitmap scaled to fill width x height (cropped at the centre), with corners rounded by
     * outerRadii (eight values, as for Path.addRoundRect).
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int width, int height, float[] outerRadii) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), outerRadii, Path.Direction.CW);
        new Canvas(output).drawPath(path, paint);
        return output;
    }
}
