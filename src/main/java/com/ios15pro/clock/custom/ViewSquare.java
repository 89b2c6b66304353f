/*
 * Wraps one ClockDrawer that fills the frame and exposes it as a field, so callers set bedTime and
 * wakeTime on it and then invalidate it.
 */
package com.ios15pro.clock.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.alarm.view.ClockDrawer;

/** The sleep schedule's square that holds the clock dial. */
public class ViewSquare extends FrameLayout {

    public ClockDrawer clockDrawer;

    public ViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        clockDrawer = new ClockDrawer(context, null);
        addView(clockDrawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
