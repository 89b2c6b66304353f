/*
 * Each test starts from a fresh MainActivity. edit() makes one full round trip through the editor,
 * scheduled() reads the alarms registered with the shadow AlarmManager, and recreate() rebuilds
 * the activity so the list shows what was read back from storage. List row 0 is always the sleep
 * header, so stored alarm n appears as row n + 1.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.row;
import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.alarm.model.AlarmData;
import app.alarm.ui.AddAlarmFragment;
import app.alarm.ui.AlarmListFragment;
import app.data.AlarmStorage;

/** The alarm list: adds, sorts, switches, edits and deletes alarms through the editor. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Device.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private RecyclerView list() {
        // Idling first applies any pending adapter updates before the list is read.
        Device.idle(0);
        return main.findViewById(R.id.rv_alarm);
    }

    private List<?> scheduled() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Opens the editor from opener, sets the time and leaves with button. */
    private void edit(View opener, int hour, int minute, int button) {
        opener.performClick();
        ActivityAddAlarm editor = Device.open(main, ActivityAddAlarm.class);
        AddAlarmFragment fragment = Device.shown(editor);
        fragment.onValueChange(fragment.hourPicker, 0, hour);
        fragment.onValueChange(fragment.minutePicker, 0, minute);
        editor.findViewById(button).performClick();
        Device.returnResult(main, editor);
    }

    private void recreate() {
        // The controller creates a new activity instance, so main must be fetched again, or later
        // calls would go to the destroyed one.
        controller.recreate();
        main = controller.get();
    }

    @Test
    public void addsSwitchesEditsAndDeletesAlarms() {
        edit(main.findViewById(R.id.im_add), 9, 30, R.id.tv_save);
        edit(main.findViewById(R.id.im_add), 6, 45, R.id.tv_save);
        // Two enabled alarms give two alarms scheduled in AlarmManager.
        assertEquals(2, scheduled().size());
        recreate();
        // Three items: the sleep header plus the two alarms, which are sorted by time, so 06:45
        // comes before 09:30.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Sleep | Wake Up", text(row(list(), 0), R.id.tv_title));
        assertEquals("06:45", text(row(list(), 1), R.id.tv_time));
        assertEquals("Alarm, Never", text(row(list(), 2), R.id.tv_title));

        // Turning off the 9:30 alarm in row 2 removes its scheduled alarm. It sits at stored index
        // 1, so storage holds the same time order as the list.
        row(list(), 2).findViewById(R.id.im_switch).performClick();
        assertEquals(1, scheduled().size());
        assertFalse(AlarmStorage.readAlarms(main).get(1).enabled);

        main.findViewById(R.id.tv_edit).performClick();
        // In edit mode the switches are hidden, and a row click opens the editor instead.
        assertEquals(View.GONE, row(list(), 1).findViewById(R.id.im_switch).getVisibility());
        // Editing 06:45 to 07:15 replaces the alarm in place, so the count stays at 3.
        edit(row(list(), 1), 7, 15, R.id.tv_save);
        assertEquals("07:15", text(row(list(), 1), R.id.tv_time));
        assertEquals(3, list().getAdapter().getItemCount());
        // Deleting from the editor moves 9:30 up to row 1. Nothing is left scheduled because 9:30
        // was already switched off.
        edit(row(list(), 1), 7, 15, R.id.rl_delete);
        assertEquals("09:30", text(row(list(), 1), R.id.tv_time));
        assertEquals(0, scheduled().size());
        assertEquals(1, AlarmStorage.readAlarms(main).size());

        main.findViewById(R.id.im_setting).performClick();
        // The settings activity is built from the intent that main started, since Robolectric does
        // not launch started activities by itself.
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.tv_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void newAlarmTakesTheLargestIdPlusOne() {
        edit(main.findViewById(R.id.im_add), 8, 0, R.id.tv_save);
        edit(main.findViewById(R.id.im_add), 9, 0, R.id.tv_save);
        ((AlarmListFragment) Device.shown(main)).alarms.remove(1);
        edit(main.findViewById(R.id.im_add), 10, 0, R.id.tv_save);
        assertEquals(3, AlarmStorage.readAlarms(main).get(1).id);
    }

    @Test
    public void savedAlarmsSortByTimeOfDayWhateverTheirDate() {
        ArrayList<AlarmData> saved = new ArrayList<>();
        // Two alarms: one yesterday at 22h with id 1, one tomorrow at 8h with id 3. Only the hour
        // is set, so the minutes are taken from the current time.
        for (int days : new int[]{-1, 1}) {
            Calendar time = Calendar.getInstance();
            time.add(Calendar.DAY_OF_MONTH, days);
            time.set(Calendar.HOUR_OF_DAY, days < 0 ? 22 : 8);
            saved.add(new AlarmData(days + 2, true, true, "A", "", new ArrayList<>(), time.getTimeInMillis(), -1));
        }
        AlarmStorage.writeAlarms(main, saved);
        recreate();
        // 08 comes before 22 even though its date is later, because sorting uses only the time of
        // day.
        assertTrue(text(row(list(), 1), R.id.tv_time).startsWith("08"));
        assertTrue(text(row(list(), 2), R.id.tv_time).startsWith("22"));
    }
}
