/*
 * Plain holder that AlarmStorage saves and loads as JSON; its field initializers give the
 * defaults.
 */
package app.alarm.model;

/** The countdown timer: total and remaining in seconds; an empty sound means the default. */
public class TimerData {

    public long total;
    public long remaining;
    public boolean running;
    public String sound = "";
    public boolean vibrate = true;
}
