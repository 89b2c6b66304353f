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
import org.robolectric.shadows.ShadowAlarmManager;

import app.alarm.ui.AddAlarmFragment;
import app.alarm.ui.AlarmListFragment;
import app.data.AlarmStorage;

/** The alarm list: adds, sorts, switches, edits and deletes alarms through the editor. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        Device.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        alarmManager = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    private RecyclerView list() {
        Device.idle(0);
        return main.findViewById(R.id.rv_alarm);
    }

    /** Opens the editor (from + or from a row), sets the time and saves. */
    private ActivityAddAlarm edit(View opener, int hour, int minute) {
        opener.performClick();
        ActivityAddAlarm editor = Device.open(main, ActivityAddAlarm.class);
        AddAlarmFragment fragment = Device.shown(editor);
        fragment.hourPicker.setValue(hour);
        fragment.onValueChange(fragment.hourPicker, 0, hour);
        fragment.minutePicker.setValue(minute);
        fragment.onValueChange(fragment.minutePicker, 0, minute);
        return editor;
    }

    private void save(ActivityAddAlarm editor, int button) {
        editor.findViewById(button).performClick();
        Device.returnResult(main, editor);
    }

    @Test
    public void addsSwitchesEditsAndDeletesAlarms() {
        save(edit(main.findViewById(R.id.im_add), 9, 30), R.id.tv_save);
        save(edit(main.findViewById(R.id.im_add), 6, 45), R.id.tv_save);
        assertEquals(2, alarmManager.getScheduledAlarms().size());

        controller.recreate();
        main = controller.get();
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Sleep | Wake Up", text(row(list(), 0), R.id.tv_title));
        assertEquals("06:45", text(row(list(), 1), R.id.tv_time));
        assertEquals("09:30", text(row(list(), 2), R.id.tv_time));
        assertEquals("Alarm, Never", text(row(list(), 2), R.id.tv_title));

        row(list(), 2).findViewById(R.id.im_switch).performClick();
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertFalse(AlarmStorage.readAlarms(main).get(1).enabled);

        main.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.GONE, row(list(), 1).findViewById(R.id.im_switch).getVisibility());
        ActivityAddAlarm editor = edit(row(list(), 1), 7, 15);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_delete).getVisibility());
        save(editor, R.id.tv_save);
        assertEquals("07:15", text(row(list(), 1), R.id.tv_time));
        assertEquals(3, list().getAdapter().getItemCount());

        save(edit(row(list(), 1), 7, 15), R.id.rl_delete);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("09:30", text(row(list(), 1), R.id.tv_time));
        assertEquals(0, alarmManager.getScheduledAlarms().size());
        assertEquals(1, AlarmStorage.readAlarms(main).size());

        main.findViewById(R.id.im_setting).performClick();
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.tv_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void newAlarmTakesTheLargestIdPlusOne() {
        save(edit(main.findViewById(R.id.im_add), 8, 0), R.id.tv_save);
        save(edit(main.findViewById(R.id.im_add), 9, 0), R.id.tv_save);
        AlarmListFragment fragment = Device.shown(main);
        fragment.alarms.remove(1);
        save(edit(main.findViewById(R.id.im_add), 10, 0), R.id.tv_save);
        assertEquals(3, AlarmStorage.readAlarms(main).get(1).id);
    }
}
