/*
 * Drives the editor the way a user would: MainActivity asks for ActivityAddAlarm, Device.open
 * builds it from that request, and Device.returnResult hands the result back. The saved alarm is
 * then checked in AlarmStorage and in the list rows. Save leaves the application's interstitial
 * loaded, and Cancel leaves it not loaded.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.row;
import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.pipongteam.admob.MasterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.ads.AdManager;
import app.alarm.model.AlarmData;
import app.alarm.ui.AddAlarmFragment;
import app.alarm.util.AlarmUtils;
import app.data.AlarmStorage;

/** The alarm editor: time, repeat, label and snooze are saved; Cancel saves nothing; both ask for an ad. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmTest {

    private ActivityAddAlarm editor;

    /**
     * Idling after each click lets the work that the click posts run before the next step reads
     * the screen.
     */
    private void click(int id) {
        editor.findViewById(id).performClick();
        Device.idle(0);
    }

    @Test
    public void editorSetsEveryFieldAndSaves() {
        Device.install();
        // The static AdManager is cleared so the test does not reuse an instance left by an
        // earlier test in the same process.
        AdManager.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.im_add).performClick();
        editor = Device.open(main, ActivityAddAlarm.class);
        AddAlarmFragment fragment = Device.shown(editor);
        // The picker callbacks are called directly with an old value of 0; only the new values 6
        // and 45 matter to the checks that follow.
        fragment.onValueChange(fragment.hourPicker, 0, 6);
        fragment.onValueChange(fragment.minutePicker, 0, 45);

        click(R.id.rl_repeat);
        // rl_6 is clicked twice, so it ends unselected. The other three picks give the "Mon Wed
        // Sun" summary, and im_fri stays hidden.
        for (int day : new int[]{R.id.rl_8, R.id.rl_4, R.id.rl_2, R.id.rl_6, R.id.rl_6}) click(day);
        assertEquals(View.GONE, editor.findViewById(R.id.im_fri).getVisibility());
        // Cancel on the repeat screen keeps the toggled days, as the summary below shows.
        click(R.id.tv_cancel);
        assertEquals("Mon Wed Sun", text(editor.findViewById(R.id.rl_repeat), R.id.tv_repeat));
        click(R.id.rl_title);
        // Closing the title screen with im_close leaves the default title "Alarm" untouched.
        click(R.id.im_close);
        assertEquals("Alarm", editor.alarmData.title);
        ((EditText) editor.findViewById(R.id.edt_title)).setText("Gym");
        click(R.id.tv_cancel);
        // The snooze toggle flips from its default on to off; saved.snooze is asserted false.
        click(R.id.ic_ena_snooze);
        click(R.id.tv_save);
        Device.returnResult(main, editor);
        MasterApplication application = (MasterApplication) main.getApplication();
        assertTrue(application.ad.isLoaded());

        AlarmData saved = AlarmStorage.readAlarms(main).get(0);
        assertFalse(saved.snooze);
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SUNDAY), saved.repeatDays);
        // Row 1 is used because row 0 of the list is not this alarm. The title cell joins the
        // label and the repeat summary with ", ".
        assertEquals("Gym, Mon Wed Sun", text(row(main.findViewById(R.id.rv_alarm), 1), R.id.tv_title));

        // In edit mode a row click opens the editor on the stored alarm, and the pickers show its
        // 6:45.
        main.findViewById(R.id.tv_edit).performClick();
        row(main.findViewById(R.id.rv_alarm), 1).performClick();
        editor = Device.open(main, ActivityAddAlarm.class);
        fragment = Device.shown(editor);
        assertEquals(6, fragment.hourPicker.getValue());
        assertEquals(45, fragment.minutePicker.getValue());
        assertEquals("Gym", text(editor.findViewById(R.id.rl_title), R.id.tv_title));
        // The title is changed on the in-memory alarm and then cancelled, which proves that Cancel
        // writes nothing back to storage.
        editor.alarmData.title = "Run";
        click(R.id.tv_cancel);
        assertTrue(editor.isFinishing());
        assertFalse(application.ad.isLoaded());
        assertEquals("Gym", AlarmStorage.readAlarms(main).get(0).title);
    }

    @Test
    public void repeatTextNamesNoDayAndEveryDay() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty day list reads "Never". All seven Calendar day constants, listed from Monday,
        // read "Every day".
        assertEquals("Never", AlarmUtils.getRepeatText(new ArrayList<>(), context));
        assertEquals("Every day", AlarmUtils.getRepeatText(Arrays.asList(2, 3, 4, 5, 6, 7, 1), context));
    }
}
