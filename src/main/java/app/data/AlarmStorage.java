/*
 * Saves and loads the alarm list, the sleep schedule, the timer and the world cities as JSON
 * strings under separate keys. Each read parses a fresh object, so callers change their own copy
 * and must write it back. Writes use apply, which saves in the background.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import app.alarm.model.AlarmData;
import app.alarm.model.CityItem;
import app.alarm.model.TimerData;

/** Everything is kept as Gson JSON in the SharedPreferences file "preferences". */
public final class AlarmStorage {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static ArrayList<AlarmData> readAlarms(Context context) {
        ArrayList<AlarmData> alarms = new Gson().fromJson(preferences(context).getString("alarms", ""),
                new TypeToken<ArrayList<AlarmData>>() {}.getType());
        // A missing key yields "", which Gson parses to null, so an empty list comes back rather
        // than null.
        return alarms != null ? alarms : new ArrayList<>();
    }

    public static void writeAlarms(Context context, ArrayList<AlarmData> alarms) {
        preferences(context).edit().putString("alarms", new Gson().toJson(alarms)).apply();
    }

    /**
     * The sleep schedule saved under "sleep", or a default one (off, 23:00 to 07:00). Its id 0 is
     * below every saved alarm's, and its sourceId 0 keeps it out of the saved alarms.
     */
    public static AlarmData loadHeaderAlarm(Context context) {
        AlarmData header = new Gson().fromJson(preferences(context).getString("sleep", ""), AlarmData.class);
        if (header != null) return header;
        // The default is built on today's date with only hour and minute set; seconds keep their
        // current value, and nextTime, ClockDrawer and AlarmAdapter read only hour and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        // Nothing is saved here, so the default is rebuilt on every load until something writes
        // "sleep".
        header = new AlarmData(0, false, true, "", "", new ArrayList<>(), calendar.getTimeInMillis(), 0);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        header.bedTime = calendar.getTimeInMillis();
        return header;
    }

    public static TimerData loadTimer(Context context) {
        TimerData timer = new Gson().fromJson(preferences(context).getString("timer", ""), TimerData.class);
        return timer != null ? timer : new TimerData();
    }

    public static void saveTimer(Context context, TimerData timer) {
        preferences(context).edit().putString("timer", new Gson().toJson(timer)).apply();
    }

    public static void saveCities(Context context, ArrayList<CityItem> cities) {
        preferences(context).edit().putString("arr_ct", new Gson().toJson(cities)).apply();
    }
}
