/*
 * Runs AlarmReceiver under Robolectric with Device installed, its players recorded and the shadow
 * alarm manager inspected. save stores one alarm an hour ahead and schedules it, and fire waits
 * for and fires the next scheduled alarm. The ringing tests then check volume, vibration and
 * whether a new time is set. The last test checks nextTime's choice of day against fixed calendar
 * times.
 */
package com.ios15pro.clock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.ios15pro.clock.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.alarm.model.AlarmData;
import app.data.AlarmStorage;

/** An alarm that goes off rings at the saved volume and vibrates; a repeating one is set again. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Device.install();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The volume of 3 stored here is the value the ringing test later expects on the alarm
        // stream.
        context.getSharedPreferences("preferences", 0).edit().putInt("volume", 3).apply();
    }

    private AlarmData save(Integer... days) {
        // The time is an hour past the shadow clock, so it lies ahead. With no days given the
        // repeat list is empty, which makes a one-time alarm.
        AlarmData alarm = new AlarmData(1, true, true, "", "", new ArrayList<>(Arrays.asList(days)),
                ShadowSystem.currentTimeMillis() + 3_600_000, -1);
        AlarmStorage.writeAlarms(context, new ArrayList<>(Arrays.asList(alarm)));
        AlarmReceiver.scheduleAlarm(context, alarm);
        return alarm;
    }

    /** Waits until the next alarm's time, fires it, and returns that time. */
    private long fire() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Idles for exactly the gap to the trigger time, so the clock reaches it before firing.
        Device.idle(alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis());
        // Cleared so that playing() reflects only what this firing starts.
        Device.players.clear();
        alarms.fireAlarm(alarm);
        Device.idle(0);
        assertTrue(Device.playing());
        return alarm.getTriggerAtMs();
    }

    @Test
    public void repeatingAlarmAndSleepScheduleRingAndAreSetAgain() {
        AlarmData alarm = save(Calendar.MONDAY, Calendar.FRIDAY);
        long first = fire();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        long next = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(next > first);
        // The new schedule must equal nextTime computed from the moment just fired, not from the
        // first save.
        assertEquals(AlarmReceiver.nextTime(alarm, first), next);

        AlarmData sleep = AlarmStorage.loadHeaderAlarm(context);
        sleep.enabled = true;
        context.getSharedPreferences("preferences", 0).edit().putString("sleep", new Gson().toJson(sleep)).apply();
        // Dropping the earlier schedules makes the next peek return the sleep alarm rather than
        // the weekday one.
        alarms.getScheduledAlarms().clear();
        AlarmReceiver.scheduleHeader(context, sleep);
        first = fire();
        assertEquals(AlarmReceiver.nextTime(sleep, first), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void oneTimeAlarmRingsOnce() {
        save();
        fire();
        // A one-time alarm leaves nothing scheduled after it has rung.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so the times compare exactly.
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void nextTimeIsTheNextChosenDayAfterNow() {
        long now = at(16, 10); // a Wednesday
        AlarmData alarm = new AlarmData(1, true, true, "", "", new ArrayList<>(), at(1, 11), -1);
        // Only the time of day of the first counts: 11:00 is still ahead of 10:00, so it rings
        // today, the 16th.
        assertEquals(at(16, 11), AlarmReceiver.nextTime(alarm, now));
        alarm.time = at(1, 9);
        // 09:00 has passed, and with no days chosen it moves to the next day, the 17th.
        assertEquals(at(17, 9), AlarmReceiver.nextTime(alarm, now));
        alarm.repeatDays.add(Calendar.WEDNESDAY);
        // With only Wednesday chosen and today's 09:00 gone, it skips a week to the 23rd.
        assertEquals(at(23, 9), AlarmReceiver.nextTime(alarm, now));
        alarm.repeatDays.add(Calendar.MONDAY);
        // Monday the 21st comes before that Wednesday, so the nearest chosen day wins.
        assertEquals(at(21, 9), AlarmReceiver.nextTime(alarm, now));
    }
}
