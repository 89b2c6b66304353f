/*
 * Serializable so it can travel as the "data" intent extra, with plain public fields so Gson can
 * store it. Only the hour and minute of time are read, and sourceId -1 marks an ordinary alarm. id
 * doubles as the PendingIntent request code and as the key AlarmReceiver looks the alarm up by.
 */
package app.alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An alarm. The sleep schedule is an AlarmData too: its time is the wake-up time, bedTime its
 * bedtime, and its sourceId is not -1.
 */
public class AlarmData implements Serializable {

    public int id;
    public boolean enabled;
    public boolean snooze;
    public boolean vibrate = true;
    public String title;
    public String soundUri;
    // Calendar weekday numbers; empty for a one-time alarm.
    public ArrayList<Integer> repeatDays;
    public long time;
    public long sourceId;
    public long bedTime;

    public AlarmData(int id, boolean enabled, boolean snooze, String title, String soundUri,
                     ArrayList<Integer> repeatDays, long time, long sourceId) {
        this.id = id;
        this.enabled = enabled;
        this.snooze = snooze;
        this.title = title;
        this.soundUri = soundUri;
        this.repeatDays = repeatDays;
        this.time = time;
        this.sourceId = sourceId;
    }
}
