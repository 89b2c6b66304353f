/*
 * Draws a grey ring with an accent arc over it for the sleep schedule; callers set bedTime and
 * wakeTime, and only their hour and minute count.
 */
package app.alarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/** A 24-hour dial with the arc from bedTime to wakeTime (midnight at the top). */
public class ClockDrawer extends View {

    public long bedTime;
    public long wakeTime;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    private static float angle(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The 1440 minutes of a day map onto 360 degrees, four minutes per degree: 23:00 is 345
        // and 07:00 is 105.
        return (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 10f;
        RectF bounds = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(bounds, paint);
        // Adding 360 before the modulo keeps the sweep positive across midnight: (105 - 345 + 360)
        // % 360 = 120 degrees, eight hours.
        float sweep = (angle(wakeTime) - angle(bedTime) + 360) % 360;
        paint.setColor(Color.parseColor("#f1a33c"));
        // Canvas angles start at three o'clock, so 90 is taken off to put midnight at the top.
        canvas.drawArc(bounds, angle(bedTime) - 90, sweep, false, paint);
    }
}
