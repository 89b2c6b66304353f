package com.ios15pro.clock;

import static com.ios15pro.clock.Device.row;
import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.pipongteam.admob.MasterApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.alarm.model.AlarmData;
import app.alarm.ui.AddAlarmFragment;
import app.alarm.util.AlarmUtils;
import app.data.AlarmStorage;

/** The alarm editor: time, repeat, label and snooze are saved; Cancel saves nothing; both ask for an ad. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmTest {

    private MainActivity main;
    private ActivityAddAlarm editor;

    @Before
    public void setUp() {
        Device.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void open(View opener) {
        opener.performClick();
        editor = Device.open(main, ActivityAddAlarm.class);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        Device.idle(0);
    }

    @Test
    public void editorSetsEveryFieldAndSaves() {
        open(main.findViewById(R.id.im_add));
        AddAlarmFragment fragment = Device.shown(editor);
        fragment.onValueChange(fragment.hourPicker, 0, 6);
        fragment.onValueChange(fragment.minutePicker, 0, 45);

        click(R.id.rl_repeat);
        for (int day : new int[]{R.id.rl_8, R.id.rl_4, R.id.rl_2, R.id.rl_6, R.id.rl_6}) click(day);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.im_sun).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.im_fri).getVisibility());
        click(R.id.tv_cancel);
        assertEquals("Mon Wed Sun", text(editor.findViewById(android.R.id.content), R.id.tv_repeat));

        click(R.id.rl_title);
        EditText title = editor.findViewById(R.id.edt_title);
        assertEquals("Alarm", title.getText().toString());
        click(R.id.im_close);
        assertEquals("", title.getText().toString());
        assertEquals("Alarm", editor.alarmData.title);
        title.setText("Gym");
        click(R.id.tv_cancel);
        click(R.id.ic_ena_snooze);
        click(R.id.tv_save);
        Device.returnResult(main, editor);
        MasterApplication application = (MasterApplication) RuntimeEnvironment.getApplication();
        assertTrue(application.ad.isLoaded());

        AlarmData saved = AlarmStorage.readAlarms(main).get(0);
        assertEquals("Gym", saved.title);
        assertFalse(saved.snooze);
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SUNDAY), saved.repeatDays);
        assertEquals("06:45", text(row(main.findViewById(R.id.rv_alarm), 1), R.id.tv_time));

        main.findViewById(R.id.tv_edit).performClick();
        open(row(main.findViewById(R.id.rv_alarm), 1));
        fragment = Device.shown(editor);
        assertEquals(6, fragment.hourPicker.getValue());
        assertEquals(45, fragment.minutePicker.getValue());
        assertEquals("Gym", text(editor.findViewById(R.id.rl_title), R.id.tv_title));
        editor.alarmData.title = "Run";
        click(R.id.tv_cancel);
        assertTrue(editor.isFinishing());
        assertFalse(application.ad.isLoaded());
        assertEquals("Gym", AlarmStorage.readAlarms(main).get(0).title);
    }

    @Test
    public void repeatTextNamesNoDayAndEveryDay() {
        assertEquals("Never", AlarmUtils.getRepeatText(new ArrayList<>(), main));
        assertEquals("Every day", AlarmUtils.getRepeatText(Arrays.asList(2, 3, 4, 5, 6, 7, 1), main));
    }
}
