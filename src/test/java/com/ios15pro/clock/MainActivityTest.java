/*
 * Builds MainActivity and checks which fragment fills R.id.frame, first at start and then after
 * each tab click. With NATIVE graphics the decor view draws real pixels, which are written as a
 * PNG into target/, relative to the working directory. If that directory does not exist,
 * FileOutputStream throws and the test fails before the tab checks.
 */
package com.ios15pro.clock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.alarm.ui.AlarmListFragment;
import app.alarm.ui.StopwatchFragment;
import app.alarm.ui.TimerFragment;
import app.alarm.ui.WorldFragment;

/** The start: MainActivity opens on the Alarm tab, each tab shows its screen; writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static Fragment shown(MainActivity activity) {
        // Idling commits the fragment transaction that the tab click started, before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void opensOnAlarmsAndSwitchesTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof AlarmListFragment);

        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has not been laid out to a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Each tab click replaces the fragment in R.id.frame, which shown() reads after idling.
        activity.findViewById(R.id.tab_world).performClick();
        assertTrue(shown(activity) instanceof WorldFragment);
        activity.findViewById(R.id.tab_stopwatch).performClick();
        assertTrue(shown(activity) instanceof StopwatchFragment);
        activity.findViewById(R.id.tab_timer).performClick();
        assertTrue(shown(activity) instanceof TimerFragment);
    }
}
