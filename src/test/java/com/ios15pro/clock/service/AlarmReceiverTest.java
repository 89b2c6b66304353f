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

/** An alarm that goes off rings at the saved volume, vibrates, and a repeating one is set again. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Device.install();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        context.getSharedPreferences("preferences", 0).edit().putInt("volume", 3).apply();
    }

    private AlarmData save(int id, Integer... days) {
        AlarmData alarm = new AlarmData(id, true, true, "Alarm", "", new ArrayList<>(Arrays.asList(days)),
                System.currentTimeMillis() + 3_600_000, -1);
        ArrayList<AlarmData> saved = AlarmStorage.readAlarms(context);
        saved.add(alarm);
        AlarmStorage.writeAlarms(context, saved);
        AlarmReceiver.scheduleAlarm(context, alarm);
        return alarm;
    }

    /** Waits until the next alarm's time and fires it; returns that time. */
    private long fire() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Device.idle(alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis());
        alarms.fireAlarm(alarm);
        Device.idle(0);
        return alarm.getTriggerAtMs();
    }

    @Test
    public void repeatingAlarmAndSleepScheduleRingAndAreSetAgain() throws Exception {
        AlarmData alarm = save(1, Calendar.MONDAY, Calendar.FRIDAY);
        long first = fire();
        assertTrue(Device.playing());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        long next = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(next > first);
        assertEquals(AlarmReceiver.nextTime(alarm, first), next);

        AlarmData sleep = AlarmStorage.loadHeaderAlarm(context);
        sleep.enabled = true;
        context.getSharedPreferences("preferences", 0).edit().putString("sleep", new Gson().toJson(sleep)).apply();
        alarms.getScheduledAlarms().clear();
        AlarmReceiver.scheduleHeader(context, sleep);
        Device.players.clear();
        first = fire();
        assertTrue(Device.playing());
        assertEquals(first + 86_400_000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void oneTimeAlarmRingsOnce() throws Exception {
        save(2);
        fire();
        assertTrue(Device.playing());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
