/*
 * The stopwatch's time comes only from the paused main looper, so elapsed time equals the sum of
 * Device.idle durations. tv_start starts and stops the watch. tv_reset records a lap while running
 * and clears everything while stopped.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.row;
import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stopwatch: start, laps, stop, a tab switch, start again and reset. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.tab_stopwatch);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Device.idle(0);
    }

    private String time() {
        return ((TextView) main.findViewById(R.id.tv_time)).getText().toString();
    }

    /**
     * Each duration is idled and then a lap is taken: laps of 1500, 500 and 2000 ms add up to 4000
     * ms, which shows as "00:04,".
     */
    private void laps(long... durations) {
        for (long duration : durations) {
            Device.idle(duration);
            click(R.id.tv_reset);
        }
    }

    @Test
    public void runsLapsStopsAndResets() {
        click(R.id.tv_start);
        laps(1500, 500, 2000);
        assertTrue(time().startsWith("00:04,"));
        RecyclerView list = main.findViewById(R.id.rv_stopwatch);
        assertEquals(3, list.getAdapter().getItemCount());
        // Laps are listed oldest first, so row 1 is the 500 ms lap.
        assertTrue(text(row(list, 1), R.id.tv_time).startsWith("00:00,5"));
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) colors[i] = ((TextView) row(list, i).findViewById(R.id.tv_time)).getCurrentTextColor();
        // The 500 ms lap has the shortest-lap color and the 2000 ms lap the longest-lap color; the
        // 1500 ms lap keeps the default.
        assertEquals(0xff67ce67, colors[1]);
        assertEquals(0xffeb5545, colors[2]);
        assertEquals(0xffffffff, colors[0]);

        // The second tv_start stops the watch. Three idle seconds change nothing, and tv_reset now
        // reads "Reset".
        click(R.id.tv_start);
        String stopped = time();
        Device.idle(3000);
        assertEquals(stopped, time());
        assertEquals("Reset", ((TextView) main.findViewById(R.id.tv_reset)).getText().toString());
        // Switching tabs away and back keeps both the stopped time and the laps.
        click(R.id.tab_alarm);
        click(R.id.tab_stopwatch);
        assertEquals(stopped, time());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_stopwatch)).getAdapter().getItemCount());

        click(R.id.tv_start);
        Device.idle(1000);
        // The 4 s from before plus 1 s more gives "00:05,".
        assertTrue(time().startsWith("00:05,"));
        click(R.id.tv_start);
        click(R.id.tv_reset);
        // Stopping and then resetting clears the time and all laps.
        assertEquals("00:00,00", time());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_stopwatch)).getAdapter().getItemCount());
    }

    @Test
    public void aSingleLapIsOnlyTheShortest() {
        click(R.id.tv_start);
        laps(700);
        RecyclerView list = main.findViewById(R.id.rv_stopwatch);
        // A single lap gets only the shortest-lap color, not the longest-lap color as well.
        assertEquals(0xff67ce67, ((TextView) row(list, 0).findViewById(R.id.tv_time)).getCurrentTextColor());
    }
}
