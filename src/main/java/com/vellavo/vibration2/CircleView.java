/*
 * Draws a round dot that fills the view's width: an outer circle in the stroke color with a fill
 * circle 10 pixels smaller on top of it. Callers can switch the fill between a normal color and an
 * "on" color. The radius is learned from the first global layout, so before that getSize() returns
 * 0.
 */
package com.vellavo.vibration2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

public class CircleView extends View {

    private static final String COLOR_HEX = "#0099cc"; // blue
    private static final String COLOR_HEX2 = "#005875"; // blue
    int color1;
    int color2;
    private float size;
    private final Paint drawPaint;
    private final Paint strokePaint;


    // Constructor for our dot view class
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color1 = ContextCompat.getColor(context, R.color.colorDot);
        color2 = ContextCompat.getColor(context, R.color.oncolorDot);

        drawPaint = new Paint();
        drawPaint.setColor((color1));
        drawPaint.setAntiAlias(true);
        strokePaint = new Paint();
        int color = ContextCompat.getColor(context, R.color.colorStroke);
        strokePaint.setColor(color);
        setOnMeasureCallback();
    }
    // When it is time to draw
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both paints keep the default fill style, so this full-size circle is mostly covered by
        // the next one, leaving a 10-pixel ring in the stroke color.
        canvas.drawCircle(size, size, size, strokePaint);
        canvas.drawCircle(size, size, size-10, drawPaint);
    }

    private void setOnMeasureCallback(){
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so size is set once from the first layout and later
                // width changes are not picked up.
                removeOnGlobalLayoutListener(this);
                // Integer division of the measured width, so a width of 201 gives a radius of 100.
                size = (getMeasuredWidth()/2);
            }
        });
    }

    private void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener){
        getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public float getSize() {
        return this.size;
    }

    // Dot color control: true shows the "on" color, false the normal one
    public void setColor(boolean color){
        // Only the fill paint changes; invalidate makes the new color show on the next draw.
        if(color == true) drawPaint.setColor(color2);
        else drawPaint.setColor(color1);

        invalidate();
    }
}
