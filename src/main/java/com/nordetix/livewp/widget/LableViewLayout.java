/*
 * Draws a right triangle covering the top-right half of the view in the background paint, with the
 * label text drawn at 45 degrees over it. Both setters change state and call invalidate, so onDraw
 * repaints. The paints and the path are reused between draws.
 */
package com.nordetix.livewp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The corner label of a grid or list item: a coloured triangle in the top-right corner with a short
 * word ("NEW", "HOT") across it.
 */
public class LableViewLayout extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    /**
     * The label is empty until setLabelText is called, so the triangle is drawn without text.
     */
    private String labelText = "";

    public LableViewLayout(Context context) {
        this(context, null);
    }

    public LableViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    public void setLabelBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The reused path is reset on every draw. The corners (0,0), (w,0) and (w,h) fill the area
        // above the diagonal from top-left to bottom-right.
        triangle.reset();
        triangle.moveTo(0, 0);
        triangle.lineTo(w, 0);
        triangle.lineTo(w, h);
        triangle.close();
        canvas.drawPath(triangle, backgroundPaint);
        // Text size follows the height: a view 40 pixels tall gets 10-pixel text.
        textPaint.setTextSize(h / 4f);
        canvas.save();
        // Rotating about the point where the text is anchored keeps it centred there. That point
        // sits 62% across and 38% down, which lies inside the triangle because 0.38 is below 0.62.
        canvas.rotate(45, w * 0.62f, h * 0.38f);
        canvas.drawText(labelText, w * 0.62f, h * 0.38f, textPaint);
        // restore undoes the rotation so that later drawing on the canvas is not turned.
        canvas.restore();
    }
}
