package com.vellavo.vibration2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Dot drawn at a center and radius fixed at construction, in this view's own coordinates.
 */
public class DotView extends View {

    private final float x;
    private final float y;
    private final int r;
    Paint drawPaint;
    Paint strokePaint;
    // Constructor for our dot view class
    public DotView(Context context, float x, float y, int r) {
        super(context);
        this.x = x;
        this.y = y;
        this.r = r;

        drawPaint = new Paint();
        drawPaint.setColor(ContextCompat.getColor(context, R.color.colorDot));
        drawPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(context, R.color.colorStroke));

    }
    // When it is time to draw
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw a dot(circle) at x,y with size of r and color

        canvas.drawCircle(x, y, r, strokePaint);
        // The fill is 10 px smaller than the stroke circle, which leaves a ring. r must exceed 10
        // for any fill to show.
        canvas.drawCircle(x, y, r - 10, drawPaint);

    }

}
