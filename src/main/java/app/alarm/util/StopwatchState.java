/*
 * Plain holder of one stopwatch run; MainActivity creates one and keeps it, so it outlives the
 * fragments each tab switch replaces.
 */
package app.alarm.util;

import java.util.ArrayList;

import app.alarm.model.LapRecord;

/** A stopwatch run, in milliseconds; the host activity keeps it across the fragment's views. */
public class StopwatchState {

    public boolean running;
    public long startTime;
    public long elapsedBefore;
    public long elapsed;
    public long lapStart;
    public long lapElapsedBefore;
    public ArrayList<LapRecord> laps = new ArrayList<>();
}
