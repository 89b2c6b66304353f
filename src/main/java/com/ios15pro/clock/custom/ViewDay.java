/*
 * Builds seven one-letter weekday labels in code and keeps the chosen days as Calendar day
 * numbers; tapping a label calls toggle. setArr only loads and colours a selection, while a tap
 * also sends the new list to the listener.
 */
package com.ios15pro.clock.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/** The seven weekdays, Monday first; a tap toggles a day and hands the chosen days on. */
public class ViewDay extends LinearLayout {

    public interface DayResultListener {
        void onDayResult(ArrayList<Integer> days);
    }

    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    private final ArrayList<Integer> days = new ArrayList<>();
    private DayResultListener dayResult;

    public ViewDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day : DAYS) {
            TextView text = new TextView(context);
            // getShortWeekdays is indexed by Calendar's weekday constants, which is why DAYS holds
            // those numbers.
            text.setText(names[day].substring(0, 1));
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(v -> toggle(day));
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setDayResult(DayResultListener dayResult) {
        this.dayResult = dayResult;
    }

    public void setArr(ArrayList<Integer> arr) {
        days.clear();
        days.addAll(arr);
        // Child i is taken to be the label for DAYS[i], so no other children may be added.
        for (int i = 0; i < DAYS.length; i++) {
            ((TextView) getChildAt(i)).setTextColor(days.contains(DAYS[i]) ? Color.parseColor("#f1a33c") : Color.GRAY);
        }
    }

    private void toggle(int day) {
        ArrayList<Integer> chosen = new ArrayList<>();
        for (int d : DAYS) {
            // Keeps each day whose presence differs from being the tapped day. This toggles that
            // one day and also rebuilds the list in Monday-first order: with [1, 2] (Sunday,
            // Monday), a tap on Wednesday gives [2, 4, 1].
            if (days.contains(d) != (d == day)) chosen.add(d);
        }
        setArr(chosen);
        if (dayResult != null) dayResult.onDayResult(chosen);
    }
}
