/*
 * Draws the card's close control as two diagonal strokes, 2dp wide, across the middle 40% of the
 * view.
 */
package com.bridetra.alone.ssp.obf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The ad card's close control: a dark cross drawn over whatever background it is given.
 */
public class CloseButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseButton(Context context) {
        super(context);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        // Gives accessibility services a spoken label, since the control shows no text.
        setContentDescription("关闭");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // On a 40x40 view the strokes run from (12,12) to (28,28) and from (28,12) to (12,28).
        canvas.drawLine(w * 0.3f, h * 0.3f, w * 0.7f, h * 0.7f, paint);
        canvas.drawLine(w * 0.7f, h * 0.3f, w * 0.3f, h * 0.7f, paint);
    }
}
