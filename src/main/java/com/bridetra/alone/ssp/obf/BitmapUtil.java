/*
 * Holds bitmap helpers: a solid-color ARGB_8888 bitmap, and a circular crop drawn onto one. The
 * crop paints the source through a clamped BitmapShader, so pixels outside the circle keep the
 * background color.
 */
package com.bridetra.alone.ssp.obf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtil {
    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Cuts the largest circle, less inset pixels, out of the bitmap onto backgroundColor.
     */
    public static Bitmap toRoundBitmap(int inset, Bitmap bitmap, int backgroundColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = createColorBitmap(backgroundColor, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 40x30 bitmap with inset 2, the circle is centered at (20,15) with radius 13.
        new Canvas(output).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - inset, paint);
        return output;
    }
}
