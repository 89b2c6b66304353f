/*
 * Every test opens the sleep screen from the header row via Device.open and edits times through
 * pick(), which drives the TimePickerDialog as a user would. Done returns a result to main, which
 * updates the header row and storage. Reopening the screen shows what was saved, and Cancel leaves
 * the stored header alarm unchanged.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.row;
import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ios15pro.clock.custom.ViewDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import app.alarm.model.AlarmData;
import app.data.AlarmStorage;

/** The sleep schedule, opened from the alarm list's header: its edits are saved by Done only. */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {

    private MainActivity main;
    private ActivitySleep sleep;
    private View screen;

    @Before
    public void setUp() {
        Device.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        open();
    }

    private void open() {
        // Row 0 of the alarm list is the sleep header.
        row(main.findViewById(R.id.rv_alarm), 0).performClick();
        sleep = Device.open(main, ActivitySleep.class);
        // Idling attaches the sleep fragment, so R.id.frame holds its views.
        Device.idle(0);
        screen = sleep.findViewById(R.id.frame);
    }

    private void pick(int id, int hour, int minute) {
        sleep.findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button delivers onTimeSet with the new time.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void scheduleIsEditedAndSavedByDone() {
        pick(R.id.tv_time_bedtime, 23, 0);
        pick(R.id.tv_time_wakeup, 6, 30);
        // 23:00 to 6:30 crosses midnight: one hour to 24:00 plus 6 h 30 gives 7 hr 30 min.
        assertEquals("7 hr 30 min", text(screen, R.id.tv_time));
        TextView status = sleep.findViewById(R.id.tv_status);
        // At 7 h 30 the status uses c_selected. At 8 h it switches to the this_schedule text in
        // white.
        assertEquals(sleep.getColor(R.color.c_selected), status.getCurrentTextColor());
        pick(R.id.tv_time_bedtime, 22, 30);
        assertEquals("8 hr 0 min", text(screen, R.id.tv_time));
        assertEquals(sleep.getString(R.string.this_schedule), status.getText().toString());
        assertEquals(Color.WHITE, status.getCurrentTextColor());

        ViewDay days = sleep.findViewById(R.id.vd);
        // These two day toggles are what produce the saved Monday and Sunday repeat days.
        days.getChildAt(6).performClick();
        days.getChildAt(0).performClick();
        // These toggles leave the header alarm enabled with snooze off, as asserted after Done.
        sleep.findViewById(R.id.im_ena).performClick();
        sleep.findViewById(R.id.im_ena_snooze).performClick();
        SeekBar volume = sleep.findViewById(R.id.sb_volume);
        volume.setProgress(50);
        // setProgress called from code fires only onProgressChanged, so the test calls
        // onStopTrackingTouch itself. The stored "volume" value of 3 checked later comes from this
        // call.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        sleep.findViewById(R.id.rl_sound).performClick();
        Device.idle(0);
        // Bell is picked and the sound screen is left with Cancel; the one-second idle lets the
        // posted work run before the name is read.
        row(sleep.findViewById(R.id.rv_sound), 0).performClick();
        sleep.findViewById(R.id.tv_cancel).performClick();
        Device.idle(1000);
        assertEquals("Bell", text(screen, R.id.tv_name_sound));

        sleep.findViewById(R.id.tv_done).performClick();
        Device.returnResult(main, sleep);
        assertEquals("06:30", text(row(main.findViewById(R.id.rv_alarm), 0), R.id.tv_time));
        AlarmData saved = AlarmStorage.loadHeaderAlarm(main);
        assertTrue(saved.enabled);
        assertFalse(saved.snooze);
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.SUNDAY), saved.repeatDays);
        assertEquals(3, main.getSharedPreferences("preferences", 0).getInt("volume", 0));
        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        Calendar next = Calendar.getInstance();
        // The next scheduled trigger falls at 6:30 local time, that is 390 minutes into the day.
        next.setTimeInMillis(shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(6 * 60 + 30, next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE));

        open();
        assertEquals("22:30", text(screen, R.id.tv_time_bedtime));
        assertEquals("Bell", text(screen, R.id.tv_name_sound));
        pick(R.id.tv_time_wakeup, 5, 0);
        sleep.findViewById(R.id.tv_cancel).performClick();
        assertTrue(sleep.isFinishing());
        // Cancel after changing wake-up to 5:00 leaves the stored time as Done saved it.
        assertEquals(saved.time, AlarmStorage.loadHeaderAlarm(main).time);
    }

    @Test
    public void durationWrapsPastMidnight() {
        // 1:00 to 7:15 is 6 hr 15 min. Equal times give 0 hr 0 min, not 24 hours. 23:50 to 7:15 is
        // 10 min plus 7 h 15, which is 7 hr 25 min.
        pick(R.id.tv_time_bedtime, 1, 0);
        pick(R.id.tv_time_wakeup, 7, 15);
        assertEquals("6 hr 15 min", text(screen, R.id.tv_time));
        pick(R.id.tv_time_bedtime, 7, 15);
        assertEquals("0 hr 0 min", text(screen, R.id.tv_time));
        pick(R.id.tv_time_bedtime, 23, 50);
        assertEquals("7 hr 25 min", text(screen, R.id.tv_time));
    }
}
