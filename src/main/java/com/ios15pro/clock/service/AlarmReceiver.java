/*
 * Fires for one alarm id, looking it up first in the sleep schedule and then in the saved list,
 * and plays it if it is still enabled. scheduleAlarm books the next time from nextTime through
 * setAlarmClock; a disabled alarm is cancelled instead. Each id gets its own broadcast
 * PendingIntent, so setting an alarm again replaces it and cancelling removes only that alarm.
 */
package com.ios15pro.clock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.Calendar;

import app.alarm.model.AlarmData;
import app.alarm.util.AlarmUtils;
import app.data.AlarmStorage;

/** Sets alarms (and the sleep schedule's wake-up) in AlarmManager and rings them when they go off. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);
        AlarmData alarm = AlarmStorage.loadHeaderAlarm(context);
        if (alarm.id != id) {
            alarm = null;
            for (AlarmData a : AlarmStorage.readAlarms(context)) {
                if (a.id == id) alarm = a;
            }
        }
        // The alarm is read fresh from storage, so one disabled or deleted after it was booked no
        // longer rings.
        if (alarm == null || !alarm.enabled) return;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The saved "volume" level, or the stream's maximum if none is saved, is applied to the
        // alarm stream before ringing.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, context.getSharedPreferences("preferences",
                Context.MODE_PRIVATE).getInt("volume", AlarmUtils.getMaxVolume(context)), 0);
        AlarmUtils.ring(context, alarm.soundUri, alarm.vibrate);
        // A repeating alarm and the sleep schedule are set again for their next day.
        if (!alarm.repeatDays.isEmpty() || alarm.sourceId != -1) scheduleAlarm(context, alarm);
    }

    /** The first time after now at the alarm's hour and minute on one of its days (any day if none). */
    public static long nextTime(AlarmData alarm, long now) {
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(alarm.time);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // <= moves past the minute that just fired, so rescheduling from onReceive picks a later
        // day. For example, a 07:30 alarm set for Monday only, checked on Wednesday at 08:00,
        // steps day by day to Monday 07:30. With no days set, the result is today or tomorrow.
        while (next.getTimeInMillis() <= now
                || !alarm.repeatDays.isEmpty() && !alarm.repeatDays.contains(next.get(Calendar.DAY_OF_WEEK))) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    public static void scheduleAlarm(Context context, AlarmData alarm) {
        if (!alarm.enabled) {
            cancelAlarm(context, alarm.id);
            return;
        }
        long time = nextTime(alarm, System.currentTimeMillis());
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), pendingIntent(context, alarm.id));
    }

    public static void scheduleHeader(Context context, AlarmData header) {
        scheduleAlarm(context, header);
    }

    public static void cancelAlarm(Context context, int id) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(context, id));
    }

    private static PendingIntent pendingIntent(Context context, int id) {
        // The request code carries the id, and PendingIntent matching ignores extras, which lets
        // cancelAlarm build an equal intent to cancel.
        return PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class).putExtra("id", id),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
