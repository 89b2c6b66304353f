/*
 * Wires the four tab labels to one click handler, which recolours them and swaps a new fragment
 * into R.id.frame. The stopwatch state lives here because every tab switch creates fresh
 * fragments.
 */
package com.ios15pro.clock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.alarm.ui.AlarmListFragment;
import app.alarm.ui.StopwatchFragment;
import app.alarm.ui.TimerFragment;
import app.alarm.ui.WorldFragment;
import app.alarm.util.StopwatchState;

/** The launcher: a tab bar (World, Alarm, Stopwatch, Timer) that shows each screen in R.id.frame. */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final int[] TABS = {R.id.tab_world, R.id.tab_alarm, R.id.tab_stopwatch, R.id.tab_timer};
    public StopwatchState stopwatchState = new StopwatchState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // The Alarm tab is selected by calling the handler directly only on first launch; after
        // recreation the fragment manager brings back the last screen.
        if (savedInstanceState == null) onClick(findViewById(R.id.tab_alarm));
    }

    @Override
    public void onClick(View v) {
        for (int tab : TABS) {
            ((TextView) findViewById(tab)).setTextColor(tab == v.getId() ? getColor(R.color.c_selected) : Color.GRAY);
        }
        // Any id not matched, including tab_alarm, falls through to the alarm list.
        Fragment fragment = v.getId() == R.id.tab_world ? new WorldFragment()
                : v.getId() == R.id.tab_stopwatch ? new StopwatchFragment()
                : v.getId() == R.id.tab_timer ? new TimerFragment() : new AlarmListFragment();
        // There is no back stack, so back leaves the activity instead of returning to an earlier
        // tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }
}
