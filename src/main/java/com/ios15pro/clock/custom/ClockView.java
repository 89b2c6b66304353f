/*
 * Paints two paths that callers build, a grey track and then an accent progress path on top, with
 * a stroke scaled to the view size. It never builds the paths itself and draws nothing while they
 * are empty.
 */
package com.ios15pro.clock.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The timer's dial: the caller fills trackPath and progressPath within arcBounds. */
public class ClockView extends View {

    public Path progressPath = new Path();
    public Path trackPath = new Path();
    public RectF arcBounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float stroke = Math.min(w, h) / 30f;
        paint.setStrokeWidth(stroke);
        // arcBounds stays empty until the first layout, so paths built before then have no size;
        // after changing a path the caller has to invalidate the view.
        arcBounds.set(stroke, stroke, w - stroke, h - stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(trackPath, paint);
        paint.setColor(Color.parseColor("#f1a33c"));
        canvas.drawPath(progressPath, paint);
    }
}
