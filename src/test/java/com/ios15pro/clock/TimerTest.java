/*
 * Robolectric records started and stopped services without running them, so click() checks both
 * after each click and drives ServiceTimer through a ServiceController. Time passes through
 * Device.idle, and each idled second is one ServiceTimer tick that lowers the stored remaining
 * time. The test sets 1 min 5 s, runs, pauses, resumes and cancels, then runs the full 65 s until
 * it rings, and finally checks that a new activity reads the total back.
 */
package com.ios15pro.clock;

import static com.ios15pro.clock.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ios15pro.clock.service.ServiceTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;

import app.alarm.ui.SoundFragment;
import app.alarm.ui.TimerFragment;

/** The timer: ServiceTimer counts the set time down, pauses, resumes, cancels and rings at zero. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private ActivityController<MainActivity> controller;
    private View screen;
    private ServiceController<ServiceTimer> service;

    /** Clicks, then starts or stops ServiceTimer as the system would. */
    private void click(int id) {
        screen.findViewById(id).performClick();
        ShadowApplication app = shadowOf(controller.get().getApplication());
        Intent started = app.getNextStartedService();
        // startCommand runs onStartCommand, which schedules the first tick one second later.
        if (started != null) service = Robolectric.buildService(ServiceTimer.class, started).create().startCommand(0, 1);
        // destroy() removes any pending tick. It acts on the service from the most recent start.
        if (app.getNextStoppedService() != null) service.destroy();
        Device.idle(0);
    }

    private boolean pickers() {
        return screen.findViewById(R.id.ll_number).getVisibility() == View.VISIBLE;
    }

    @Test
    public void countsDownPausesCancelsAndRings() {
        Device.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = controller.get().getWindow().getDecorView();
        click(R.id.tab_timer);
        TimerFragment fragment = Device.shown(controller.get());
        // NumberPicker.setValue does not call the value-change listener, so the fragment is told
        // separately; 1 min plus 5 s makes 65 s.
        fragment.minutePicker.setValue(1);
        fragment.onValueChange(fragment.minutePicker, 0, 1);
        fragment.secondPicker.setValue(5);
        fragment.onValueChange(fragment.secondPicker, 0, 5);

        click(R.id.tv_start);
        assertFalse(pickers());
        assertEquals("01:05", text(screen, R.id.tv_time_run));
        Device.idle(3000);
        // Three idle seconds are three ticks: 65 - 3 = 62, shown as "01:02".
        assertEquals("01:02", text(screen, R.id.tv_time_run));
        click(R.id.rl_sound);
        // While running, the sound row does not open the sound list.
        assertFalse(Device.shown(controller.get()) instanceof SoundFragment);
        click(R.id.tv_start);
        assertEquals("Start", text(screen, R.id.tv_start));
        Device.idle(5000);
        // While paused the label reads "Start" and five idle seconds leave the time unchanged.
        assertEquals("01:02", text(screen, R.id.tv_time_run));
        click(R.id.tv_start);
        Device.idle(1000);
        // After resuming, one idle second is one tick: 62 - 1 = 61.
        assertEquals("01:01", text(screen, R.id.tv_time_run));
        click(R.id.tv_cancel);
        Device.idle(5000);
        assertTrue(pickers());

        // A new run starts from the full 65 s. After 64 s, 1 s remains and tv_time shows the end
        // time, now plus one second, as HH:mm.
        click(R.id.tv_start);
        Device.idle(64_000);
        assertEquals(new SimpleDateFormat("HH:mm").format(ShadowSystem.currentTimeMillis() + 1000), text(screen, R.id.tv_time));
        assertFalse(Device.playing());
        Device.idle(1000);
        // The 65th tick brings remaining to 0, which rings, restores the total and stops the
        // service itself.
        assertTrue(Device.playing());
        assertTrue(pickers());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        controller.recreate();
        screen = controller.get().getWindow().getDecorView();
        fragment = Device.shown(controller.get());
        // The stored total of 65 s is restored into the pickers as minutes times 60 plus seconds.
        assertEquals(65, fragment.minutePicker.getValue() * 60 + fragment.secondPicker.getValue());
        // With the timer stopped, the sound row opens SoundFragment.
        click(R.id.rl_sound);
        assertTrue(Device.shown(controller.get()) instanceof SoundFragment);
    }
}
