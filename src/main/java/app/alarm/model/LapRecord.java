/*
 * Plain holder for one lap; rank stays 0 until something sets it.
 */
package app.alarm.model;

/** A stopwatch lap. rank is -1 for the shortest lap, 1 for the longest and 0 else. */
public class LapRecord {

    public long duration;
    public int rank;

    public LapRecord(long duration) {
        this.duration = duration;
    }
}
